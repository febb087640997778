/*
 * Static helpers that set the status bar and convert between dp, px and sp using the context's
 * display metrics.
 */
package kr.co.lorvotec.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * 화면 관련 util
 */
public class ScreenUtil {

	/**
	 * 상태바 색상 변경 (API 21 이상)
	 * @param activity
	 * @param colorRes 색상 리소스 id
	 * @param isTranslucent true면 상태바를 반투명으로 둔다
	 */
	public static void setStatusBarColor(Activity activity, int colorRes, boolean isTranslucent) {
		// Window.setStatusBarColor exists only from Lollipop on, so on older devices the call does
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			if (isTranslucent) {
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			// The status bar color is drawn only while the window draws system bar backgrounds, so
			// this flag is added in both branches.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(colorRes));
		}
	}

	public static int dip2px(int dip, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 gives
		// 4.5 + 0.5, cast to 5.
		return (int) (dip * density + 0.5f);
	}

	public static int px2dip(int px, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Same rounding the other way: 5 px at density 1.5 gives 3.33 + 0.5, cast to 3.
		return (int) (px / density + 0.5f);
	}

	/**
	 * @return {densityDpi, widthPixels, heightPixels}
	 */
	public static int[] getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.densityDpi, dm.widthPixels, dm.heightPixels };
	}

	/**
	 * Divides by scaledDensity, which includes the user's font scale, and returns a float without
	 * rounding.
	 */
	public static float pixelToSp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
