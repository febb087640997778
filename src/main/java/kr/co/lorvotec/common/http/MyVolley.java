/*
 * Holds one process-wide Volley RequestQueue and an ImageLoader backed by a bitmap cache sized
 * from the memory class. init must run before getImageLoader, while getRequestQueue runs init
 * itself.
 */
package kr.co.lorvotec.common.http;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * <pre>
 * 공통 호출하려는 액티비티의 onCreate에서 호출함 
 * onCreate {
 * MyVolley.init(this);
 * 
 * } 형태로 사용중
 * </pre> 
 */
public class MyVolley {
    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;

    private MyVolley(Context context) { }

    public static void init(Context context) {
    	
        // The queue is created only once, but the lines below build a new ImageLoader and cache on
        // every call, including each getRequestQueue call.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }

        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 8;

        // getMemoryClass is in megabytes, so a class of 64 gives 1024*1024*64/8 = 8388608 for the
        // cache.
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
    }
    
    public static RequestQueue getRequestQueue(Context context) {
    	init(context);
        if (mRequestQueue != null) {
        	
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    public static ImageLoader getImageLoader() {
        if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }
}
