/*
 * A WebView with nothing added: both constructors only pass context and attributes on to WebView.
 */
package kr.renrovel.dietbigbook.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BaseWebview extends WebView
{
   public BaseWebview( Context context )
   {
	  super(context);
   }

   public BaseWebview( Context context, AttributeSet attrs )
   {
	  super(context, attrs);
   }
}
