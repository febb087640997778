/*
 * An ImageView subclass that adds nothing; its three constructors only pass context, attributes
 * and default style on to ImageView, so layouts can inflate it.
 */
package kr.co.lorvotec.common.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 공통 이미지뷰
 */
public class CImageView extends ImageView {

	public CImageView(Context context) {
		super(context);
	}

	public CImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
