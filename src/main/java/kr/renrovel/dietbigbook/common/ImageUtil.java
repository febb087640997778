package kr.renrovel.dietbigbook.common;

import android.widget.ImageView;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtil
{
   /**
    * 이미지 url 로 가져오는 함수
    * @param aq
    * @param image_view
    * @param url
    */
   public static void setImage( AQuery aq, ImageView image_view, String url )
   {
	  ImageLoader.getInstance().displayImage(url, image_view);
   } 
}
