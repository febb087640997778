package kr.co.lorvotec.common.cview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.lorvotec.common.R;
import kr.co.lorvotec.common.manager.FontManager;
import kr.co.lorvotec.common.util.ScreenUtil;

/**
 * <pre>
 * 토스트는 내부적으로 context를 받아야 하기 때문에 어느 하나에서 공통의 에이전트를 형성하여 해당 Context를 Set 해 주면 
 * Toast를 각각의 액티비티에서 Context를 새롭게 등록시키지 않고 바로 아래와 같이 해당 메서드만 호출하여도 사용할 수 있다.
 * </pre> 
 */
public class CToast {
	private int layoutId = R.layout.ez_toast;
	private int rootViewId = R.id.ez_toast;
	private int textViewId = R.id.ez_toast_textTv;
	/**
	 * The default is used as given. setTextSize instead stores the pixel value converted from dp.
	 */
	private int textSize = 20;
	private String color = "#555555";
	private Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * @param layoutId
	 *            레이아웃의 아이다. 아래에 셋팅 되어 있은 id를 바꿀수 있다.
	 * @param rootViewId
	 *            root view의 id
	 * @param textViewId
	 *            글씨가 가질 textView의 id
	 */
	public void setLayoutInfo(int layoutId, int rootViewId, int textViewId) {
		this.layoutId = layoutId;
		this.rootViewId = rootViewId;
		this.textViewId = textViewId;
	}

	/**
	 * setTextSize 세팅
	 * <br>
	 * 기본 size 는 20 이며, 그대로 쓸 경우 호출 하지 않으면 된다/<br>
	 * 
	 * @param dipSize
	 *            16,20,24 형태로 넣음 dp에 대한 px를 내부에서 처리
	 */
	public void setTextSize(final int dipSize) {
		// Needs setContext first, because the dp-to-px conversion reads mContext.
		textSize = ScreenUtil.dip2px(dipSize, mContext);
	}

	/**
	 * setTextColor 세팅
	 * 
	 * @param color
	 *            #FFFFFF 형태로 넣는다
	 */
	public void setTextColor(final String color) {
		this.color = color;
	}

	/**
	 * Toast 메세지를 띄우능 메센지
	 * 
	 * @param msg
	 *            토스에서 띄우고자 하는 메세지
	 */

	public void showToastMessage(String msg, int iDuration) {

		// mContext must be an Activity, since its layout inflater and views are used.
		Activity activity = (Activity) mContext;

		LayoutInflater inflater = activity.getLayoutInflater();
		// If the activity has no view with rootViewId, findViewById returns null and the layout is
		// inflated without a parent.
		View layout = inflater.inflate(layoutId, (ViewGroup) activity.findViewById(rootViewId));

		TextView text = (TextView) layout.findViewById(textViewId);
		text.setText(msg);

		FontManager cfont = new FontManager(mContext);
		cfont.setCustomfont(text,true,textSize, color);

		// The toast is built on the application context. The activity is used only to inflate its
		// view.
		Toast toast = new Toast(mContext.getApplicationContext());
		// The toast is always centred, with no offset.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(iDuration);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * Toast 메세지를 띄우능 메센지
	 * 
	 * @param msg
	 *            토스에서 띄우고자 하는 메세지
	 */

	public void showToastMessage(String msg) {
		showToastMessage(msg, Toast.LENGTH_SHORT);
	}

}
