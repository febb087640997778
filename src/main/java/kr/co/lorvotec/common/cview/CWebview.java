package kr.co.lorvotec.common.cview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * <pre>
 * 클라이언트 콜백을 아래 메서드로 넘겨주는 웹뷰. 필요한 메서드를 오버라이드해서 사용한다.
 * schemaParser : 로드할 URL (true면 웹뷰가 직접 로드하지 않음)
 * startLoading / stopLoading : 페이지 시작 / 완료
 * changeProgressBar : 진행률
 * createWindow : 새 창 요청
 * </pre>
 * stopLoading is WebView's own method, so unless a subclass overrides it, page finish calls
 * WebView.stopLoading.
 */
public class CWebview extends WebView {

	public CWebview(Context context) {
		super(context);
		init();
	}

	public CWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return schemaParser(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				startLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				stopLoading();
			}
		});

		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				changeProgressBar(view, newProgress);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				return createWindow(view, isDialog, isUserGesture, resultMsg);
			}
		});
	}

	public boolean schemaParser(WebView view, String url) {
		return false;
	}

	public void startLoading() {
	}

	public void changeProgressBar(WebView view, int newProgress) {
	}

	public boolean createWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return false;
	}
}
