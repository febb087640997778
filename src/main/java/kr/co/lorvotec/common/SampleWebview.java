package kr.co.lorvotec.common;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebView;

import kr.co.lorvotec.common.cview.CWebview;

/**
 * Custom Webview API를 이용해서 만든 웹뷰
 *
 */
public class SampleWebview extends CWebview {

	public SampleWebview(Context context) {
		super(context);
	}

	public SampleWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean schemaParser(WebView view, String url) {

		// Returns true only for URLs starting with the given prefix. Any other URL is loaded into
		// the same view here, and false is returned.
		boolean processed = false;

		///////////////////////////////////////////////////////////////////////////////////
		// !!! 아래 예시를 참고하여 schemaParser 에서 특별한 URL파라미터를 처리한다.
		// CWebview 의 대부분의 메서드는 오버러이드가 가능하다.
		///////////////////////////////////////////////////////////////////////////////////
		if (url.startsWith("특정스키마")) {

			// 위 스키마 조건절에 들어왔을경우
			// URL파라미터를 뽑아서 처리한다.
			processed = true;

		} else {
			view.loadUrl(url);
		}

		return processed;
	}

	/**
	 * The three empty overrides turn off loading and progress feedback.
	 */
	@Override
	public void startLoading() {

	}

	@Override
	public void stopLoading() {

	}

	@Override
	public void changeProgressBar(WebView view, int newProgress) {

	}

	/**
	 * Always returns false and leaves resultMsg unused.
	 */
	@Override
	public boolean createWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return false;
	}

}
