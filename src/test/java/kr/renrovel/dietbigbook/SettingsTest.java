/*
 * Robolectric tests that drive the settings, profile-edit and notice screens against the server
 * Harness runs, checking screen texts, SharedPreferences values, the intents each tap starts and
 * the member records the server keeps afterwards. The open helpers build an activity and then wait
 * until its first server answer has filled a view, so assertions never read an empty screen.
 * Picture flows go in a fixed order: a dialog row is tapped, the test answers the pick or camera
 * intent, then answers the crop intent, and only then does the new picture show and get uploaded
 * on save. The Gallery provider supplies the file path that an album pick resolves to.
 */
package kr.renrovel.dietbigbook;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.renrovel.dietbigbook.view.Main;
import kr.renrovel.dietbigbook.view.NoticeView;
import kr.renrovel.dietbigbook.view.ProfileEdit;
import kr.renrovel.dietbigbook.view.SettingView;

import static kr.renrovel.dietbigbook.AccountTest.find;
import static kr.renrovel.dietbigbook.AccountTest.member;
import static kr.renrovel.dietbigbook.AccountTest.root;
import static kr.renrovel.dietbigbook.AccountTest.text;
import static kr.renrovel.dietbigbook.AccountTest.toastAfter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, profile and notices against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application context, reassigned before every test and used for all SharePrefUtil reads
     * and writes, such as MemberId and push_yn.
     */
    Context context;

    @Before
    public void setUp() throws Exception {
        // The member assertions below, such as member 2 keeping "pass5678", assume each test
        // starts from the state resetServer gives, not from a state that an earlier test's save
        // left behind.
        Harness.resetServer();
        context = RuntimeEnvironment.getApplication();
    }

    /** The gallery the album pick reads from: one picture file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself; a test sets this
         * before the pick result arrives, and null makes query return an empty cursor.
         */
        static File picture;

        public boolean onCreate() { return true; }

        /**
         * Ignores the uri and selection and answers with at most one row holding the file path.
         * Only a one-column projection works, since MatrixCursor.addRow rejects a row whose length
         * differs from the column count.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            if (picture != null) {
                c.addRow(new Object[]{picture.getPath()});
            }
            return c;
        }

        /**
         * The album pick only queries, so the remaining operations answer null or 0.
         */
        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String where, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Creates the missing parent directories (the cache gallery folder or the camera output
     * folder), writes a 40x30 all-black PNG, and returns its bytes so a test can compare them byte
     * for byte with what the server later serves.
     */
    static byte[] writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return Files.readAllBytes(file.toPath());
    }

    static String startedClass() {
        // Takes the next started intent; if nothing was started, nextStarted gives null and this
        // throws NullPointerException.
        return Harness.nextStarted().getComponent().getClassName();
    }

    static String background(View v) {
        // Gives the name of the drawable resource that the background was inflated from, for
        // example "set_on", as recorded by Robolectric's drawable shadow.
        return v.getResources().getResourceEntryName(shadowOf(v.getBackground()).getCreatedFromResId());
    }

    static boolean showsDefaultPicture(ProfileEdit view) {
        ImageView img = view.findViewById(R.id.img_profile);
        // A bitmap decoded from a picked or downloaded file has no resource id, so this is true
        // only while the placeholder pro_image is shown.
        return shadowOf(img.getDrawable()).getCreatedFromResId() == R.drawable.pro_image;
    }

    SettingView openSettings() {
        SettingView view = Robolectric.buildActivity(SettingView.class).setup().get();
        TextView version = view.findViewById(R.id.text_verstion);
        // The version text is filled only after the server answers, so this waits up to 15000 ms
        // for it.
        assertTrue(Harness.idleUntil(() -> version.getText().length() > 0, 15000));
        return view;
    }

    ProfileEdit openProfile(String memberId) {
        // MemberId must be stored before the activity is built, because ProfileEdit loads that
        // member's record during setup.
        SharePrefUtil.setValue(context, "MemberId", memberId);
        ProfileEdit view = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        TextView id = view.findViewById(R.id.text_id);
        assertTrue(Harness.idleUntil(() -> id.getText().length() > 0, 15000));
        return view;
    }

    /** Opens the picture dialog and taps one of its rows. */
    static void pick(ProfileEdit view, String row) {
        view.findViewById(R.id.img_profile).performClick();
        // Finds the row by its text inside the window of the most recently shown dialog.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row).performClick();
    }

    /** Answers the crop the app asks for after a pick; the crop keeps the picture as it is. */
    static void crop(ProfileEdit view) {
        Intent crop = Harness.nextStarted();
        // The app must ask for this crop after every pick or camera result, before the picture is
        // shown.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(view).receiveResult(crop, Activity.RESULT_OK, null);
    }

    static String save(ProfileEdit view) {
        // Gives the toast text shown after the save row is tapped.
        return toastAfter(() -> find(root(view), "저장").performClick());
    }

    static byte[] served(String path) throws Exception {
        // profile_path holds only a path, so the host is put in front of it.
        try (InputStream in = new URL("http://images.example" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void settingsTogglePushShowVersionAndLogOut() throws Exception {
        SharePrefUtil.setValue(context, "MemberId", "1");
        SettingView view = openSettings();
        View push = view.findViewById(R.id.btn_push);

        // The current version comes from the app and the latest from the server's store_version,
        // which are both 1.0.0 here.
        assertEquals("현재: 1.0.0 | 최신: 1.0.0", text(root(view), R.id.text_verstion));
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_profile).getVisibility());
        assertEquals("set_on", background(push));
        push.performClick();
        // Each tap flips push_yn between "Y" and "N" and swaps the background to match.
        assertEquals("N", SharePrefUtil.getValue(context, "push_yn"));
        assertEquals("set_off", background(push));
        push.performClick();
        assertEquals("Y", SharePrefUtil.getValue(context, "push_yn"));
        assertEquals("set_on", background(push));

        assertEquals("로그아웃 되었습니다.", toastAfter(() -> find(root(view), "로그아웃").performClick()));
        // Logging out leaves MemberId as an empty string.
        assertEquals("", SharePrefUtil.getValue(context, "MemberId"));
        assertEquals(Main.class.getName(), startedClass());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLinks() throws Exception {
        SharePrefUtil.setValue(context, "MemberId", "1");
        View root = root(openSettings());

        ((View) root.findViewById(R.id.text_verstion).getParent()).performClick();
        // The version row is the text view's parent, and tapping it opens the market page.
        assertEquals("market://details?id=kr.renrovel.dietbigbook", Harness.nextStarted().getDataString());
        find(root, "카카오톡 문의").performClick();
        assertEquals("http://goto.kakao.com/@sample_channel", Harness.nextStarted().getDataString());
        find(root, "이용약관").performClick();
        assertEquals("http://terms.example/web_page/register.php", Harness.nextStarted().getDataString());
        find(root, "공지사항").performClick();
        assertEquals(NoticeView.class.getName(), startedClass());
        find(root, "프로필 수정").performClick();
        assertEquals(ProfileEdit.class.getName(), startedClass());
    }

    @Test
    public void settingsHideMemberRowsWhenLoggedOutAndShowLatestOrUnknownVersion() throws Exception {
        // No MemberId is set, so the screen opens logged out.
        Harness.admin("POST", "/__set", "store_version=1.0.1");
        SettingView view = openSettings();

        assertEquals("현재: 1.0.0 | 최신: 1.0.1", text(root(view), R.id.text_verstion));
        for (int id : new int[]{R.id.layout_profile, R.id.layout_logout, R.id.logout_bar}) {
            assertEquals(View.GONE, view.findViewById(id).getVisibility());
        }

        Harness.admin("POST", "/__set", "store_version=");
        // The version is read when the screen opens, so the screen is opened again after the
        // change.
        view = openSettings();
        assertEquals("현재: 1.0.0 | 최신: 알수없음", text(root(view), R.id.text_verstion));
    }

    @Test
    public void profileSavesNicknamePasswordAndAlbumPicture() throws Exception {
        ProfileEdit view = openProfile("1");
        assertEquals("user1@test.example", text(root(view), R.id.text_id));
        assertEquals("dieter", text(root(view), R.id.text_nick));

        // a pick the gallery has no record of leaves nothing to crop
        Gallery.picture = null;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        pick(view, "앨범에서 선택");
        shadowOf(view).receiveResult(Harness.nextStarted(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        // With an empty query result, no crop intent follows.
        assertNull(Harness.nextStarted());

        Gallery.picture = new File(context.getCacheDir(), "gallery/photo.png");
        byte[] picture = writePicture(Gallery.picture);
        pick(view, "앨범에서 선택");
        Intent album = Harness.nextStarted();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(view).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The pick alone does not change the picture; it only shows after the crop result.
        assertTrue(showsDefaultPicture(view));
        crop(view);
        assertFalse(showsDefaultPicture(view));
        ((EditText) view.findViewById(R.id.text_nick)).setText("slim");
        ((EditText) view.findViewById(R.id.txtPassword)).setText("newpass");
        ((EditText) view.findViewById(R.id.txtNewPassword)).setText("newpass");

        assertEquals("수정되었습니다.", save(view));
        // member(0) is the record for MemberId "1", and member(1) is the record for "2".
        JsonObject m = member(0);
        assertEquals("slim", m.get("nick_name").getAsString());
        assertEquals("newpass", m.get("pswd").getAsString());
        // The uploaded file is served back unchanged.
        assertArrayEquals(picture, served(m.get("profile_path").getAsString()));
        assertTrue(view.isFinishing());
    }

    @Test
    public void profileChecksPasswordsAndDeletesStoredPicture() throws Exception {
        ProfileEdit view = openProfile("2");
        // Member 2 has a stored picture, so this waits until the downloaded image replaces the
        // placeholder.
        assertTrue(Harness.idleUntil(() -> !showsDefaultPicture(view), 15000));
        EditText pass = view.findViewById(R.id.txtPassword);
        EditText again = view.findViewById(R.id.txtNewPassword);

        pass.setText("abcd");
        again.setText("abce");
        assertEquals("암호가 서로 맞지 않습니다.", save(view));
        // The mismatch is caught before any request, so isNetwork stays false.
        assertFalse(view.isNetwork);
        again.setText("abc");
        pass.setText("abc");
        // Matching passwords of 3 characters are still rejected before any request.
        assertEquals("암호가 너무 짧습니다.", save(view));
        assertFalse(view.isNetwork);

        // Empty password fields leave the stored password alone, as the check of "pass5678" below
        // shows.
        pass.setText("");
        again.setText("");
        pick(view, "사진 삭제");
        assertTrue(showsDefaultPicture(view));
        assertEquals("수정되었습니다.", save(view));
        // Deleting the picture stores an empty path.
        assertEquals("", member(1).get("profile_path").getAsString());
        assertEquals("pass5678", member(1).get("pswd").getAsString());
    }

    @Test
    public void profileCameraPictureReplacesStoredOne() throws Exception {
        ProfileEdit view = openProfile("2");

        pick(view, "사진 촬영");
        Intent camera = Harness.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes the picture itself at the output path the app chose, as the camera
        // would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] picture = writePicture(new File(output.getPath()));
        shadowOf(view).receiveResult(camera, Activity.RESULT_OK, null);
        crop(view);

        assertEquals("수정되었습니다.", save(view));
        String path = member(1).get("profile_path").getAsString();
        // The upload gives a new path rather than the member's earlier one.
        assertNotEquals("/dietbigbook_app/upload/profile/p2.png", path);
        assertArrayEquals(picture, served(path));
    }

    @Test
    public void profileSignOutLogsOutToMain() throws Exception {
        ProfileEdit view = openProfile("1");

        assertEquals("로그아웃 되었습니다.", toastAfter(() -> find(root(view), "로그아웃").performClick()));
        assertEquals("", SharePrefUtil.getValue(context, "MemberId"));
        assertEquals(Main.class.getName(), startedClass());
    }

    /** A finger drag from the bottom to the top of the view. */
    static void dragUp(View v) {
        // For a height of 1000: y starts at 900, and each move lowers it by 75 (i*y/12), so the
        // tenth move reaches 150. The up event lands at y/6 = 150, 110 ms after the down.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() * 0.9f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * y / 12, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y / 6, 0));
    }

    @Test
    public void noticesListPageRefreshAndOpenBody() throws Exception {
        NoticeView view = Robolectric.buildActivity(NoticeView.class).setup().get();
        StaggeredGridView grid = view.findViewById(R.id.grid_view);
        // Waits for the adapter to be set and the first row to be laid out.
        assertTrue(Harness.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 15000));
        // The first page holds 20 notices.
        assertEquals(20, grid.getAdapter().getCount());

        View row = grid.getChildAt(0);
        assertEquals("공지사항 1", text(row, R.id.text_subject));
        View body = row.findViewById(R.id.layout_content);
        ImageView icon = row.findViewById(R.id.img_stat_icon);
        assertEquals(View.GONE, body.getVisibility());
        icon.performClick();
        assertEquals(View.VISIBLE, body.getVisibility());
        assertEquals("1번째 공지 내용입니다.", text(row, R.id.text_content));
        icon.performClick();
        assertEquals(View.GONE, body.getVisibility());

        // Drags at most 10 times while the count is still 20, waiting up to 1 s after each drag
        // for the next page.
        for (int i = 0; i < 10 && grid.getAdapter().getCount() == 20; i++) {
            dragUp(grid);
            Harness.idleUntil(() -> grid.getAdapter().getCount() > 20, 1000);
        }
        // Gives any further load time to finish, so 22 is the final count and the second page
        // added 2 rows.
        Harness.settle(500);
        assertEquals(22, grid.getAdapter().getCount());

        SwipeRefreshLayout refresh = view.findViewById(R.id.layout_reflash);
        // Set first, so that the wait below ends only when the app itself clears the refreshing
        // state.
        refresh.setRefreshing(true);
        Harness.pullToRefresh(refresh);
        assertTrue(Harness.idleUntil(() -> !refresh.isRefreshing(), 15000));
        // A refresh reloads only the first page, so the count drops back to 20.
        assertEquals(20, grid.getAdapter().getCount());
    }
}
