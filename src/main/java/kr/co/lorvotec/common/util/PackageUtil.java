/*
 * Launches another app's activity, or opens its store page when that activity is not found among
 * the launcher activities. getPacage joins the package and activity names into a class name,
 * isIntentAvailable looks that name up, and any exception on either path ends in a short toast.
 */
package kr.co.lorvotec.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

/**
 * <pre>
 * 1. 클래스명 : PackageUtil
 * 2. 개요 : 설치된 앱 실행 관련 유틸
 * </pre>
 */
public class PackageUtil {

	/**
	 * 어플리케이션 실행 (설치되어 있지 않으면 마켓으로 이동)
	 * @param mContext
	 * @param packageName
	 * @param activityName
	 */
	public static void getPacage(Context mContext, String packageName, String activityName){
		try {

			// The two names are simply concatenated; for example, "com.example.app" and ".Main"
			// give "com.example.app.Main".
			ActivityInfo activityInfo =isIntentAvailable( mContext ,packageName + activityName);

			if (activityInfo != null) { // 검색한 callClass 이름을 가진 패키지가 현재 디바이스에 설치되어있는지 여부

				// The component's package comes from the matched entry, not from packageName.
				ComponentName compName = new ComponentName(activityInfo.applicationInfo.packageName, packageName + activityName);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(compName);
				mContext.startActivity(intent);

			} else {
				// Used when nothing matched. If no app handles the market: link, startActivity
				// throws, and the catch below shows the toast.
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			    mContext.startActivity(myIntent);
			}
		} catch (Exception e) {
			Toast.makeText( mContext , "본 스마트폰에서는 다운로드를 지원하지 않거나 오류가 발생하였습니다" ,Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	private static ActivityInfo isIntentAvailable(Context context, String callClass) {

		// Null or blank names match nothing and return null, which sends the caller to the store.
		if (callClass == null || callClass.trim().length() == 0) return null;

		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);

		ActivityInfo activityInfo = null;
		// A linear scan over all launcher activities; the first one whose class name equals
		// callClass wins.
		for (int i = 0 ; i < appList.size() ; i++){
			if ( callClass.equals( appList.get(i).activityInfo.name  ) ){
				activityInfo = appList.get(i).activityInfo; break;
			}
		}

		return activityInfo;
	}
}
