/*
 * Compares the installed app's versionName with the version shown on a store web page and reports
 * the outcome through an IVersionCheckObserver. The constructor reads the installed version.
 * Calling 최신버전여부확인실행 fetches the page through an AQURLRequester that calls back into finish or
 * fail on this object, and those pass a Result, a ForceUpdateType and the store version to the
 * observer. STORE picks both the URL to fetch and how the reply is parsed, so it must be set
 * before the check starts and left alone until the answer arrives.
 */
package kr.co.lorvotec.common.version;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.androidquery.callback.AjaxStatus;

import kr.co.lorvotec.common.aq.AQURLRequester;
import kr.co.lorvotec.common.aq.IURLRequestObserver;
import kr.co.lorvotec.common.util.LogUtil;
import kr.co.lorvotec.common.util.ParseUtil;

public class VersionCheck implements IURLRequestObserver
{
    public final int GOOGLE = 1;
    public final int NAVER = 2;
    
    /**
     * Read when the request is built and again when the reply is parsed, so changing it in between
     * would parse one store's page with the other's rules.
     */
    public int STORE = GOOGLE;
    
    private Context context;
    private IVersionCheckObserver observer;
    
    /**
     * Installed versionName, or an empty string if the package lookup throws; either way it goes
     * through the same numeric conversion as the store version.
     */
    private String version;
    
    private AQURLRequester requester;
    
    public VersionCheck(Context context, IVersionCheckObserver observer)
    {
        this.context = context;
        this.observer = observer;
        try {
            PackageInfo i = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = i.versionName;
        } catch (Exception e) {
            version = "";
        }
    }
    
    /**
     * 버전 최신 여부 확인 후 결과 콜백
     */
    public void 최신버전여부확인실행()
    {
        // A new requester is made on each call, so this field only refers to the latest request.
        requester = new AQURLRequester(context, this);
        String 파라미터 = "";
        if(STORE == GOOGLE) {
            // For NAVER the parameter stays an empty string and is still passed to getUrlString.
            파라미터 = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if(STORE == NAVER) {
            
        }
        
        requester.getUrlString(파라미터, false);
    }
    
    @Override
    public void finish(String url, String result)
    {
        if(STORE == GOOGLE) {
            // Splits the page HTML on the exact version marker; if the marker is missing the array
            // has one element and the result is 버전얻기실패.
            String[] gap = result.split("<div class=\"content\" itemprop=\"softwareVersion\">");
            
            if (gap.length > 1) {
                // The store version is the trimmed text up to the next closing div, for example
                // "1.3.0".
                String 버전 = gap[1].split("</div>")[0].trim();
                
                // Each part counts three digits, so "1.2.3" gives 1002003000 and "1.10.0" gives
                // 1010000000. Higher, lower and equal are decided on these numbers.
                long 버전Int = 버전숫자(버전);
                long versionInt = 버전숫자(version);
                LogUtil.e("VERSION", 버전Int + ":" + versionInt);
                // A zero from either side is reported as 버전얻기실패 rather than compared.
                if(버전Int != 0 && versionInt != 0) {
                    // 버전이 같을 때
                    if (버전Int == versionInt) {                                   
                        observer.result(Result.버전같음, ForceUpdateType.강제업데이트불필요, 버전);
                        // 서버에 있는 버전이 높을 때
                    } else if (버전Int > versionInt) {
                        // Only the second component decides a forced update. Store "1.3.0" against
                        // device "1.2.9" gives 3 > 2, so it is forced. Store "1.2.5" against
                        // "1.2.0" gives 2 = 2, so it is optional. Store "2.0.0" against "1.5.0"
                        // gives 0 < 5, so it is also optional.
                        String[] storeVersion = 버전.split("\\.");
                        String[] deviceVersion = version.split("\\.");
                        
                        // 스토어의 중간 버전이 디바이스의 중간 버전보다 높을 때만 강제 업데이트를 합니다.
                        int nStoreMiddleVersion = storeVersion.length > 1 ? ParseUtil.getInt(storeVersion[1]) : 0;
                        int nDeviceMiddleVersion = deviceVersion.length > 1 ? ParseUtil.getInt(deviceVersion[1]) : 0;
                        
                        if (nStoreMiddleVersion > nDeviceMiddleVersion) {
                            observer.result(Result.버전높음, ForceUpdateType.강제업데이트필요, 버전);
                        } else {
                            observer.result(Result.버전높음, ForceUpdateType.강제업데이트불필요, 버전);
                        }
                        
                        // 서버에 있는 버전이 낮을 때
                    } else if (버전Int < versionInt) {
                        observer.result(Result.버전낮음, ForceUpdateType.강제업데이트불필요, 버전);
                    }
                } else {
                    observer.result(Result.버전얻기실패, ForceUpdateType.강제업데이트불필요, "");
                }
            } else {
                observer.result(Result.버전얻기실패, ForceUpdateType.강제업데이트불필요, "");
            }
        } else if(STORE == NAVER) {
            
        }
        
    }
    
    /**
     * "1.2.3" -> 1002003000: up to four parts, each part counts three digits.
     */
    private static long 버전숫자(String 버전)
    {
        // Only the first four parts are used, and missing parts count as zero, so "1.2" and
        // "1.2.0" both give 1002000000.
        String[] parts = 버전.split("\\.");
        long n = 0;
        // Four three-digit groups make up to twelve digits, which is beyond the int range; this is
        // why n is a long.
        for (int i = 0; i < 4; i++) {
            n = n * 1000 + (i < parts.length ? ParseUtil.getInt(parts[i]) : 0);
        }
        return n;
    }
    
    @Override
    public void fail(String url, AjaxStatus status)
    {
        // A failed request is reported the same way as an unparsable page, with an empty version
        // string.
        observer.result(Result.버전얻기실패, ForceUpdateType.강제업데이트불필요, "");
    }
    
    /**
     * finish sends 버전같음 for equal numbers, 버전높음 when the store number is larger, 버전낮음 when it is
     * smaller, and 버전얻기실패 when the marker is missing or a number is zero; fail also sends 버전얻기실패.
     */
    public enum Result
    {
        버전같음, 버전높음, 버전낮음, 버전얻기실패
    }
    
    /**
     * 강제업데이트필요 is sent only with 버전높음 when the store's second component is higher; every other
     * result carries 강제업데이트불필요.
     */
    public enum ForceUpdateType
    {
        강제업데이트필요, 강제업데이트불필요
    }
    
}
