/*
 * Builds and shows Android AlertDialog popups with a title, a message or an attached view, and one
 * to three buttons. The showDialog overloads chain from simpler forms to fuller ones, fill in
 * listeners that only dismiss, and run on the caller's thread. The alert and alertBtn methods
 * instead post their work through runOnUiThread and replace missing texts with Korean defaults,
 * chosen by StringUtil.isNotNull. In the alertBtn methods each button can carry a method name: on
 * click, isAlertAction invokes that public no-argument method on the target object by reflection,
 * and a failure routes to showErrorDialog, which closes the popup and shows an error notice.
 */
package kr.co.lorvotec.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Dialog유틸리티
 */
public class DialogUtil {
	/**
	 * 상수 : 로그TAG
	 */
	private final static String TAG = "DialogUtil";

	// 단순 메시지 팝업.
	public static void showDialog(Context context, String title, String message, String buttonText) {
		// Supplies a listener that only closes the popup, so this form shows one button and runs
		// no follow-up action.
		showDialog(context, title, message, buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	// 단순 메시지 팝업 + builder 리턴.
	public static AlertDialog.Builder showDialog(Context context, String title, String message, String buttonText,
			DialogInterface.OnClickListener buttonClickListener) {

		// Works on the caller's thread without runOnUiThread, so it must be called from the UI
		// thread, unlike the alert methods below.
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setTitle(title);
		dlg.setMessage(message);
		// The popup is not cancelable: the back key and touches outside do not close it, so the
		// button is the only way out.
		dlg.setCancelable(false);
		dlg.setPositiveButton(buttonText, buttonClickListener);
		dlg.create();
		dlg.show();
		// Returns the builder, not the AlertDialog that show() produced, so callers reach the
		// shown popup through the DialogInterface passed to their listener.
		return dlg;
	}

	// 두 개의 버튼을 가진 팝업(긍정 부정)
	public static void showDialog(Context context, String title, String message,
			String buttonText, DialogInterface.OnClickListener buttonClickListener, String buttonText2) {
		// Fills in a second, negative button that only dismisses, then delegates to the form that
		// takes two listeners.
		showDialog(context, title, message, buttonText, buttonClickListener, buttonText2,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	// 메시지, 두개의 버튼.
	public static void showDialog(Context context, String title, String message, String buttonText,
			DialogInterface.OnClickListener buttonClickListener, String buttonText2,
			DialogInterface.OnClickListener buttonClickListener2) {

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setTitle(title);
		dlg.setMessage(message);
		// Not cancelable, as in the one-button form, so the user must press one of the two
		// buttons.
		dlg.setCancelable(false);
		dlg.setPositiveButton(buttonText, buttonClickListener);
		dlg.setNegativeButton(buttonText2, buttonClickListener2);
		dlg.create();
		dlg.show();
	}


	/**
	 * 간단한 다이얼로그 호출
	 * 
	 * @param _title
	 * @param _attachView
	 */
	public static void alert(final Activity _activity, final String _title, final View _attachView) {
		// runOnUiThread runs the block at once when already on the UI thread and otherwise posts
		// it, so this may be called from a background thread; the dialog may then appear after
		// this method has returned.
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);

				// A missing title falls back to "알림". No message is set, so the attached view is
				// the whole body.
				String title = StringUtil.isNotNull(_title) ? _title : "알림";

				builder.setView(_attachView);
				builder.setTitle(title);
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create();
				builder.show();
			}
		});
	}

	/**
	 * 간단한 다이얼로그 호출
	 * 
	 * @param _title
	 * @param _message
	 */
	public static void alert(final Activity _activity, final String _title, final String _message) {
		// Passes a null button text, which the five-argument form replaces with "확인".
		alert(_activity, _title, _message, null);
	}

	public static void alert(final Activity _activity, final String _title, final String _message, final String _btnTitleOk) {

		// Passes a null view, so only the message text is shown.
		alert(_activity, _title, _message, _btnTitleOk, null);
	}

	public static void alert(final Activity _activity, final String _title, final String _message, final String _btnTitleOk, final View _attachView) {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Unlike showDialog, these builders keep the default cancelable setting, so the
				// back key can close the popup without a button click.
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);

				String title = StringUtil.isNotNull(_title) ? _title : "알림";
				// A missing message is shown as "메세지 없음" rather than left empty.
				String message = StringUtil.isNotNull(_message) ? _message : "메세지 없음";
				String btnTitleOk = StringUtil.isNotNull(_btnTitleOk) ? _btnTitleOk : "확인";

