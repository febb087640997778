/*
 * Runs the startup screen. It stops on no network, logs a screen view, registers the device for
 * push, reports the token to the app server and then checks the store for a newer version. The
 * version result decides what comes next. A forced-update dialog finishes the activity whichever
 * button is pressed. Otherwise an optional interstitial ad is shown, and closing it or failing to
 * load it opens Main. The push token is cached in SharedPreferences under "RegId" plus the current
 * yyyyMM, and is saved there only after the server replies "S", together with the ad_enable flag
 * that the ad step reads. Nothing in this class makes the server reply arrive before the version
 * result.
 */
package kr.renrovel.dietbigbook;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.lorvotec.common.util.DialogUtil;
import kr.co.lorvotec.common.util.NetworkUtil;
import kr.co.lorvotec.common.util.PhonesUtil;
import kr.co.lorvotec.common.util.ScreenUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.co.lorvotec.common.util.StringUtil;
import kr.co.lorvotec.common.util.ToastUtil;
import kr.co.lorvotec.common.version.IVersionCheckObserver;
import kr.co.lorvotec.common.version.VersionCheck;
import kr.renrovel.dietbigbook.common.BaseAnalytics;
import kr.renrovel.dietbigbook.common.BaseCommonActivity;
import kr.renrovel.dietbigbook.common.CommonGlobal;
import kr.renrovel.dietbigbook.common.JsonToModel;
import kr.renrovel.dietbigbook.model.api_stat_update;
import kr.renrovel.dietbigbook.view.DetailView;
import kr.renrovel.dietbigbook.view.Main;

/**
 * aq and callNetwork are not declared here, so they come from BaseCommonActivity; replies to
 * callNetwork arrive in successListener and errorListener, and VersionCheck answers through
 * result.
 */
public class Intro extends BaseCommonActivity implements IVersionCheckObserver {

    final static String TAG = "GCM Message";

    GoogleCloudMessaging gcm;
    AtomicInteger msgId = new AtomicInteger();

    /**
     * Assigned on a background thread in registerInBackground and read on the main thread when the
     * token is sent and when it is saved.
     */
    String reg_id;
    /**
     * Set to true once the ad path starts; after that onBackPressed shows a toast instead of
     * finishing.
     */
    boolean isClose = false;
    InterstitialAd mInterstitialAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        ScreenUtil.setStatusBarColor(this, R.color.loading_header_color, false);

        // Without a network the dialog's button closes the activity, and the return skips
        // tracking, push setup and the version check.
        if (!checkNetwork()) {
            DialogUtil.showDialog(aq.getContext(), "네트워크 오류", "네트워크가 연결되어있지 않습니다. 확인후 다시 시도해 주세요.", "확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            return;
        }

        Tracker t = ((BaseAnalytics) getApplication()).getTracker(BaseAnalytics.TrackerName.APP_TRACKER);
        t.setScreenName("Intro");
        t.send(new HitBuilders.AppViewBuilder().build());

        getGcmToken();
        getAppKeyHash();

        // The check is asynchronous; its answer arrives later in result().
        VersionCheck version = new VersionCheck(aq.getContext(), this);
        version.최신버전여부확인실행();

    }

    private void sendTestPush() {

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, DetailView.class);
        intent.putExtra("InfoId", 0);
        intent.putExtra("ContentType", 0);
        intent.putExtra("push_yn", "Y");
        // Request code 1 with FLAG_UPDATE_CURRENT means a repeated call replaces the extras of the
        // earlier PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getNotificationIcon()) //아이콘
                        .setColor(getResources().getColor(R.color.main_header_color))
                        .setLargeIcon(bm) //큰이미지
                        .setContentTitle(getResources().getString(R.string.app_name)) //타이틀
                        .setStyle(new NotificationCompat.BigTextStyle().bigText("테스트")) //내용
                .setContentText("테스트 푸쉬입니다");  //서브 내용

        mBuilder.setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        Notification note = mBuilder.build();
        // The defaults are OR-ed into the built Notification, so vibration and sound are added on
        // top of whatever the builder set.
        note.defaults |= Notification.DEFAULT_VIBRATE; //진동
        note.defaults |= Notification.DEFAULT_SOUND; //소리

