/*
 * Exercises the shared library's components end to end in SampleActivity hosts. It covers the
 * custom toast, the dialogs and their callbacks, the loading dialog, the webview's scheme
 * handling, flick detection, the log, timer, font, brightness and GCM managers, the app log post,
 * and the store version check with the URL requester. Callbacks and flicks append to calls so
 * their order can be asserted. The static helpers are shared with CommonLibraryRulesTest, and the
 * network tests reset and read the server state through Harness.
 */
package kr.renrovel.dietbigbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kr.co.lorvotec.common.CommonFragmentActivity;
import kr.co.lorvotec.common.DesigmerAlertDialog;
import kr.co.lorvotec.common.SampleLoadingDialog;
import kr.co.lorvotec.common.SampleToast;
import kr.co.lorvotec.common.SampleWebview;
import kr.co.lorvotec.common.aq.AQURLRequester;
import kr.co.lorvotec.common.aq.IURLRequestObserver;
import kr.co.lorvotec.common.cview.CDialog;
import kr.co.lorvotec.common.event.TouchActionEvent;
import kr.co.lorvotec.common.event.inferface.FlickingListener;
import kr.co.lorvotec.common.manager.ExecutionTimeManager;
import kr.co.lorvotec.common.manager.FontManager;
import kr.co.lorvotec.common.manager.GcmManager;
import kr.co.lorvotec.common.manager.LogFileManager;
import kr.co.lorvotec.common.manager.ScreenBrightnessManager;
import kr.co.lorvotec.common.util.DialogUtil;
import kr.co.lorvotec.common.util.NetworkUtil;
import kr.co.lorvotec.common.util.PhonesUtil;
import kr.co.lorvotec.common.util.ScreenUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.co.lorvotec.common.version.VersionCheck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The shared library's own parts, hosted by the app's SampleActivity. */
@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {

    /**
     * Records callbacks in the order they fire; JUnit gives each test a new instance, so the list
     * starts empty.
     */
    final List<String> calls = new ArrayList<>();

    Activity host() {
        return Robolectric.buildActivity(SampleActivity.class).setup().get();
    }

    @Test
    public void toastDialogsAndLoadingDialogShowAndCallBack() {
        Activity a = host();
        new SampleToast(a).showToastMessage("저장됨");
        // The toast's text view must show the message at 30dp, converted to pixels for the host's
        // density.
        View tv = ShadowToast.getLatestToast().getView().findViewById(kr.co.lorvotec.common.R.id.ez_toast_textTv);
        assertEquals("저장됨", ((TextView) tv).getText().toString());
        assertEquals(ScreenUtil.dip2px(30, a), ((TextView) tv).getTextSize(), 0.5f);

        CDialog logout = logoutDialog(a);
        // ok runs the listener, while cancel only dismisses, so calls holds one entry and the
        // dialog ends hidden.
        logout.show("로그아웃", a.getString(R.string.logoutmessage), v -> calls.add("ok"));
        assertTrue(logout.isShowing());
        assertEquals(a.getString(R.string.logoutmessage), text(logout.getView(), R.id.ecpa_dialog_logout_15_textTv));
        logout.getView().findViewById(R.id.ecpa_dialog_logout_15_okbtn).performClick();
        logout.getView().findViewById(R.id.ecpa_dialog_logout_15_cancelbtn).performClick();
        assertEquals("[ok]", calls.toString());
        assertFalse(logout.isShowing());

        // The positive button runs its listener. Idling the main looper runs the work the click
        // posted before isShowing is checked.
        new DesigmerAlertDialog(a).show("삭제할까요?", "예", "아니오", (d, w) -> calls.add("yes"), null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(alert.isShowing());
        // alertBtn2 calls onOk on this test by name from its positive button, which adds the third
        // entry.
        DialogUtil.alertBtn2(a, this, "제목", "본문", null, null, "onOk", null, null);
        AlertDialog util = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("본문", shadowOf(util).getMessage().toString());
        util.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(util.isShowing());
        assertEquals("[ok, yes, onOk]", calls.toString());

        // setMessage after show updates the text view, and the progress image carries a
        // TranslateAnimation.
        SampleLoadingDialog loading = new SampleLoadingDialog(a);
        loading.show();
        loading.setMessage("불러오는 중");
        assertTrue(loading.isShowing());
        assertTrue(((ImageView) loading.findViewById(R.id.dialog_progress_image)).getAnimation() instanceof TranslateAnimation);
        assertEquals("불러오는 중", ((TextView) loading.findViewById(R.id.dialog_progress_text)).getText().toString());
    }

    /**
     * Binds the logout layout's ok, cancel, close, title and text ids in the order setLayoutInfo
     * takes them; both test classes use it.
     */
    static CDialog logoutDialog(Activity a) {
        CDialog d = new CDialog(a);
        d.setLayoutInfo(R.layout.ecpa_dialog_logout_15, R.id.ecpa_dialog_logout_15_okbtn, R.id.ecpa_dialog_logout_15_cancelbtn,
                R.id.ecpa_dialog_logout_15_closebtn, R.id.ecpa_dialog_logout_15_titleTv, R.id.ecpa_dialog_logout_15_textTv);
        return d;
    }

    /**
     * Public, so DialogUtil can reach it by name.
     */
    public void onOk() {
        calls.add("onOk");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void webviewKeepsTheSpecialSchemeAndLoadsOthers() {
        SampleWebview web = new SampleWebview(host());
        // The custom scheme is consumed (true) without loading anything. Other URLs return false
        // and are loaded into the view, which sets the last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "특정스키마://close"));
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/page"));
        assertEquals("http://app.example/page", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Sends DOWN, then evenly spaced MOVE events one millisecond apart that end at the target,
     * then UP one millisecond later. With three moves from x 100 to 301, the moves land at 167,
     * 234 and 301.
     */
    static void flick(View v, float x0, float y0, float x1, float y1, int moves) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= moves; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + moves + 1, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static FlickingListener recorder(List<String> calls) {
        return new FlickingListener() {
            public void actionRight() { calls.add("right"); }
            public void actionLeft() { calls.add("left"); }
            public void actionTop() { calls.add("top"); }
            public void actionBottom() { calls.add("bottom"); }
        };
    }

    @Test
    public void flicksBecomeDirections() {
        View v = new View(host());
        new TouchActionEvent(v.getContext(), v).addListener(recorder(calls));
        // Each flick travels 400 or 800 px along one axis with 20 px of drift on the other, so the
        // dominant axis decides the direction.
        flick(v, 500, 100, 100, 120, 5);
        flick(v, 100, 100, 500, 120, 5);
        flick(v, 300, 900, 320, 100, 5);
        flick(v, 300, 100, 320, 900, 5);
        assertEquals("[left, right, top, bottom]", calls.toString());
    }

    @Test
    public void managersLogTimeFontBrightnessAndGcm() throws Exception {
        Activity a = host();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The log goes to lorvotec.log on external storage, so the storage is marked mounted
        // first. The last line must hold a timestamp, the calling class and method, a number and
        // the message.
        new LogFileManager(a).d("첫 기록");
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "lorvotec.log").toPath());
        assertTrue(lines.get(lines.size() - 1), lines.get(lines.size() - 1).matches(
                "\\[\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d+/" + getClass().getName() + " managersLogTimeFontBrightnessAndGcm\\S* \\d+ ] 첫 기록"));

        ExecutionTimeManager timer = new ExecutionTimeManager();
        timer.startTimer();
        Thread.sleep(30);
        // In millisecond mode the elapsed time must be at least the 30 ms slept.
        assertTrue(timer.endTimer(ExecutionTimeManager.MILLISECOND_MODE) >= 30);

        TextView tv = new TextView(a);
        // Sets 40 px text in grey 666666 with the shared FontManager.bTypeface.
        new FontManager(a).setB666666(tv);
        assertEquals(40f, tv.getTextSize(), 0.5f);
        assertEquals(0xFF666666, tv.getCurrentTextColor());
        assertSame(FontManager.bTypeface, tv.getTypeface());

        ScreenBrightnessManager brightness = new ScreenBrightnessManager(a);
        // Maximum sets window brightness to 1; rollback restores -1, the value that leaves the
        // system setting in force.
        brightness.setMaximumBrightness();
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0f);
        brightness.rollbackBrightness();
        assertEquals(-1f, a.getWindow().getAttributes().screenBrightness, 0f);

        new GcmManager(a);
        // The id is stored first, then the app version.
        assertTrue(Harness.idleUntil(() -> SharePrefUtil.getValue(a, "appVersion").equals("1"), 10000));
        // The stored id must equal what register returns for this context.
        assertEquals(com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(a).register("x"),
                SharePrefUtil.getValue(a, GcmManager.PROPERTY_REG_ID));
    }

    @Test
    public void appLogReachesTheLogServer() throws Exception {
        Harness.resetServer();
        // The log URL is a static field, set before the activity is built so that the post goes to
        // this host.
        CommonFragmentActivity.APP_LOG_URL = "http://app.example/AppLog.rcm";
        CommonFragmentActivity a = Robolectric.buildActivity(CommonFragmentActivity.class).setup().get();
        a.setAppLogRcm("dietbigbook", "S", "MAIN", "G", "20260101120000");
        JsonArray[] logs = new JsonArray[1];
        // Polls the server state until app_logs has an entry; any exception while reading counts
        // as not yet.
        assertTrue(Harness.idleUntil(() -> {
            try {
                return (logs[0] = Harness.state().getAsJsonArray("app_logs")).size() > 0;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        JsonObject log = logs[0].get(0).getAsJsonObject();
        assertEquals("dietbigbook", log.get("APP_ID").getAsString());
        assertEquals("MAIN", log.get("MEN_C").getAsString());
        assertEquals("20260101120000", log.get("APP_SRT_DTTI").getAsString());
        // The app version and device id are filled in by the library; the call did not pass them.
        assertEquals("1.0.0", log.get("APP_VER_V").getAsString());
        assertEquals(PhonesUtil.getDeviceId(a), log.get("TERM_NATV_NO").getAsString());
    }

    @Test
    public void utilitiesAndStoreVersionCheck() throws Exception {
        Harness.resetServer();
        // The server's store version, 1.0.5, is above the app's 1.0.0, so the check reports newer
        // without a forced update.
        Harness.admin("POST", "/__set", "store_version=1.0.5");
        Activity a = host();
        assertTrue(NetworkUtil.checkNetworkOnly(a));
        String[] got = new String[1];
        new VersionCheck(a, (result, type, version) -> got[0] = result + "/" + type + "/" + version).최신버전여부확인실행();
        assertTrue(Harness.idleUntil(() -> got[0] != null, 10000));
        assertEquals("버전높음/강제업데이트불필요/1.0.5", got[0]);

        List<String> pages = new ArrayList<>();
        IURLRequestObserver observer = new IURLRequestObserver() {
            public void finish(String url, String result) { pages.add(result); }
            public void fail(String url, AjaxStatus status) { pages.add("fail " + status.getCode()); }
        };
        // One request fetches the store page as text, the other the state as JSON with a space in
        // its query. Both must arrive, in either order.
        new AQURLRequester(a, observer).getUrlString("https://play.google.com/store/apps/details?id=" + a.getPackageName() + "&hl=한국어", true);
        new AQURLRequester(a, observer).getUrlJson("http://app.example/__state?q=a b", true);
        assertTrue(Harness.idleUntil(() -> pages.size() == 2, 10000));
        assertTrue(pages.toString(), pages.stream().anyMatch(p -> p.contains("softwareVersion\"> 1.0.5 <")));
        assertTrue(pages.toString(), pages.stream().anyMatch(p -> p.contains("\"store_version\":\"1.0.5\"")));
    }
}
