/*
 * Checks where the app's start-up from Intro ends up for different server settings. Each test
 * starts from setUp, which resets the server and the shared request queue. A test then either
 * follows Intro with Harness.launchApp or builds Intro itself and waits for the dialog it shows.
 * Settings are changed with Harness.admin before Intro is built, so they are already in place when
 * Intro's requests reach the server.
 */
package kr.renrovel.dietbigbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kr.co.lorvotec.common.util.PhonesUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.renrovel.dietbigbook.view.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up from Intro against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    Context context;

    @Before
    public void setUp() throws Exception {
        // Runs before each test. It stops MyVolley's old queue and puts the server back to its
        // seed state, so no test sees another test's requests or settings.
        Harness.resetServer();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startupReportsDeviceAndLandsOnMainWithFourTabs() throws Exception {
        // launchApp waits up to 20 seconds for Intro to start another activity. If nothing starts
        // in time it returns null, and the instanceof check below then fails.
        Activity landed = Harness.launchApp();

        assertTrue(landed instanceof Main);
        ViewPager pager = landed.findViewById(R.id.pager_content);
        // The adapter count is the number of pages Main's pager holds, one per tab.
        assertEquals(4, pager.getAdapter().getCount());
        // The registration id is stored under "RegId" followed by Intro.getYYYYMM(), so it is read
        // back with the same key built the same way.
        String regId = SharePrefUtil.getValue(context, "RegId" + Intro.getYYYYMM());
        assertFalse(regId.isEmpty());
        // The server state keeps one entry per device, keyed by the id the app reports. Matching
        // its reg_id with the stored id shows the report reached the server. Matching its
        // device_id with the DeviceId preference shows the answer was saved.
        JsonObject device = Harness.state().getAsJsonObject("devices")
                .getAsJsonObject(PhonesUtil.getDeviceUniqueID(context));
        assertEquals(regId, device.get("reg_id").getAsString());
        assertEquals(device.get("device_id").getAsString(), SharePrefUtil.getValue(context, "DeviceId"));
        // With the seed settings, the app stores the string "false" under ad_enable.
        assertEquals("false", SharePrefUtil.getValue(context, "ad_enable"));
    }

    @Test
    public void adsOnGoThroughTheInterstitialThatDoesNotFillToMain() throws Exception {
        // Turns on the server's ad_enable before Intro exists. Start-up must still land on Main
        // and store "true".
        Harness.admin("POST", "/__set", "ad_enable=true");

        Activity landed = Harness.launchApp();

        assertTrue(landed instanceof Main);
        assertEquals("true", SharePrefUtil.getValue(context, "ad_enable"));
    }

    @Test
    public void higherMiddleStoreVersionForcesUpdateAndBothButtonsClose() throws Exception {
        // Raises the store version the server reports, which must make Intro show the update
        // dialog instead of going on.
        Harness.admin("POST", "/__set", "store_version=1.1.0");

        // Each button gets a fresh Intro, because a click finishes the activity it belongs to.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
            // The dialog appears only after the network answers, so the looper runs until an
            // AlertDialog is the latest dialog and is showing.
            assertTrue(Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 20000));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("업데이트", shadowOf(dialog).getTitle().toString());

            dialog.getButton(button).performClick();
            Harness.settle(200);

            assertTrue(intro.isFinishing());
            // Clears the record of dialogs, so the next round's wait cannot match the dialog from
            // this round.
            ShadowDialog.reset();
        }
        // Reads every activity started during both rounds, one at a time, until nextStarted
        // returns null.
        for (Intent started; (started = Harness.nextStarted()) != null; ) {
            assertNotEquals(Main.class.getName(), String.valueOf(started.getComponent()));
        }
    }

    @Test
    public void withoutNetworkTheErrorDialogClosesTheApp() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Takes away the active network info. The dialog is read right after setup with no
        // waiting, so Intro must show it while it is being created.
        shadowOf(cm).setActiveNetworkInfo(null);

        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("네트워크 오류", shadowOf(dialog).getTitle().toString());
        // The positive button, plus 100 ms of looper time for the click to take effect, must
        // finish Intro.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle(100);
        assertTrue(intro.isFinishing());
    }
}
