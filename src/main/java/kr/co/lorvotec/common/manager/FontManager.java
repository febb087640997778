/*
 * Applies a text size, a color and, for a TextView, a bold or regular bundled font to a view. Both
 * typefaces are cached in static fields shared by every instance. setCustomfont converts the given
 * pixel size to sp through ScreenUtil and parses the color string.
 */
package kr.co.lorvotec.common.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import kr.co.lorvotec.common.util.ScreenUtil;

public class FontManager {

	Context mContext;
	public static Typeface nTypeface;
	public static Typeface bTypeface;
	
	public FontManager(Context context) {
		mContext = context;
	}

	/**
	 * 나눔고딕
	 * @param isBold 굵은 글꼴 여부
	 */
	private Typeface getNanumGothic(boolean isBold) {
		// Both typefaces load on the first call whatever isBold is, then stay cached, so later
		// calls do no asset reads.
		if(nTypeface == null)
			nTypeface =  Typeface.createFromAsset(mContext.getAssets(),"fonts/NanumGothic.otf");
		
		if(bTypeface == null)
			bTypeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/NanumGothicBold.otf");
		
		return (isBold)?bTypeface:nTypeface;
	}
	
	/**
	 * Shorthand for bold text of size 40 in pixels, which is converted to sp in setCustomfont, in
	 * black.
	 */
	public void setB000000(View v) {
		setCustomfont(v, true, 40, "#000000");	
	}
	
	public void setB666666(View v) {
		setCustomfont(v, true, 40, "#666666");	
	}
	
	/**
	 * rgbcode must be a form Color.parseColor accepts, such as "#666666", or that call throws
	 * IllegalArgumentException; a view matching none of the type checks is left unchanged.
	 */
	public void setCustomfont(View v, boolean isBold, float textsize, String rgbcode) {
		float sp_textsize = ScreenUtil.pixelToSp(mContext, textsize);
		
		if(v instanceof TextView){
			((TextView) v).setTextSize(sp_textsize);
			((TextView) v).setTextColor(Color.parseColor(rgbcode));
			((TextView) v).setTypeface(getNanumGothic(isBold));
			
		} else if(v instanceof EditText){
			((EditText) v).setTextSize(sp_textsize);
			((EditText) v).setTextColor(Color.parseColor(rgbcode));
			
		} else if(v instanceof Button){
			((Button) v).setTextSize(sp_textsize);
			((Button) v).setTextColor(Color.parseColor(rgbcode));

		} else if(v instanceof RadioButton){
			((Button) v).setTextSize(sp_textsize);
			((Button) v).setTextColor(Color.parseColor(rgbcode));
			
		}
		
	}
}
