/*
 * Answers two device questions: whether an active network is connected or connecting, and what the
 * "serial/MAC" identity string is. getSerial builds that upper-cased string, and the two helpers
 * split it on the slash, so each helper call reads both values again.
 */
package kr.co.lorvotec.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * 네트워크 util
 * 
 */
public class NetworkUtil {

	/**
	 * 네트워크 사용 가능여부 체크
	 * @param ctx
	 * @return 연결(또는 연결중) 여부
	 */
	public static boolean checkNetworkOnly(Context ctx) {

		boolean result = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network this is null; the resulting exception is caught and the
			// result stays false.
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo.isConnectedOrConnecting()) {
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 *  현재의 시리얼넘버와 맥어드레스 ("시리얼넘버/맥어드레스", 대문자)
	 * @param ctx
	 * @return
	 */
	public static String getSerial(Context ctx) {
		String serialNumber = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			// Reads ro.serialno through reflection; any failure leaves the serial empty.
			serialNumber = (String) get.invoke(c, "ro.serialno");
		} catch (Exception ignored) {
		}

		String macAddres = "";
		try {
			WifiManager wfManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wfInfo = wfManager.getConnectionInfo();
			macAddres = wfInfo.getMacAddress();
		} catch (Exception ignored) {

		}

		return (serialNumber + "/" + macAddres).toUpperCase();
	}

	/**
	 *  현재의 시리얼넘버
	 * @param ctx
	 * @return
	 */
	public static String getSerialNumber(Context ctx) {
		return getSerial(ctx).split("/", -1)[0];
	}

	/**
	 *  현재의 맥어드레스
	 * @param ctx
	 * @return
	 */
	public static String getMacNumber(Context ctx) {
		// Limit -1 keeps an empty trailing part: for "X/" the split gives "X" and "", so index 1
		// exists even when the MAC is empty.
		return getSerial(ctx).split("/", -1)[1];
	}
}
