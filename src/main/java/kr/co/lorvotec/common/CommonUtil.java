package kr.co.lorvotec.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Static helpers that use the package manager and broadcasts.
 */
public class CommonUtil {

    /**
     * 해당 이름의 package가 설치되어 있는지 알아낸다.
     * @param packagename 패키지명
     * @param context 컨텍스트
     * @return 설치되어 있으면 true
     */
	public static boolean isPackageInstalled (String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();

	    try
	    {
	        // Only NameNotFoundException counts as "not installed". Any successful lookup returns
	        // true.
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	        return false;
	    }
	    return true;
	}
	
	/**
	 * 현재 앱의 런처 클래스명을 앎는다.
	 * @param context 컨텍스트
	 * @return 런처 클래스명
	 */
	public static String getLauncherClassName(Context context) {
	    final PackageManager packageManager = context.getPackageManager();

	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);

	    // Lists every launcher activity on the device and returns the first one whose package
	    // matches this app, compared without case. Returns null when the app has no launcher
	    // entry.
	    List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
	    for (ResolveInfo resolveInfo : resolveInfos) {        
	        String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
	        if (pkgName.equalsIgnoreCase(context.getPackageName())) {
	            String className = resolveInfo.activityInfo.name;
	            return className;
	        }
	    }
	    return null;
	}
	
	/**
	 * 현재 앱의 badge count를 설정한다.
	 * @param context 컨텍스트
	 * @param badgeCount badget count 설정값
	 */
	public static void setBadge(Context context, int badgeCount) {
		String launcherClassName = getLauncherClassName(context);  
	    if (launcherClassName == null) {  
	        return;  
	    }  
	    // Has an effect only where some receiver handles this action. If none does, the broadcast
	    // is simply not delivered.
	    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");  
	    intent.putExtra("badge_count", badgeCount);  
	    intent.putExtra("badge_count_package_name", context.getPackageName());  
	    intent.putExtra("badge_count_class_name", launcherClassName);    
	    context.sendBroadcast(intent);    
	}
}
