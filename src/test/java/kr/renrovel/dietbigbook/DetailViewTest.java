/*
 * Robolectric tests that open DetailView with the extras a list would pass, drive its widgets, and
 * check both the screen and the server's recorded state. Each test starts from a freshly reset
 * server through Harness. open() and idle() wait for the screen's network flag to clear, then run
 * the main looper a little longer so the delayed comment list layout is in place before any
 * assertion. find() and marked() scan JSON arrays from Harness.state() to confirm that likes,
 * favourites, shares, comments and pushes reached the server. Media answers media-store queries
 * with one fixed path, which lets the picture test walk the album and camera flows through
 * cropping and upload.
 */
package kr.renrovel.dietbigbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.felipecsl.gifimageview.library.library.GifImageView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.imageio.ImageIO;

import kr.co.lorvotec.common.cview.CImageView;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.renrovel.dietbigbook.dialog.LoginDialog;
import kr.renrovel.dietbigbook.view.DetailView;
import kr.renrovel.dietbigbook.view.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen (DetailView) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {

    /**
     * Path prefix that the admin calls and endpoint names below are appended to.
     */
    static final String API = "/dietbigbook_app/api/";
    Context context;

    @Before
    public void setUp() throws Exception {
        // Every count asserted below, such as 14 likes, 1 share or 22 comments, assumes this fresh
        // server state, so the reset must run first.
        Harness.resetServer();
        context = RuntimeEnvironment.getApplication();
        // The audio stream of content 2 (Robolectric's player plays nothing without it).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://app.example/dietbigbook_app/audio/a2.mp3"),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    /** Opens the detail as the lists do and waits for it and its comments. */
    DetailView open(String type, String id, String pushYn) {
        // ContentType and InfoId are the extras the screen reads; push_yn is added only when
        // given, so null models a normal open and "Y" a push-launched one, as the back test uses.
        Intent i = new Intent(context, DetailView.class).putExtra("ContentType", type).putExtra("InfoId", id);
        DetailView d = Harness.open(DetailView.class, pushYn == null ? i : i.putExtra("push_yn", pushYn));
        idle(d);
        return d;
    }

    /** Waits for the request in flight, then for the delayed comment list measuring. */
    static void idle(DetailView d) {
        // isNetwork is the screen's in-flight flag; the 15 s bound makes a hung request fail the
        // test instead of letting it read half-filled views.
        assertTrue(Harness.idleUntil(() -> !d.isNetwork, 15000));
        // 500 ms of main-looper time lets the posted comment-list measuring run; without it,
        // ListView child counts can still be stale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The bar entry (like, comments, share) that holds the given count. */
    static void clickBar(DetailView d, int countId) {
        ((View) d.findViewById(countId).getParent()).performClick();
        // A bar tap may start a request, so the screen is idled before the caller asserts.
        idle(d);
    }

    static JsonObject find(String list, String key, String value) throws Exception {
        // Linear scan that returns the first object whose key holds value as a string, or null
        // when no row matches.
        for (JsonElement e : Harness.state().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * True when any row of the list pairs memberId with infoId; the like and bookmark toggles are
     * verified through the likes and favos arrays this way.
     */
    static boolean marked(String list, String memberId, String infoId) throws Exception {
        for (JsonElement e : Harness.state().getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("member_id").getAsString().equals(memberId) && o.get("info_id").getAsString().equals(infoId)) {
                return true;
            }
        }
        return false;
    }

    static ListView comments(DetailView d) {
        return d.findViewById(R.id.grid_view);
    }

    static String comtText(ListView lv, int row) {
        // row is a laid-out child index, not an adapter position, so only rows currently on screen
        // can be read.
        return ((TextView) lv.getChildAt(row).findViewById(R.id.text_comt)).getText().toString().trim();
    }

    @Test
    public void contentAndGoodsDetailFillFromTheServerWithHelpOnFirstVisitAndRefresh() throws Exception {
        // the audio stream takes 2 s to prepare: the screen does not wait for it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://app.example/dietbigbook_app/audio/a2.mp3"),
                new ShadowMediaPlayer.MediaInfo(65000, 2000));
        // open must return within 2 s of uptime although the player needs 2000 ms to prepare,
        // which proves the screen does not block on audio; the 2 s idle afterwards lets
        // preparation finish so the play icon can be checked.
        long start = SystemClock.uptimeMillis();
        DetailView d = open("2", "2", null);
        assertTrue(SystemClock.uptimeMillis() - start < 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ImageView play = d.findViewById(R.id.btnAudioPlayStop);
        assertEquals(R.drawable.audio_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        assertEquals(View.VISIBLE, d.findViewById(R.id.topHelp).getVisibility());
        assertEquals("하루 만보 걷기", text(d, R.id.txtContnetTitle));
        assertEquals("2016-03-02 09:00:00", text(d, R.id.txtDate));
        assertTrue(shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadData().data.startsWith("<p>하루 만보 걷기 방법"));
        assertEquals("14", text(d, R.id.text_like_cnt));
        assertEquals("2", text(d, R.id.text_share_cnt));
        assertEquals("0", text(d, R.id.text_comt_cnt));
        assertEquals(View.VISIBLE, d.findViewById(R.id.layoutAudio).getVisibility());
        // The 65000 ms duration from MediaInfo is shown as minutes and seconds: 65 s is 1 min 5 s,
        // so "01:05".
        assertEquals("01:05", text(d, R.id.audioSeekTime));

        // Another member likes it; pulling to refresh shows the new count.
        Harness.admin("POST", API + "api_like_modify.php", "content_type=2&info_id=2&member_id=2&like_stat=0");
        // Member 2's like was written straight to the server, so only the refresh reload can move
        // the count from 14 to 15.
        Harness.pullToRefresh(d.findViewById(R.id.layout_reflash));
        idle(d);
        assertEquals("15", text(d, R.id.text_like_cnt));

        // Content type 5 opens the goods layout, which shows price, shipping, badges and the goods
        // bottom bar and has no audio section.
        DetailView g = open("5", "1", null);
        assertEquals(View.GONE, g.findViewById(R.id.topHelp).getVisibility());
        assertEquals("단백질 쉐이크 특가", text(g, R.id.text_subject));
        assertEquals("단백질 쉐이크", text(g, R.id.text_sub_subject));
        assertEquals("10,900 원", text(g, R.id.text_price));
        assertEquals("무료배송", text(g, R.id.text_freetrans));
        assertEquals(View.VISIBLE, g.findViewById(R.id.img_hotdeal).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.mgNewGoods).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.layoutAudio).getVisibility());
        assertEquals(View.VISIBLE, g.findViewById(R.id.layoutGoodsBottomBar).getVisibility());
        ViewGroup images = g.findViewById(R.id.layout_content_bottom);
        // The bottom images are built from the response: a CImageView first and a GifImageView
        // second, whose drawable arrives asynchronously, hence the wait of up to 10 s before
        // checking that it animates.
        assertEquals(2, images.getChildCount());
        assertTrue(images.getChildAt(0) instanceof CImageView);
        GifImageView gif = (GifImageView) images.getChildAt(1);
        assertTrue(Harness.idleUntil(() -> gif.getDrawable() != null, 10000));
        assertTrue(gif.isAnimating());
    }

    @Test
    public void likeAndBookmarkAskForLoginReloadForTheMemberAndToggle() throws Exception {
        // Another member's comment, and member 1's bookmark made elsewhere.
        Harness.admin("POST", API + "api_comt_insert_page_push.php", "content_type=2&info_id=2&member_id=2&comt=hi");
        Harness.admin("POST", API + "api_favo_modify.php", "content_type=2&info_id=2&member_id=1&favo_stat=0");
        DetailView d = open("2", "2", null);
        // Still logged out, the bookmark shows unselected even though member 1 has one on the
        // server.
        assertFalse(d.findViewById(R.id.btn_bookmark).isSelected());

        // While logged out, a like tap opens the LoginDialog instead of liking.
        clickBar(d, R.id.text_like_cnt);
        LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        login.edit_id.setText("user1@test.example");
        login.edit_pass.setText("pass1234");
        login.findViewById(R.id.btn_login).performClick();
        idle(d);
        assertFalse(login.isShowing());
        // Login stores MemberId 1 and reloads the detail for that member, which selects the
        // bookmark and lists the single seeded comment.
        assertEquals("1", SharePrefUtil.getValue(context, "MemberId"));
        assertTrue(d.findViewById(R.id.btn_bookmark).isSelected());
        assertEquals(1, comments(d).getAdapter().getCount());

        // Now logged in, the same tap likes: 14 becomes 15, the count turns selected and a likes
        // row for member 1 and info 2 exists.
        clickBar(d, R.id.text_like_cnt);
        assertEquals("15", text(d, R.id.text_like_cnt));
        assertTrue(d.findViewById(R.id.text_like_cnt).isSelected());
        assertTrue(marked("likes", "1", "2"));
        // The bookmark tap removes member 1's existing favourite, both on screen and in favos.
        d.findViewById(R.id.btn_bookmark).performClick();
        idle(d);
        assertFalse(d.findViewById(R.id.btn_bookmark).isSelected());
        assertFalse(marked("favos", "1", "2"));
    }

    @Test
    public void likeAndBookmarkFlipBackOnASecondTap() throws Exception {
        // A stored MemberId skips the login dialog; content 1 is already bookmarked by member 1,
        // as the first assertion shows.
        SharePrefUtil.setValue(context, "MemberId", "1");
        DetailView d = open("1", "1", null);
        assertTrue(d.findViewById(R.id.btn_bookmark).isSelected());

        // Two taps like and then unlike, so the count ends at 7 on screen and in cont_info, with
        // no like row left.
        clickBar(d, R.id.text_like_cnt);
        clickBar(d, R.id.text_like_cnt);
        assertEquals("7", text(d, R.id.text_like_cnt));
        assertFalse(d.findViewById(R.id.text_like_title).isSelected());
        assertFalse(marked("likes", "1", "1"));
        assertEquals("7", find("cont_info", "info_id", "1").get("like_cnt").getAsString());
        // Two bookmark taps unmark and then re-mark, ending selected with the favos row back.
        d.findViewById(R.id.btn_bookmark).performClick();
        idle(d);
        d.findViewById(R.id.btn_bookmark).performClick();
        idle(d);
        assertTrue(d.findViewById(R.id.btn_bookmark).isSelected());
        assertTrue(marked("favos", "1", "1"));
    }

    /**
     * Opens the share dialog from the bar, taps one target in it, then waits for the share-count
     * request.
     */
    static void share(DetailView d, int target) {
        clickBar(d, R.id.text_share_cnt);
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
        idle(d);
    }

    @Test
    public void shareByKakaoTalkStoryFacebookAndUrlCountsEachShare() throws Exception {
        // Registering these packages makes the screen treat the three share apps as installed.
        for (String pkg : new String[]{"com.kakao.talk", "com.kakao.story", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        DetailView d = open("1", "1", null);

        share(d, R.id.layout_kakaotalk);
        // Harness.nextStarted hands back started intents in order, so each share is checked
        // through the intent it fired.
        Uri talk = Harness.nextStarted().getData();
        assertEquals("kakaolink", talk.getScheme());
        // The link's button URL carries the content's ids together with push_yn=Y.
        assertTrue(talk.getQueryParameter("button_url").contains("info_id=1&content_type=1&push_yn=Y"));
        share(d, R.id.layout_kakaostory);
        assertTrue(Harness.nextStarted().getDataString().startsWith("storylink://posting?post=http://app.example/s/c1"));
        share(d, R.id.layout_facebook);
        Intent fb = Harness.nextStarted();
        assertEquals(Intent.ACTION_SEND, fb.getAction());
        assertEquals("com.facebook.katana", fb.getPackage());
        assertTrue(fb.getStringExtra(Intent.EXTRA_TEXT).endsWith("detail.php?id=1&cate=1"));
        // The URL target starts nothing; it puts the short link on the clipboard.
        share(d, R.id.layout_url);
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.example/s/c1", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Four shares on top of the starting count of 1 give 5, both on screen and in cont_info.
        assertEquals("5", text(d, R.id.text_share_cnt));
        assertEquals("5", find("cont_info", "info_id", "1").get("share_cnt").getAsString());
    }

    @Test
    public void shareToAnAppThatIsNotInstalledOnlyTellsSoAndCountsNothing() throws Exception {
        // No packages are installed in this test, so every app target is missing.
        DetailView d = open("1", "1", null);
        int[] targets = {R.id.layout_kakaotalk, R.id.layout_kakaostory, R.id.layout_facebook};
        int[] notices = {R.string.have_not_kakaotalk, R.string.have_not_kakaostory, R.string.have_not_facebook};
        // Each target shows its own not-installed toast and starts no intent; the count stays at 1
        // on screen and on the server.
        for (int i = 0; i < targets.length; i++) {
            share(d, targets[i]);
            assertEquals(context.getString(notices[i]), ShadowToast.getTextOfLatestToast());
            assertNull(Harness.nextStarted());
        }
        assertEquals("1", text(d, R.id.text_share_cnt));
        assertEquals("1", find("cont_info", "info_id", "1").get("share_cnt").getAsString());
    }

    @Test
    public void commentsLoadPageByPagePostShowAndDeleteOwn() throws Exception {
        SharePrefUtil.setValue(context, "MemberId", "1");
        DetailView d = open("1", "1", null);
        ListView lv = comments(d);
        // The first page lays out 20 rows while the header reports all 22 comments.
        assertEquals(20, lv.getChildCount());
        assertEquals("22", text(d, R.id.txtCommentCount));
        assertEquals("응원합니다 3", comtText(lv, 0));

        // More loads the remaining 2 rows, which puts an earlier comment first; the button hides
        // because nothing is left to load.
        d.findViewById(R.id.btMoreComment).performClick();
        idle(d);
        assertEquals(22, lv.getChildCount());
        assertEquals("응원합니다 1", comtText(lv, 0));
        assertEquals(View.GONE, d.findViewById(R.id.btMoreComment).getVisibility());

        View scroll = d.findViewById(R.id.layoutContentScrollView);
        assertEquals(0, scroll.getScrollY());
        clickBar(d, R.id.text_comt_cnt);
        // lv.getTop() is relative to its parent, so the parent's top is added to get the list's
        // offset inside the scroll content; the check asserts the list overlaps the visible window
        // after scrolling.
        int listTop = ((View) lv.getParent()).getTop() + lv.getTop();
        assertTrue(scroll.getScrollY() > 0);
        assertTrue(listTop < scroll.getScrollY() + scroll.getHeight() && listTop + lv.getHeight() > scroll.getScrollY());

        ((EditText) d.findViewById(R.id.edit_comt)).setText("좋아요");
        // sendMsg posts the edit text: the count goes from 22 to 23, the new comment shows in row
        // 19 and the box is cleared.
        d.sendMsg(null);
        idle(d);
        assertEquals("23", text(d, R.id.text_comt_cnt));
        assertEquals("좋아요", comtText(lv, 19));
        assertEquals("", text(d, R.id.edit_comt));

        // Deleting one's own comment first asks for confirmation; the positive button removes it,
        // so the count returns to 22, 19 rows are laid out and comt_info holds 22.
        lv.getChildAt(19).findViewById(R.id.img_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(d);
        assertEquals("22", text(d, R.id.text_comt_cnt));
        assertEquals(19, lv.getChildCount());
        assertEquals(22, Harness.state().getAsJsonArray("comt_info").size());
    }

    @Test
    public void taggedNicknamesGoOutInPushNickname() throws Exception {
        // Member 2 writes here, tagging nicknames taken from existing comments.
        SharePrefUtil.setValue(context, "MemberId", "2");
        DetailView d = open("1", "1", null);
        ListView lv = comments(d);
        // Tapping a row's nickname inserts it as a tag; tags are separated by no-break spaces,
        // hence the replace before comparing.
        lv.getChildAt(0).findViewById(R.id.text_nick).performClick();
        lv.getChildAt(1).findViewById(R.id.text_nick).performClick();
        EditText edit = d.findViewById(R.id.edit_comt);
        edit.append("힘내요");
        assertEquals("dieter runner 힘내요", edit.getText().toString().replace('\u00a0', ' '));

        // Each tagged nickname gets its own push row, so two tags give two pushes.
        d.sendMsg(null);
        idle(d);
        assertEquals(2, Harness.state().getAsJsonArray("pushes").size());
        assertTrue(find("pushes", "nick_name", "dieter") != null && find("pushes", "nick_name", "runner") != null);
        assertEquals("dieter runner 힘내요", comtText(lv, 19).replace('\u00a0', ' '));

        // deleting one character of a tag removes the whole tag
        lv.getChildAt(0).findViewById(R.id.text_nick).performClick();
        // After one tag and one typed character, deleting index 3 lands inside the six-letter tag;
        // the whole tag goes, leaving only the separator and the typed text.
        edit.append("굿");
        edit.getText().delete(3, 4);
        assertEquals(" 굿", edit.getText().toString().replace('\u00a0', ' '));
    }

    /** Stands in for the media store: every picture it is asked about lives at path. */
    public static class Media extends ContentProvider {
        /**
         * Set by the test between steps; while it is null, every query returns an empty cursor.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI and all arguments and returns a one-column DATA cursor with zero or one
         * row.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (path != null) {
                c.addRow(new Object[]{path});
            }
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A PNG of random pixels (it hardly compresses: about 3 bytes a pixel). */
    static File noise(File f, int size) throws Exception {
        // Seeding with size gives the same pixels for the same size; nextInt(0x1000000) picks any
        // 24-bit RGB value, and i % size, i / size walk columns and rows. For size 600, 360000
        // pixels at about 3 bytes each give roughly 1 MB, above the 512000-byte bound checked
        // later.
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(size);
        for (int i = 0; i < size * size; i++) {
            img.setRGB(i % size, i / size, r.nextInt(0x1000000));
        }
        ImageIO.write(img, "png", f);
        return f;
    }

    @Test
    public void pictureFromAlbumOrCameraIsCroppedShrunkUnder500KbAndPosted() throws Exception {
        SharePrefUtil.setValue(context, "MemberId", "1");
        // With no path, the gallery lookup finds no row for the picked image.
        Media.path = null;
        Robolectric.setupContentProvider(Media.class, "media");
        DetailView d = open("2", "2", null);
        // an album pick the gallery has no record of leaves nothing to crop
        d.addImage(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_album).performClick();
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertNull(shadowOf(d).getNextStartedActivityForResult());
        // From here on, album lookups resolve to a 200-pixel noise PNG.
        Media.path = noise(new File(context.getCacheDir(), "album.png"), 200).getPath();

        // The loop runs the album way first and the camera way second; both go through cropping
        // before sending.
        for (int way : new int[]{R.id.layout_album, R.id.layout_camera}) {
            d.addImage(null);
            ShadowDialog.getLatestDialog().findViewById(way).performClick();
            Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
            if (way == R.id.layout_album) {
                assertEquals(Intent.ACTION_PICK, pick.getAction());
                shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            } else {
                // The camera result is written to the EXTRA_OUTPUT file the screen chose, so a
                // 300-pixel image goes there and the result carries no data.
                noise(new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300);
                shadowOf(d).receiveResult(pick, Activity.RESULT_OK, null);
                ((EditText) d.findViewById(R.id.edit_comt)).setText("사진과 글");
            }
            Intent crop = shadowOf(d).getNextStartedActivityForResult().intent;
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            // A 600-pixel crop is well over 512000 bytes, so the screen must shrink it before
            // uploading.
            File cropped = noise(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 600);
            assertTrue(cropped.length() > 512000);
            shadowOf(d).receiveResult(crop, Activity.RESULT_OK, null);
            assertEquals(View.VISIBLE, d.findViewById(R.id.layout_image).getVisibility());
            if (way == R.id.layout_album) {
                // an upload that reaches no server keeps the picture for the next try
                d.isNetwork = true;
                d.callNetwork("http://offline.example", API + "api_comt_insert_page_push.php", new HashMap<>(), new ArrayList<>());
                idle(d);
                assertTrue(d.img_file.exists());
            }
            d.sendMsg(null);
            idle(d);
        }

        // Two picture comments give a count of 2, and the camera one with text is in the second
        // row.
        assertEquals("2", text(d, R.id.text_comt_cnt));
        assertEquals("사진과 글", comtText(comments(d), 1));
        // Comments 23 and 24 are the two uploads; each stored image must download as non-empty and
        // under 512000 bytes.
        for (String id : new String[]{"23", "24"}) {
            String path = find("comt_info", "comt_id", id).get("img_path").getAsString();
            try (InputStream in = new URL("http://service.example" + path).openStream()) {
                int size = in.readAllBytes().length;
                assertTrue(size > 0 && size < 512000);
            }
        }
        assertEquals(View.VISIBLE, comments(d).getChildAt(0).findViewById(R.id.layout_img).getVisibility());
    }

    @Test
    public void goodsButtonsOpenCardPurchaseOrNoticeAndTheKakaoChannel() {
        // Goods item 1 has a card link: m1 opens it and m3 opens an external link whose host is
        // checked.
        DetailView g = open("5", "1", null);
        g.findViewById(R.id.btn_s_m1).performClick();
        assertEquals("http://shop.example/card/1", Harness.nextStarted().getDataString());
        g.findViewById(R.id.btn_s_m3).performClick();
        assertEquals("goto.kakao.com", Harness.nextStarted().getData().getHost());

        // Goods item 2 has no card link, so m1 only shows a toast and starts nothing.
        DetailView noCard = open("5", "2", null);
        noCard.findViewById(R.id.btn_s_m1).performClick();
        assertEquals(context.getString(R.string.notice_goods_not_card), ShadowToast.getTextOfLatestToast());
        assertNull(Harness.nextStarted());
    }

    @Test
    public void innerAdAndShortShopGoBackToMainOnTheShopTab() {
        // Main starts on page 0, then is paused and stopped as if the detail screen covered it.
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        ViewPager pager = main.get().findViewById(R.id.pager_content);
        for (int button : new int[]{R.id.ivInnerAD, R.id.btnShortShop}) {
            pager.setCurrentItem(0);
            main.pause().stop();
            DetailView d = open("1", "1", null);
            // Either button finishes the detail; when Main comes back it shows pager page 2.
            d.findViewById(button).performClick();
            assertTrue(d.isFinishing());
            main.restart().start().resume();
            // 100 ms of settling lets the posted page switch run before it is read.
            Harness.settle(100);
            assertEquals(2, pager.getCurrentItem());
        }
    }

    @Test
    public void backFromAPushedDetailGoesThroughTheAdStepToMain() {
        // Without push_yn, back simply finishes and starts nothing.
        DetailView plain = open("1", "1", null);
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        assertNull(Harness.nextStarted());

        // With ad_enable set and a push-launched detail, back starts Main and finishes the screen.
        SharePrefUtil.setValue(context, "ad_enable", "true");
        DetailView d = open("1", "1", "Y");
        d.onBackPressed();
        Harness.settle(100);
        assertEquals(Main.class.getName(), Harness.nextStarted().getComponent().getClassName());
        assertTrue(d.isFinishing());
        // A further back while the screen is already leaving only shows the wait toast.
        d.onBackPressed();
        assertEquals("화면 이동중 입니다. 잠시만 기다려주세요.", ShadowToast.getTextOfLatestToast());
    }
}
