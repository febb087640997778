package kr.co.lorvotec.common.manager;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import kr.co.lorvotec.common.util.LogUtil;

/**
 * 화면 밝기 관리 class<br/>
 * ScreenBrightnessManager<br />
 * 화면 밝기를 관리한다.<br />
 * <br />
 * 사용법 :
 * <p>
 * -화면 밝기 최대로 설정<br />
 * ScreenBrightnessManager screenBrightnessMgr = new
 * ScreenBrightnessManager(getActivity() );<br />
 * screenBrightnessMgr.setMaximumBrightness();<br />
 * <br />
 * 
 * <p>
 * -화면 밝기 원래대로 설정<br />
 * screenBrightnessMgr.rollbackBrightness();
 * 
 */
public class ScreenBrightnessManager {
    
    final String TAG = "ScreenBrightnessManager";
    
    private Context mContext;
    
    private Activity mActivity;

	/**
	 * lp is read only in the constructor.
	 */
	WindowManager.LayoutParams lp;
    private float mCurrentBrightness;

    public ScreenBrightnessManager(Context context) {
        mContext = context;
        // context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) mContext;
        lp = mActivity.getWindow().getAttributes();
        // Captured at construction, so rollbackBrightness restores this value, not the one from
        // just before setMaximumBrightness. -1 here means the window follows the system setting.
        mCurrentBrightness = lp.screenBrightness;
        
        LogUtil.d(TAG, "mCurrentBrightness : " + mCurrentBrightness);
    }
    
    public void rollbackBrightness() {
        WindowManager.LayoutParams brightness = mActivity.getWindow().getAttributes();
        brightness.screenBrightness = mCurrentBrightness;
        LogUtil.d(TAG, "brightness : " + brightness.screenBrightness);
        // setAttributes is what applies the changed value to the window.
        mActivity.getWindow().setAttributes(brightness);
        LogUtil.d(TAG, "brightness : " + brightness.screenBrightness);
    }
    
    /**
     * 화면 밝기 최대
     */
    public void setMaximumBrightness() {
    	WindowManager.LayoutParams brightness = mActivity.getWindow().getAttributes();
    	// Full brightness affects only this window, not the system setting.
    	brightness.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
    	LogUtil.d(TAG, "brightness : " + brightness.screenBrightness);
    	mActivity.getWindow().setAttributes(brightness);
    	LogUtil.d(TAG, "brightness : " + brightness.screenBrightness);
    }
}
