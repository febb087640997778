/*
 * Shows a full-screen translucent dialog whose layout and control ids are supplied by the caller,
 * so each app can reuse it with its own design. setLayoutInfo must run before any show, getAq or
 * getView call. It stores the ids and calls init, which inflates the layout into the dialog and
 * wraps it in an AQuery that every later call goes through. The show overloads fill the title and
 * body, label the OK button, bind click listeners and display the dialog; the two-button overloads
 * also reveal the cancel button. The shared listeners either just dismiss, or dismiss and finish
 * the hosting Activity.
 */
package kr.co.lorvotec.common.cview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;

/**
 * <pre>
 * 어느 하나에서 공통으로 쓰일 수 있는 Dialog 테마이다. 
 *  각각 앱의 버튼 명칭이 다를 경우 변경하여 사용할 수 있도록 설정
 *  * 각각의 앱엣에 공통으로 쓰일 수 있도록 setLayoutInfo 함수로
 *    공통으로 쓰는 각각의 레이아웃, 버튼을 업체 임의로 설정 하게 된다.
 *    
 * CDialog dialog = new CDialog(mContext);
 *	dialog.setLayoutInfo(R.layout.ecpa_dialog_logout_15, R.id.ecpa_dialog_logout_15_okbtn, R.id.ecpa_dialog_logout_15_cancelbtn, R.id.ecpa_dialog_logout_15_closebtn, R.id.ecpa_dialog_logout_15_titleTv, R.id.ecpa_dialog_logout_15_textTv);
 *	dialog.show(getString(R.string.logoutmessage));
 * </pre> 
 */
public class CDialog extends Dialog {

	private int layoutId;
	private int btn_okId;
	private int btn_cancelId;
	private int btn_closeId;
	private int text_titleId;
	private int text_bodyId;
	private AQuery aq;
	View layout;
	/**
	 * Used by init to get the inflater and by clickdialogfinish, which casts it to Activity at
	 * click time. A setContext call after init therefore only affects the finish path.
	 */
	private Context mContext;

	

	public CDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
	}

	public void setContext(Context context) {
		mContext = context;
	}
	
	/**
	 * 
	 * @param layoutId
	 *            레이아웃의 id
	 * @param btn_okId
	 *            왼쪽 버튼(or 확인버튼)의 id
	 * @param btn_cancelId
	 *            오른쪽 버튼(or 취소버튼)의 id
	 * @param btn_closeId
	 *            상단이나 다른 어떤 X나 id
	 * @param text_titleId
	 *            TextView의 title이가진 id 명
	 * @param text_bodyId
	 *            내용 입력할 TextView의 id
	 */
	public void setLayoutInfo(int layoutId, int btn_okId, int btn_cancelId, int btn_closeId, int text_titleId, int text_bodyId) {
		this.layoutId = layoutId;
		this.btn_okId = btn_okId;
		this.btn_cancelId = btn_cancelId;
		this.btn_closeId = btn_closeId;
		this.text_titleId = text_titleId;
		this.text_bodyId = text_bodyId;
		init();
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(layoutId, null);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		aq = new AQuery(layout);
		// The cancel button starts hidden. Only the two-button show overloads make it visible, and
		// nothing here hides it again.
		aq.id(btn_cancelId).gone();
		setOneButton();
	}

	public void setOneButton() {
	}

	public void setTowButton() {
	}

	private void setTitle(String title) {
		aq.id(text_titleId).text(title);
	}

	private void setBody(String body) {
		aq.id(text_bodyId).text(body);
	}

	public void setButtonName(String name) {
		aq.id(btn_okId).text(name);
	}

	public AQuery getAq() {
		return aq;
	}

	public View getView() {
		return layout;
	}

	public void show(String body) {
		// The title is empty and the OK button simply dismisses.
		show("", body, "확인", clickdialog);
	}

	public void show(String title, String body) {
		show(title, body, "확인", clickdialog);
	}

	public void show(String title, String body, String btntext, View.OnClickListener click) {
		setTitle(title);
		setBody(body);
		setButtonName(btntext);
		getAq().id(btn_closeId).clicked(clickdialog);
		getAq().id(btn_okId).clicked(click);
		show();
	}

	public void showFinish(String title, String body) {
		showFinish(title, body, "확인", clickdialogfinish);
	}

	public void showFinish(String title, String body, String btntext, View.OnClickListener click) {
		setTitle(title);
		setBody(body);
		// Back-press cannot dismiss this dialog, so the user must use the close or OK button; with
		// the default listener both of them finish the Activity.
		setCancelable(false);
		setButtonName(btntext);
		getAq().id(btn_closeId).clicked(clickdialogfinish);
		getAq().id(btn_okId).clicked(click);
		show();
	}

	public void show(String title, String body, View.OnClickListener click) {
		setTitle(title);
		setBody(body);
		setButtonName("확인");
		getAq().id(btn_cancelId).visible();
		getAq().id(btn_okId).clicked(click);
		getAq().id(btn_closeId).clicked(clickdialog);
		getAq().id(btn_cancelId).clicked(clickdialog);
		setTowButton();
		show();
	}

	/**
	 * Binds no close listener and does not reveal the cancel button, so the dismiss bound to it
	 * only matters if an earlier call made it visible.
	 */
	public void show(String body, View.OnClickListener click) {
		setTitle("알림");
		setBody(body);
		setButtonName("확인");
		getAq().id(btn_okId).clicked(click);
		getAq().id(btn_cancelId).clicked(clickdialog);
		show();
	}

	public void show(String body, View.OnClickListener positiveListener, View.OnClickListener nagativeListener) {
		setTitle("알림");
		setBody(body);
		setButtonName("확인");
		getAq().id(btn_cancelId).visible();
		getAq().id(btn_okId).clicked(positiveListener);
		getAq().id(btn_closeId).clicked(clickdialog);
		// A null negative listener falls back to plain dismissal.
		if(null != nagativeListener)
			getAq().id(btn_cancelId).clicked(nagativeListener);
		else
			getAq().id(btn_cancelId).clicked(clickdialog);
		setTowButton();
		show();
	}
	
	View.OnClickListener clickdialog = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	View.OnClickListener clickdialogfinish = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			((Activity) mContext).finish();
		}
	};
	
}
