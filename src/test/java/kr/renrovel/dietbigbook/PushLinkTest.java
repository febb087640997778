package kr.renrovel.dietbigbook;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.renrovel.dietbigbook.gcm.GcmIntentService;
import kr.renrovel.dietbigbook.view.DetailView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GCM pushes, dietbigbook:// links into a detail, SampleActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushLinkTest {

    Context context;
    NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        Harness.resetServer();
        context = RuntimeEnvironment.getApplication();
        // Posted notifications are read through this manager's shadow.
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void contentPushPostsOneNotificationThatOpensTheDetailFromAPush() throws Exception {
        push("content", "3", null);
        // A content push posts exactly one notification. Its big text is the message's subject and
        // its text is the message's content.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("아침 스트레칭", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("새 글이 올라왔어요", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The badge_count extra "3" arrives in the badge broadcast as the int 3.
        assertEquals(3, lastBadge());

        // getSavedIntent gives back the intent wrapped by the notification's PendingIntent. It
        // must open DetailView and mark the visit with push_yn "Y".
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DetailView.class.getName(), tap.getComponent().getClassName());
        assertEquals("Y", tap.getStringExtra("push_yn"));
        DetailView detail = Harness.open(DetailView.class, tap);
        TextView title = detail.findViewById(R.id.txtContnetTitle);
        // The title comes from the server, so the looper runs until it matches the item's subject.
        assertTrue(Harness.idleUntil(() -> "아침 스트레칭".contentEquals(title.getText()), 20000));
    }

    @Test
    public void commentPushWithAServedImageShowsItAsBigPicture() throws Exception {
        // while the picture is on its way the service keeps running and the wake lock stays held
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().pause();
        GcmIntentService service = start(message("comment", "1", "http://media.example/dietbigbook_app/image/cont/c1_2.jpg"));
        Harness.settle(300);
        // With the loader paused for 300 ms, the service has not stopped itself and the wake lock
        // is still held.
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Resuming lets the download finish. The service must then stop itself and release the
        // lock.
        ImageLoader.getInstance().resume();
        assertTrue(Harness.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 20000));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The fetched image is set as the big picture, and the message content becomes the summary
        // text.
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("새 글이 올라왔어요", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals("1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("InfoId"));
    }

    @Test
    public void pushesThatAreOffErrorsDeletedOrWithoutTypeAreDroppedAndBadBadgesLeftAlone() throws Exception {
        // With push_yn "N", the message is still delivered, but push() does not wait for a
        // notification. None may appear.
        SharePrefUtil.setValue(context, "push_yn", "N");
        push("content", "2", null);
        SharePrefUtil.setValue(context, "push_yn", "Y");
        // Messages whose message_type is send_error or deleted_messages are dropped.
        for (String type : new String[]{"send_error", "deleted_messages"}) {
            Intent gcm = message("content", "2", null);
            gcm.putExtra("message_type", type);
            deliver(gcm);
        }
        // A message with no push_type is dropped as well.
        push(null, "2", null);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // None of the dropped messages sent a badge broadcast, so lastBadge still reports -1.
        assertEquals(-1, lastBadge());

        // "many" is not a number, so the notification is posted but no badge broadcast is sent.
        push("content", "many", null);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(-1, lastBadge());
        // A "notice" push adds no notification, so the count stays at 1.
        deliver(message("notice", "2", null));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void dietbigbookLinkResolvesToTheDetailOfItsItem() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dietbigbook://detail?content_type=2&info_id=2&push_yn=Y"));
        // Resolving through the package manager shows that the manifest routes this scheme and
        // host to DetailView.
        ResolveInfo ri = context.getPackageManager().resolveActivity(link, 0);
        assertEquals(DetailView.class.getName(), ri.activityInfo.name);

        // setClassName makes the link explicit so Robolectric can build the activity from it. The
        // detail must then load the title of item 2.
        DetailView detail = Harness.open(DetailView.class, link.setClassName(ri.activityInfo.packageName, ri.activityInfo.name));
        TextView title = detail.findViewById(R.id.txtContnetTitle);
        assertTrue(Harness.idleUntil(() -> "하루 만보 걷기".contentEquals(title.getText()), 20000));
    }

    @Test
    public void sampleScreenOpensAndItsBackButtonClosesIt() {
        SampleActivity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        // visibleTexts collects only the text of visible TextViews, in layout order.
        Harness.visibleTexts(sample.getWindow().getDecorView(), texts);
        assertTrue(texts.contains("샘플"));

        ArrayList<View> back = new ArrayList<>();
        // Collects the views whose text contains this label, and clicks the first one, which must
        // finish the activity.
        sample.getWindow().getDecorView().findViewsWithText(back, "뒤로", View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        assertTrue(sample.isFinishing());
    }

    static Intent message(String pushType, String badge, String imgUrl) {
        // Uses the GCM receive action that the manifest's receiver listens for. info_id and
        // content_type are always "1", and a null argument is stored as a null extra.
        Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE");
        i.putExtra("push_type", pushType);
        i.putExtra("info_id", "1");
        i.putExtra("content_type", "1");
        i.putExtra("subject", "아침 스트레칭");
        i.putExtra("content", "새 글이 올라왔어요");
        i.putExtra("imgurl", imgUrl);
        i.putExtra("badge_count", badge);
        return i;
    }

    void push(String pushType, String badge, String imgUrl) throws Exception {
        deliver(message(pushType, badge, imgUrl));
        // Waits for a notification only when the message has a type and push is not switched off.
        // In the other cases the caller checks that none was posted.
        if (pushType != null && !"N".equals(SharePrefUtil.getValue(context, "push_yn"))) {
            assertTrue(Harness.idleUntil(() -> shadowOf(nm).getAllNotifications().size() > 0, 20000));
        }
    }

    /** Sends the GCM broadcast; the manifest's receiver starts the service, run here as the system does. */
    void deliver(Intent gcm) {
        // Returns only after the service has stopped itself and the wake lock is released, so the
        // next message starts from a clean state.
        GcmIntentService service = start(gcm);
        assertTrue(Harness.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 20000));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    GcmIntentService start(Intent gcm) {
        // Running the looper lets the receiver handle the broadcast. The receiver must ask for
        // GcmIntentService and take a wake lock. Robolectric only records the started service, so
        // it is then created and started here with flags 0 and start id 1.
        context.sendBroadcast(gcm);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        return Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1).get();
    }

    /** The badge count of the last badge broadcast, -1 when none was sent. */
    int lastBadge() {
        // Walks all sent broadcasts in order, so the last BADGE_COUNT_UPDATE wins. A badge
        // broadcast without the extra also gives -1.
        int badge = -1;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                badge = i.getIntExtra("badge_count", -1);
            }
        }
        return badge;
    }
}
