package kr.co.lorvotec.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 날짜 관련 util
 */
public class DateUtil {

	/**
	 * 현재 일시 (yyyyMMddHHmmss)
	 */
	public static String getTimeS() {
		return dateWithFormat("yyyyMMddHHmmss");
	}

	/**
	 * 현재 일시를 지정한 형식으로 반환
	 */
	public static String dateWithFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