        // Notification id 1 is fixed, so a new test push replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(1, note);

    }

    private int getNotificationIcon() {
        // Lollipop and later get ic_push; older versions get ic_launcher.
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_push : R.drawable.ic_launcher;
    }

    /**
     * Hashes each signing certificate with SHA and Base64-encodes the digest; any exception is
     * only logged, so startup continues.
     */
    private void getAppKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));

            }
        } catch (Exception e) {
            Log.e("name not found", e.toString());
        }

    }

    /**
     * Starts Main and finishes this activity, so Back from Main does not return to the intro
     * screen.
     */
    public void init() {
        Intent intent = new Intent(aq.getContext(), Main.class);
        startActivity(intent);
        finish();
    }

    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Cached for the life of the process; the synchronized getter makes sure only one caller
     * creates and reads the file.
     */
    private static String sID = null;

    synchronized public static String getUUID(Context context) {
        if (sID == null) {
            // The file lives in the app's private files directory. The first call writes a random
            // UUID and later calls read it back, so the ID stays the same across launches until
            // the app data is cleared. Any I/O failure is rethrown as a RuntimeException.
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists())
                    writeInstallationFile(installation);
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation)
            throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file into memory; the length is cast to int, which is enough for the
        // 36-character UUID written below.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // Both the write and the read use the platform default charset, so the text round-trips
        // unchanged.
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation)
            throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
        } finally {
            out.close();
        }
    }

    public boolean checkNetwork() {
        return NetworkUtil.checkNetworkOnly(aq.getContext()) ? true : false;
    }

    /**
     * Gives the year and month as yyyyMM. Because the token key includes it, the first launch in a
     * new month finds no cached token and registers again.
     */
    public static String getYYYYMM() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(date);
    }

    public void getGcmToken() {
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);

            reg_id = SharePrefUtil.getValue(aq.getContext(), "RegId" + getYYYYMM());

            // One-time reset: on the first launch where ResetPushKey is not "1", the flag is set
            // and the cached token is discarded so a new one is requested.
            if (!SharePrefUtil.getValue(aq.getContext(), "ResetPushKey").equals("1")) {
                SharePrefUtil.setValue(aq.getContext(), "ResetPushKey", "1");
                reg_id = "";
            }
            Log.d("test", "reg_id " + reg_id);
            // With no cached token, registration runs first and the token is sent afterwards;
            // otherwise the cached token is sent to the server straight away.
            if (StringUtil.isEmpty(reg_id)) {
                registerInBackground();
            } else {
                sendRegistrationIdToBackend();
            }

        } else {
            ToastUtil.show(this, "구글 플레이 스토어가 설치되어 있어야 푸쉬를 받으실수 있습니다.");
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * A recoverable Play services error shows the resolution dialog and returns false; an
     * unrecoverable one also finishes the activity.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * gcm.register does blocking network work, so it runs in doInBackground. onPostExecute sends
     * to the server whether or not registration succeeded. If it threw an IOException, reg_id
     * keeps its previous value.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(aq.getContext());
                    }

                    reg_id = gcm.register(CommonGlobal.GCM_SENDER_ID);

                    Log.d("test", "reg_id " + reg_id);

                    msg = "Device registered, registration ID=" + reg_id;
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                sendRegistrationIdToBackend();
            }

        }.execute(null, null, null);
    }

    private SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences(Intro.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private void sendRegistrationIdToBackend() {

        HashMap<String, String> param = new HashMap<String, String>();
        // The server receives a device id, the push token, the OS name and the app version.
        param.put("uuid", PhonesUtil.getDeviceUniqueID(aq.getContext()));
        param.put("reg_id", reg_id);
        param.put("os", "android");
        param.put("version", PhonesUtil.getAppVer(aq.getContext()));

        // 푸쉬
        callNetwork("http://app-server.example", "/app/api/api_stat_update.php", param);
    }

    @Override
    public void successListener(String result, String url) {
        api_stat_update item;
        try {
            item = JsonToModel.init(aq.getContext()).getStatUpdate(result);

            // Only ret_code "S" stores the token under this month's key, the device id and the ad
            // flag. Any other code shows the server's message and closes the app.
            if (item.getRet_code().equals("S")) {
                SharePrefUtil.setValue(aq.getContext(), "RegId" + getYYYYMM(), reg_id);
                SharePrefUtil.setValue(aq.getContext(), "DeviceId", item.getDevice_id());
                SharePrefUtil.setValue(aq.getContext(), "ad_enable", item.getAd_enable());
            } else {
                ToastUtil.show(aq.getContext(), item.getRet_msg());
                finish();
            }
        } catch (Exception e) {
            // A reply that cannot be turned into the model is treated like a network error, but it
            // also closes the activity.
            Toast.makeText(this, R.string.msg_network_error, Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @Override
    public void errorListener(String result, String url) {
        // Unlike a parse failure, a network error only shows a toast; the activity stays open and
        // the version flow carries on.
        Toast.makeText(this, R.string.msg_network_error, Toast.LENGTH_LONG).show();
    }

    private void requestNewInterstitial() {
        // The emulator is registered as a test device, so ads shown there are test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    void addInterstitialAdView() {
        Log.d("test", " ad enable " + SharePrefUtil.getValue(aq.getContext(), "ad_enable"));
        // Anything other than the exact string "true", including a flag never saved, skips the ad
        // and goes straight to Main.
        if(!"true".equals(SharePrefUtil.getValue(aq.getContext(), "ad_enable"))) {
            init();
            return;
        }

        isClose = true;

        // The ad and its listener are created once and reused if this method runs again.
        if(mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    init();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad is shown as soon as it loads. Because both onAdClosed and
                    // onAdFailedToLoad call init, Main opens whether or not the ad appears.
                    mInterstitialAd.show();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    init();
                }
            });
        }

        requestNewInterstitial();
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onBackPressed() {
        if(!isClose) {
            finish();
        } else {
            ToastUtil.show(aq.getContext(), "화면 이동중 입니다. 잠시만 기다려주세요.");
        }
    }

    @Override
    public void result(VersionCheck.Result result, VersionCheck.ForceUpdateType updateType, String version) {
        // Only 버전높음 together with 강제업데이트필요 shows the dialog. Every other combination, including
        // 버전얻기실패, goes to the ad step.
        if(VersionCheck.Result.버전높음 == result) {
            if(VersionCheck.ForceUpdateType.강제업데이트필요 == updateType) {
                new AlertDialog.Builder(this)
                        .setTitle("업데이트")
                        .setMessage("현재 버전(" + PhonesUtil.getAppVer(aq.getContext()) + ")이 최신 버전(" + version + ")보다 낮습니다. 업데이트를 하시겠습니까?\n(업데이트를 하지 않으면 앱이 종료됩니다.)")
                        .setIcon(R.drawable.ic_app)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                callUpdate();
                                finish();
                            }
                        })
                        .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                addInterstitialAdView();
            }
        } else {
            addInterstitialAdView();
        }
    }

    public void callUpdate() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + aq.getContext().getPackageName()));
        aq.getContext().startActivity(myIntent);
    }

}
