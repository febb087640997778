/*
 * Runs asynchronous AQuery requests, either GET or POST, and takes the reply either as JSON or as
 * plain text. Each result goes to one observer: finish gets the url and the body text when the
 * result is non-null, and fail gets the AjaxStatus otherwise. With a null observer, results are
 * dropped silently.
 */
package kr.co.lorvotec.common.aq;

import android.content.Context;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.Map;

import org.json.JSONObject;

public class AQURLRequester {

	/**
	 * Characters that Uri.encode leaves as they are. Including % keeps escapes already in the URL
	 * from being encoded again.
	 */
	private static final String URL_SEPARATORS = ":/?#[]@!$&'()*+,;=%";

	private AQuery aq;
	private IURLRequestObserver observer;
	
	public AQURLRequester(Context context, IURLRequestObserver observer) {
		this.observer = observer;
		aq = new AQuery(context);
	}
	
	/**
	 * AQuery sends this as a POST with paramMap as form fields, and the reply is parsed into a
	 * JSONObject.
	 */
	public void postUrlJson(String urlString, Map<String,String> paramMap) {
		aq.ajax(urlString, paramMap, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null json covers both a failed request and a body that could not be parsed,
				// and both go to fail.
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
			// Encodes in UTF-8 what a URL cannot carry as it is, keeping its separators. For
			// example, "http://a/b c?q=가" becomes "http://a/b%20c?q=%EA%B0%80".
			urlString = Uri.encode(urlString, URL_SEPARATORS);
		}

		// No params map is given, so AQuery performs a GET.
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
	
	/**
	 * Same as postUrlJson, but the body is kept as a raw string, so replies that are not JSON
	 * still reach finish.
	 */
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
	
	/**
	 * Same encoding step as in getUrlJson; pass false when the URL is already encoded.
	 */
	public void getUrlString(String urlString, boolean urlEncoding) {
		if( urlEncoding ) {
			urlString = Uri.encode(urlString, URL_SEPARATORS);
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
