/*
 * Reads and writes string and boolean values in one private preferences file, which is looked up
 * by name on each call.
 */
package kr.co.lorvotec.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences util (한 개의 파일에 저장)
 */
public class SharePrefUtil {

	private static final String PREF_NAME = "lorvotec_pref";

	/**
	 * getSharedPreferences returns the same instance for a name within a process, so repeated
	 * calls share one state.
	 */
	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 저장된 값, 없으면 ""
	 */
	public static String getValue(Context context, String key) {
		return getPref(context).getString(key, "");
	}

	public static void setValue(Context context, String key, String value) {
		// commit writes synchronously and blocks the caller until the value is saved; its success
		// result is dropped.
		getPref(context).edit().putString(key, value).commit();
	}

	/**
	 * 저장된 값, 없으면 false
	 */
	public static boolean getBoolean(Context context, String key) {
		return getPref(context).getBoolean(key, false);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getPref(context).edit().putBoolean(key, value).commit();
	}
}
