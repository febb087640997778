package kr.co.lorvotec.common.manager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.lorvotec.common.util.LogUtil;
import kr.co.lorvotec.common.util.ParseUtil;
import kr.co.lorvotec.common.util.PhonesUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;

/**
 * GCM registration helper.
 */
public class GcmManager {

	String SENDER_ID = "Your-Sender-ID";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String EXTRA_MESSAGE = "message";
	static final String TAG = "GCM Demo";
	
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	AtomicInteger msgId = new AtomicInteger();
	Context context;
	
    GoogleCloudMessaging gcm;
    TextView mDisplay;
    
    String regid;
    
    public GcmManager(Context context){
    	this.context = context;
    	// GoogleCloudMessaging is used only when Play Services is available. Otherwise no
    	// registration is attempted.
    	if (checkPlayServices()) {
    		
    		gcm = GoogleCloudMessaging.getInstance(context);
            regid = getRegistrationId();
            
            // getRegistrationId returns "" rather than null when nothing usable is stored, so an
            // empty value means a new registration is needed.
            if (regid == null || regid.length() == 0) {
            	registerInBackground();
            }

        } else {
        	LogUtil.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        
        if (resultCode != ConnectionResult.SUCCESS) {
        	
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // context must be an Activity here. The error dialog needs one, and the cast
                // throws otherwise.
                GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                // The error cannot be fixed by the user, so the Activity is closed.
                Log.i(TAG, "This device is not supported.");
                ((Activity)context).finish();
            }
            return false;
        }
        return true;
    }
	
    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId() {
        final String registrationId = SharePrefUtil.getValue(context, PROPERTY_REG_ID);
        // A null stored value means no registration was ever saved.
        if (registrationId == null) {
        	LogUtil.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = ParseUtil.getInt(SharePrefUtil.getValue(context, PROPERTY_APP_VERSION));
        int currentVersion = ParseUtil.getInt(PhonesUtil.getAppCode(context));
        // A registration saved under a different app version code is treated as absent, which
        // forces a new registration.
        if (registeredVersion != currentVersion) {
        	LogUtil.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        // gcm.register blocks on the network, so it runs off the main thread. onPostExecute then
        // runs on the UI thread.
        new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					// If register throws IOException, sending and storing are both skipped.
					// Nothing is saved, so the next construction tries again.
					regid = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID=" + regid;

					sendRegistrationIdToBackend();

					// Stored only after register succeeds. The version code is saved with it so
					// getRegistrationId can detect app updates.
					storeRegistrationId(context, regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				// The result message reaches the UI only through mDisplay. When mDisplay is null,
				// the message is dropped.
				if (mDisplay != null) {
					mDisplay.append(msg + "\n");
				}
			}
		}.execute(null, null, null);
    }
    
    /**
     * Placeholder for sending the registration ID to a backend; currently does nothing.
     */
    private void sendRegistrationIdToBackend() {
        // Your implementation here. 
    }
    
    /**
     * Stores the registration ID and app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        SharePrefUtil.setValue(context, PROPERTY_REG_ID, regId);
        SharePrefUtil.setValue(context, PROPERTY_APP_VERSION, PhonesUtil.getAppCode(context));
    }
}