				// When a view is given, the popup shows both the view and the message.
				if (_attachView != null) {
					builder.setView(_attachView);
				}

				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(btnTitleOk, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create();
				builder.show();
			}
		});
	}

	/**
	 * 간단한 알람 다이얼로그 호출
	 * 
	 * @param _targetObj	버튼 클릭시 메소드를 수행할 객체
	 * @param _title		알림박스 제목
	 * @param _message		알림박스 메세지
	 * @param _btnTitleOk	확인버튼 텍스트
	 * @param _actionOk		확인버튼 클릭시 수행할 메소드명
	 */
	public static void alertBtn1(final Activity _activity, final Object _targetObj, final String _title, final String _message, final String _btnTitleOk, final String _actionOk, final View _attachView) {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				if (_attachView != null) {
					builder.setView(_attachView);
				}

				String title 		= StringUtil.isNotNull(_title) ? _title : "알림";
				// "none" marks a missing message, and the check below then skips setMessage; a
				// caller who passes the literal text "none" also gets no message.
				String message 		= StringUtil.isNotNull(_message) ? _message : "none";
				String btnTitleOk 	= StringUtil.isNotNull(_btnTitleOk) ? _btnTitleOk : "확인";

				builder.setTitle(title);
				if(!message.equals("none")) {
					builder.setMessage(message);
				}
					

				builder.setPositiveButton(btnTitleOk, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With an action name, the click calls that method on _targetObj. If
						// isAlertAction returns true the popup closes; if it returns false,
						// showErrorDialog closes the popup and shows the error notice. Without a
						// name, the click only dismisses.
						if (StringUtil.isNotNull(_actionOk)) {
							if ( isAlertAction( _targetObj, _actionOk) ) {
								dialog.dismiss();
							}else{
								showErrorDialog(_activity, dialog);
							}
						}else{
							dialog.dismiss();
						}
					}
				});

				builder.create();
				builder.show();
			}
		});
	}

	/**
	 * 간단한 알람 다이얼로그 호출
	 * 
	 * @param _targetObj		버튼 클릭시 메소드를 수행할 객체
	 * @param _title			알림박스 제목
	 * @param _message			알림박스 메세지
	 * @param _btnTitleOk		확인버튼 텍스트
	 * @param _btnTitleCancle	취소버튼 텍스트
	 * @param _actionOk			확인버튼 클릭시 수행할 메소드명
	 * @param _actionCancle		취소버튼 클릭시 수행할 메소드명
	 */
	public static void alertBtn2(final Activity _activity, final Object _targetObj, final String _title, final String _message, final String _btnTitleOk, final String _btnTitleCancle, final String _actionOk, final String _actionCancle, final View _attachView) {
		// The log line is written on the caller's thread, before the dialog work is posted.
		LogUtil.d(TAG, "=============== _activity : "+_activity+" ///// _targetObj =============== "+_targetObj);

		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				if (_attachView != null) {
					builder.setView(_attachView);
				}

				String title = StringUtil.isNotNull(_title) ? _title : "알림";
				String message = StringUtil.isNotNull(_message) ? _message : "메세지 없음";
				String btnTitleOk = StringUtil.isNotNull(_btnTitleOk) ? _btnTitleOk : "확인";
				String btnTitleCancle = StringUtil.isNotNull(_btnTitleCancle) ? _btnTitleCancle : "취소";

				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(btnTitleOk, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (StringUtil.isNotNull(_actionOk)) {
							if ( isAlertAction( _targetObj, _actionOk ) ) {
								dialog.dismiss();
							}else{
								showErrorDialog(_activity, dialog);
							}
						}else{
							dialog.dismiss();
						}
					}
				});
				// The negative button follows the same rule as the positive one, using
				// _actionCancle on the same target object.
				builder.setNegativeButton(btnTitleCancle, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (StringUtil.isNotNull(_actionCancle)) {
							if ( isAlertAction( _targetObj, _actionCancle ) ) {
								dialog.dismiss();
							} else {
								showErrorDialog(_activity, dialog);
							}
						}else{
							dialog.dismiss();
						}
					}
				});

				builder.create();
				builder.show();
			}
		});
	}

	/**
	 * 간단한 알람 다이얼로그 호출
	 * 
	 * @param _targetObj		버튼 클릭시 메소드를 수행할 객체
	 * @param _title			알림박스 제목
	 * @param _message			알림박스 메세지
	 * @param _btnTitleOk		확인버튼 텍스트
	 * @param _btnTitleCancle	취소버튼 텍스트
	 * @param _btnTitleOther	중립버튼 텍스트
	 * @param _actionOk			확인버튼 클릭시 수행할 메소드명
	 * @param _actionCancle		취소버튼 클릭시 수행할 메소드명
	 * @param _actionOther		중립버튼 클릭시 수행할 메소드명
	 */
	public static void alertBtn3(final Activity _activity, final Object _targetObj, final String _title, final String _message, final String _btnTitleOk, final String _btnTitleCancle, final String _btnTitleOther, final String _actionOk, final String _actionCancle, final String _actionOther, final View _attachView) {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);

				if (_attachView != null) {
					builder.setView(_attachView);
				}

				String title = StringUtil.isNotNull(_title) ? _title : "알림";
				String message = StringUtil.isNotNull(_message) ? _message : "메세지 없음";
				String btnTitleOk = StringUtil.isNotNull(_btnTitleOk) ? _btnTitleOk : "확인";
				String btnTitleCancle = StringUtil.isNotNull(_btnTitleCancle) ? _btnTitleCancle : "취소";
				String btnTitleOther = StringUtil.isNotNull(_btnTitleOther) ? _btnTitleOther : "기타";

				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(btnTitleOk, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (StringUtil.isNotNull(_actionOk)) {
							if ( isAlertAction( _targetObj, _actionOk ) ) {
								dialog.dismiss();
							}else{
								showErrorDialog(_activity, dialog);
							}
						}else{
							dialog.dismiss();
						}
					}
				});
				builder.setNegativeButton(btnTitleCancle, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (StringUtil.isNotNull(_actionCancle)) {
							if ( isAlertAction( _targetObj, _actionCancle ) ) {
								dialog.dismiss();
							} else {
								showErrorDialog(_activity, dialog);
							}
						}else{
							dialog.dismiss();
						}
					}
				});
				// The neutral button repeats the pattern with _actionOther. All three actions
				// share one target object, so each name must be a public no-argument method of
				// _targetObj's class.
				builder.setNeutralButton(btnTitleOther, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (StringUtil.isNotNull(_actionOther)) {
							if ( isAlertAction( _targetObj, _actionOther ) ) {
								dialog.dismiss();
							} else {
								showErrorDialog(_activity, dialog);
							}
						}else{
							dialog.dismiss();
						}
					}
				});
				builder.create();
				builder.show();
			}
		});
	}

	/**
	 * 해당메소드 인식 후 메소드 실행
	 * @param _methodName
	 * @return 실행 성공 여부
	 */
	protected static boolean isAlertAction(Object _obj, String _methodName) {
		// Returns true only when the method is found and returns without throwing. An exception
		// thrown inside the called method comes back wrapped as InvocationTargetException, so it
		// also yields false. Each caught case is logged with LogUtil.e, and the invoked method's
		// own return value is ignored.
		boolean result = false;
		try {
			// _obj must not be null. getClass() would then throw NullPointerException, which none
			// of the clauses below catches.
			// getMethod finds only public methods taking no arguments, inherited ones included.
			// The method runs on the UI thread, because clicks arrive there.
			Method method = _obj.getClass().getMethod(_methodName);
			method.invoke( _obj );
			result = true;
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, e.getMessage(), e);
			result = false;
		} catch (IllegalAccessException e) {
			LogUtil.e(TAG, e.getMessage(), e);
			result = false;
		} catch (InvocationTargetException e) {
			LogUtil.e(TAG, e.getMessage(), e);
			result = false;
		} catch (NoSuchMethodException e) {
			LogUtil.e(TAG, e.getMessage(), e);
			result = false;
		}
		return result;
	}

	/**
	 * 오류 대화창 출력
	 * 
	 * @param _activity
	 * @param _dlg
	 */
	protected static void showErrorDialog(final Activity _activity, final DialogInterface _dlg) {
		// Posted through runOnUiThread; clicks arrive on the UI thread, so from a button handler
		// the block runs at once.
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The original popup is closed first, so the user sees only the error notice.
				_dlg.dismiss();

				AlertDialog.Builder errorDlg = new AlertDialog.Builder(_activity);
				// The OK button has a null listener; AlertDialog closes the dialog after a button
				// click by default, so nothing more is needed.
				errorDlg.setMessage("오류발생")
						.setPositiveButton(android.R.string.ok, null)
						.create()
						.show();
			}
		});
	}
}
