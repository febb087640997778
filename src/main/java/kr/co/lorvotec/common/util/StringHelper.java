package kr.co.lorvotec.common.util;

/**
 * StringUtil 보조 함수
 */
public class StringHelper {

	/**
	 * null 이면 기본값 반환
	 */
	public static String nvl(String str, String defaultValue) {
		return (str == null) ? defaultValue : str;
	}

	/**
	 * 컴마 지우기 (1,234 -> 1234)
	 */
	public static String removeComma(String str) {
		return str.replace(",", "");
	}

	/**
	 * formatDate, formatTime, formatZIP 의 구분자(-, :) 지우기
	 */
	public static String removeFormat(String str) {
		return str.replace("-", "").replace(":", "");
	}
}
