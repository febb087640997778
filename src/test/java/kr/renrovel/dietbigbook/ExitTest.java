/*
 * Robolectric tests for pressing back on Main. When the server returns exit popups, back shows an
 * ExitADDialog whose rows open their links and whose exit entry finishes Main. With an empty popup
 * list, a refused or failed popup request, or no network, back shows the NOTICE toast and a second
 * back inside the time window closes the app. pressBack waits for the popup answer and the toast
 * or finish it leads to, and each test starts from a reset server.
 */
package kr.renrovel.dietbigbook;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import kr.renrovel.dietbigbook.dialog.ExitADDialog;
import kr.renrovel.dietbigbook.view.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back on Main, the exit popups from the server or the press-twice close. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /**
     * Toast shown by the first back when no popup appears; the tests compare it by exact text.
     */
    static final String NOTICE = "뒤로 버튼을 한번 더 누르면 앱이 종료 됩니다.";

    Context context;

    @Before
    public void setUp() throws Exception {
        Harness.resetServer();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void backShowsTheServersExitPopupsWhoseEntriesOpenTheirLinksAndExitCloses() throws Exception {
        Main main = (Main) Harness.launchApp();

        main.onBackPressed();
        // The popup list arrives over the network, so the test waits up to 20 s for the dialog to
        // be showing.
        assertTrue(Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ExitADDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview);
        // Rows are laid out asynchronously; the server's list has three entries.
        assertTrue(Harness.idleUntil(() -> list.getChildCount() == 3, 5000));

        int[] types = {R.drawable.i_new, R.drawable.i_best, R.drawable.i_hot};
        String[] subjects = {"다이어트 쇼핑", "운동 앱 추천", "식단 이벤트"};
        // Each row shows its rank number, subject and type icon in server order, with the new,
        // best and hot icons for rows 0 to 2.
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals((i + 1) + "위", ((TextView) row.findViewById(R.id.tvPosition)).getText().toString());
            assertEquals(subjects[i], ((TextView) row.findViewById(R.id.text_subject)).getText().toString());
            assertEquals(types[i], shadowOf(((ImageView) row.findViewById(R.id.img_type)).getDrawable()).getCreatedFromResId());
        }
        assertEquals("이번주 특가 상품", ((TextView) list.getChildAt(0).findViewById(R.id.tvExplain)).getText().toString());
        ImageView icon = list.getChildAt(2).findViewById(R.id.img_icon);
        // The row icon is a remote image, so the test waits for its drawable.
        assertTrue(Harness.idleUntil(() -> icon.getDrawable() != null, 10000));

        // Drains any earlier intent so the next read is the one from the row click.
        Harness.nextStarted();
        list.getChildAt(1).performClick();
        Intent link = Harness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.example.fit", link.getDataString());
        // Opening a row's link leaves Main running; only the exit entry finishes it.
        assertFalse(main.isFinishing());

        dialog.findViewById(R.id.layout_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutNetworkOrWithoutPopupsBackTwiceWithinOneAndAHalfSecondsCloses() throws Exception {
        Main main = (Main) Harness.launchApp();
        // An empty exit_ad_info on the server means back finds no popups.
        Harness.admin("POST", "/__set", "exit_ad_info=[]");

        // The first back shows the notice; after 1600 ms, past the 1.5 s window, back shows it
        // again, and an immediate third back closes.
        pressBack(main, true);
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(1600));
        pressBack(main, true);
        pressBack(main, false);
        assertTrue(main.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitADDialog);

        // a refused or failed popup request closes the same way
        main = (Main) Harness.launchApp();
        ShadowToast.reset();
        // A ret_code of F counts as no popups, so the notice shows; a failed request that follows
        // right after finishes Main.
        main.successListener("{\"ret_code\":\"F\"}", "/dietbigbook_app/api/api_popup_list.php");
        assertEquals(NOTICE, ShadowToast.getTextOfLatestToast());
        main.errorListener("", "/dietbigbook_app/api/api_popup_list.php");
        assertTrue(main.isFinishing());

        main = (Main) Harness.launchApp();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, back does not wait for the server: the notice shows at once and
        // a second back closes.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(NOTICE, ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Back on Main with network: waits for the popup answer and the close notice it leads to. */
    static void pressBack(Main main, boolean notice) {
        // Clearing toasts first keeps a stale notice from satisfying the wait below.
        ShadowToast.reset();
        main.onBackPressed();
        if (notice) {
            assertTrue(Harness.idleUntil(() -> NOTICE.equals(ShadowToast.getTextOfLatestToast()), 20000));
            assertFalse(main.isFinishing());
        } else {
            assertTrue(Harness.idleUntil(main::isFinishing, 20000));
        }
    }
}
