package kr.co.lorvotec.common;

import android.content.Context;

import kr.co.lorvotec.common.cview.CToast;

/**
 * Ez Toast를 사용하기 위한 기본 클래스 (상속 받아서 구현)
 *
 */
public class SampleToast extends CToast {

	/**
	 * Configures CToast with this app's layout and view IDs, a text size of 30 and the color
	 * #555555.
	 */
	public SampleToast(Context mContext) {
		super();

		// context 지정
		setContext(mContext);
		// Toast 모양 지정 (Activity 별로 다르게 하고자 하는 경우 해당 라인을 각 Activity 별로 수행해야 함)
		setLayoutInfo(R.layout.ez_toast, R.id.ez_toast, R.id.ez_toast_textTv);
		
		// Toast 폰트 사이즈 지정
		setTextSize(30);
		
		// Toast 폰트 색상 지정
		setTextColor("#555555");
		
	}
}
