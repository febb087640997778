/*
 * Volley's image cache, kept in an LruCache keyed by image URL.
 */
package kr.co.lorvotec.common.http;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader용 메모리 캐시. maxSize는 바이트 단위.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Weighs each bitmap by its pixel memory, row bytes times height; e.g. 100 rows of 400 bytes
     * count 40,000 toward maxSize.
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
