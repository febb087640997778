/*
 * Callback for a URL request: finish receives result text, fail its AjaxStatus.
 */
package kr.co.lorvotec.common.aq;

import com.androidquery.callback.AjaxStatus;

/**
 * AQURLRequester 결과 콜백
 */
public interface IURLRequestObserver {

	public void finish(String url, String result);

	public void fail(String url, AjaxStatus status);
}
