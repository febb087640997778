/*
 * Static wrappers that pass tag, message and, for one e overload, a Throwable straight to
 * android.util.Log at debug, error, info or warn level.
 */
package kr.co.lorvotec.common.util;

import android.util.Log;

/**
 * android.util.Log 로 출력
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
