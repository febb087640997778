package kr.renrovel.dietbigbook.common;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

public class BaseAnalytics extends Application
{
   private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID"; //GA 추적 ID

   public enum TrackerName
   {
	  APP_TRACKER
   }

   HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

   //상세화면의 쇼핑 버튼으로 메인의 쇼핑 탭을 열어야 하는지
   private boolean isMarket = false;

   @Override
   public void onCreate()
   {
	  super.onCreate();
	  //화면의 이미지들(ImageUtil.setImage)을 위한 Universal Image Loader 초기화
	  ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
   }

   public synchronized Tracker getTracker( TrackerName trackerId )
   {
	  if (!mTrackers.containsKey(trackerId))
	  {
		 mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
	  }
	  return mTrackers.get(trackerId);
   }

   public void pushMarket()
   {
	  isMarket = true;
   }

   /**
    * 쇼핑 탭 요청을 한 번만 돌려주고 지운다.
    */
   public boolean popMarket()
   {
	  boolean market = isMarket;
	  isMarket = false;
	  return market;
   }
}
