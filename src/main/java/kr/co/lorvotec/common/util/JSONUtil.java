package kr.co.lorvotec.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON관련 util
 * 
 */
public class JSONUtil {

	/**
	 * JSONArray 파싱
	 * @param joRoot
	 * @param keyName
	 * @return 비어 있거나 없으면 null
	 */
	static public JSONArray getJsonArray(JSONObject joRoot, String keyName) {

		try {

			// A null joRoot throws NullPointerException, which is not caught here.
			JSONArray array = joRoot.getJSONArray(keyName);

			// An empty array returns null, the same as a missing key or a non-array value.
			if (array.length() == 0) {
				return null;
			} else {
				return array;
			}
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * JSONObject에서 파라미터로 지정한 key의 값을 가져와 Object형태로 반환한다.
	 * 
	 * @param json 대상 JSONObject
	 * @param key jsonObject에서 값을 가져오기 위한 키
	 * @return Object
	 */
	public static Object getObjectFromJSONObject(JSONObject json, String key) {
		Object value = null;

		try {
			// An explicit JSON null comes back as JSONObject.NULL, not Java null.
			value = json.get(key);
		} catch (Exception e) {
		}

		return value;
	}

	/**
	 * JSONObject에서 파라미터로 지정한 key의 값을 가져와 String형태로 반환한다.
	 * 
	 * @param json 대상 JSONObject
	 * @param key jsonObject에서 값을 가져오기 위한 키
	 * @return String
	 */
	public static String getStringFromJSONObject(JSONObject json, String key) {
		String str = "";

		try {
			// A missing key, or a null json, gives "".
			str = json == null ? "" : json.getString(key);
		} catch (Exception e) {
		}

		return str;
	}

	/**
	 * JSONObject에서 파라미터로 지정한 key의 값을 가져와 int 형태로 반환한다.
	 * 
	 * @param json
	 * @param key
	 * @return int
	 */
	public static int getIntFromJSONObject(JSONObject json, String key) {
		int result = 0;

		try {

			result = json == null ? 0 : json.getInt(key);
		} catch (JSONException e) {
			// The fallback re-reads the value as a string and parses it with ParseUtil.getInt. A
			// missing key also ends up here.
			result = ParseUtil.getInt(getStringFromJSONObject(json, key));
		}

		return result;
	}

	/**
	 * JSONObject에서 파라미터 key의 값을 가져와 boolean형태로 반환한다.
	 * @param json
	 * @param key
	 * @return boolean
	 */
	public static boolean getBoolFromJSONObject(JSONObject json, String key) {
		boolean result = false;

		try {
			// Any failure, including a null json, gives false.
			result = json.getBoolean(key);
		} catch (Exception e) {
		}

		return result;
	}

}
