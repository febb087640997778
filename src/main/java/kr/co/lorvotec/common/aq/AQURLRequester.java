package kr.co.lorvotec.common.aq;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports each AQuery result to the observer. A non-null body goes to finish as text, and a null
 * body goes to fail with the status. With a null observer, results are dropped.
 */
public class AQURLRequester {

	private AQuery aq;
	private IURLRequestObserver observer;
	
	public AQURLRequester(Context context, IURLRequestObserver observer) {
		this.observer = observer;
		aq = new AQuery(context);
	}
	
	/**
	 * Passing a param map makes AQuery send a POST.
	 */
	public void postUrlJson(String urlString, Map<String,String> paramMap) {
		aq.ajax(urlString, paramMap, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A body that does not parse as JSON also arrives as null and is reported through
				// fail.
				if( json != null ) {
					if( observer != null )
						observer.finish(url, json.toString());
				} else {
					if( observer != null )
						observer.fail(url, status);
				}
			}
		});
	}
	
	public void getUrlJson(String urlString, boolean urlEncoding) {
		if( urlEncoding ) {
			// Encodes the whole string with the default charset, including ':' and '/'. For
			// example, "a b/c" becomes "a+b%2Fc".
			urlString = URLEncoder.encode(urlString);
		}

		aq.ajax(urlString, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if( json != null ) {
					if( observer != null )
						observer.finish(url, json.toString());
				} else {
					if( observer != null )
						observer.fail(url, status);
				}
			}
		});
	}
	
	public void postUrlString(String urlString, Map<String,String> paramMap) {
		aq.ajax(urlString, paramMap, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if( object != null ) {
					if( observer != null )
						observer.finish(url, object.toString());
				} else {
					if( observer != null )
						observer.fail(url, status);
				}
			}
		});
	}
	
	public void getUrlString(String urlString, boolean urlEncoding) {
		if( urlEncoding ) {
			urlString = URLEncoder.encode(urlString);
		}
		
		aq.ajax(urlString, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if( object != null ) {
					if( observer != null )
						observer.finish(url, object.toString());
				} else {
					if( observer != null )
						observer.fail(url, status);
				}
			}
		});
	}
}
