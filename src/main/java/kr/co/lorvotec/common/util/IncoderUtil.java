package kr.co.lorvotec.common.util;

import java.io.UnsupportedEncodingException;

/**
 * 인코드 변환 유틸리티
 * 
 */
public final class IncoderUtil {

	// utf-8 -> ks5601
	/**
	 * <p>
	 * UTF-8을 KSC-5601로 변환
	 * 
	 * @param str
	 *            - 대상 문자열
	 * @return 대상 문자열을 KSC-5601로 변환한 문자열
	 */
	public static String utfToKsc(String str) {
		// Null input returns "". An unsupported charset name also leaves "".
		String returnStr = "";
		if (str == null) {
			returnStr = "";
		} else {
			try {
				returnStr = new String(str.getBytes("UTF-8"), "EUC-KR");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return returnStr;
	}

	// ks5601 -> utf-8
	/**
	 * <p>
	 * KSC-5601을 UTF-8로 변환
	 * 
	 * @param str
	 *            - 대상 문자열
	 * @return 대상 문자열을 UTF-8로 변환한 문자열
	 */
	public static String kscToUtf(String str) {
		String returnStr = "";
		if (str == null) {
			returnStr = "";
		} else {
			try {
				returnStr = new String(str.getBytes("EUC-KR"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return returnStr;
	}

	// asc->ks5601
	/**
	 * <p>
	 * ASC를 KSC-5601로 변환
	 * 
	 * @param str
	 *            - 대상 문자열
	 * @return 대상 문자열을 KSC-5601로 변환한 문자열
	 */
	public static String ascToKsc(String str) {
		String returnStr = "";
		if (str == null) {
			returnStr = "";
		} else {
			try {
				returnStr = new String(str.getBytes("8859_1"), "EUC-KR");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return returnStr;
	}

	// ks5601->asc
	/**
	 * <p>
	 * KSC-5601을 ASC로 변환
	 * 
	 * @param str
	 *            - 대상 문자열
	 * @return 대상 문자열을 ASC로 변환한 문자열
	 */
	public static String kscToAsc(String str) {
		String returnStr = "";
		if (str == null) {
			returnStr = "";
		} else {
			try {
				// ISO-8859-1 maps every byte to exactly one char, so the result length equals the
				// EUC-KR byte count.
				returnStr = new String(str.getBytes("EUC-KR"), "8859_1");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return returnStr;
	}

	// asc->utf-8
	/**
	 * <p>
	 * ASC를 UTF-8로 변환
	 * 
	 * @param str
	 *            - 대상 문자열
	 * @return 대상 문자열을 UTF-8로 변환한 문자열
	 */
	public static String ascToUtf(String str) {
		String returnStr = "";

		if (str == null) {
			returnStr = "";
		} else {
			try {
				// This repairs text whose UTF-8 bytes were read as ISO-8859-1. For example, "Ã©"
				// gives bytes C3 A9, which decode as UTF-8 to "é".
				returnStr = new String(str.getBytes("8859_1"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return returnStr;

	}

	// asc->utf-8
	/**
	 * <p>
	 * ASC를 UTF-8로 변환
	 * 
	 * @param str
	 *            - 대상 문자열
	 * @param defaultValue
	 *            - 대상 문자열이 null일 때 사용할 문자열
	 * @return 대상 문자열을 UTF-8로 변환한 문자열이거나 defaultValue
	 */
	public static String ascToUtf(String str, String defaultValue) {
		String returnStr = "";

		if (str != null) {
			try {
				returnStr = new String(str.getBytes("8859_1"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}

			// defaultValue is returned only for null input. An unsupported charset yields ""
			// instead.
			defaultValue = returnStr;
		}
		return defaultValue;

	}

	// utf-8->asc
	/**
	 * <p>
	 * UTF-8을 ASC(iso-8859-1)로 변환
	 * 
	 * @param str
	 *            - 대상 문자열
	 * @return 대상 문자열을 ASC(iso-8859-1)로 변환한 문자열
	 */
	public static String utfToAsc(String str) {
		String returnStr = "";
		if (str == null) {
			returnStr = "";
		} else {
			try {
				returnStr = new String(str.getBytes("UTF-8"), "8859_1");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return returnStr;
	}

	// utf-8 -> utf-8
	/**
	 * <p>
	 * UTF-8을 UTF-8로 변환
	 * 
	 * @param str
	 *            - 대상 문자열
	 * @return 대상 문자열을 UTF-8로 변환한 문자열
	 */
	public static String utfToUtf(String str) {
		String returnStr = "";
		if (str == null) {
			returnStr = "";
		} else {
			try {
				// A round trip through UTF-8 bytes; for well-formed text the result equals the
				// input.
				returnStr = new String(str.getBytes("UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return returnStr;
	}
}
