/*
 * Starts the app, lands on Main and checks its four pages: the tab buttons, the content lists, the
 * shop, the favourites grid and how the lists load more pages. The helpers at the end find a
 * page's fragment by its position argument, build rows straight from the list adapter and turn a
 * list into a shape string. Tests therefore read what the adapter holds, not what happens to be
 * laid out. Answers arrive on other threads, so every check on list contents waits with
 * Harness.idleUntil for a row count or a value. Some tests call a fragment's successListener or
 * onScroll directly to feed it pages the seed data does not produce.
 */
package kr.renrovel.dietbigbook;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.renrovel.dietbigbook.common.BaseAnalytics;
import kr.renrovel.dietbigbook.common.BaseCommonFragment;
import kr.renrovel.dietbigbook.dialog.LoginDialog;
import kr.renrovel.dietbigbook.fragment.ContentsMain;
import kr.renrovel.dietbigbook.fragment.FavoMain;
import kr.renrovel.dietbigbook.fragment.GoodsMain;
import kr.renrovel.dietbigbook.model.info_item_info;
import kr.renrovel.dietbigbook.view.DetailView;
import kr.renrovel.dietbigbook.view.Main;
import kr.renrovel.dietbigbook.view.NoticeView;
import kr.renrovel.dietbigbook.view.SettingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Main's four pages and the lists on them, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainListsTest {

    Context context;

    @Before
    public void setUp() throws Exception {
        // Resets the request queue and the server's seed state so each test starts from the same
        // lists.
        Harness.resetServer();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void tabsTopMenuSettingsLoginButtonAndAnalytics() throws Exception {
        Main main = (Main) Harness.launchApp();
        ViewPager pager = main.findViewById(R.id.pager_content);
        // Counts the tracker's hits before the drag, so only the hits caused by the tab changes
        // below are compared.
        Tracker tracker = ((BaseAnalytics) main.getApplication()).getTracker(BaseAnalytics.TrackerName.APP_TRACKER);
        int hits = tracker.getHits().size();

        // Dragging left by 70% of the pager's width moves it to page 1, and the button for that
        // page must become selected.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        Harness.settle(100);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.btn_menu_02).isSelected());
        // Each click selects its own button. Ending on btn_menu_01 brings the pager back to page
        // 0, which is why the fourth button is no longer selected.
        for (int id : new int[]{R.id.btn_menu_03, R.id.btn_menu_04, R.id.btn_menu_01}) {
            main.findViewById(id).performClick();
            Harness.settle(100);
            assertTrue(main.findViewById(id).isSelected());
        }
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.findViewById(R.id.btn_menu_04).isSelected());
        List<String> labels = new ArrayList<>();
        // Reads only the hits after the saved count. The expected labels show one hit per page
        // change, the drag included, in the order the changes happened.
        for (Map<String, String> hit : tracker.getHits().subList(hits, tracker.getHits().size())) {
            labels.add(hit.get("label"));
        }
        assertEquals(List.of("Main_Menu_2", "Main_Menu_3", "Main_Menu_4", "Main_Menu_1"), labels);

        // the favourites page shows the login button to a logged-out person only
        main.findViewById(R.id.btn_menu_04).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginButtonContainer).getVisibility());
        // After MemberId is set, the test leaves the favourites page and comes back, and only then
        // expects the button to be hidden.
        SharePrefUtil.setValue(context, "MemberId", "1");
        main.findViewById(R.id.btn_menu_03).performClick();
        main.findViewById(R.id.btn_menu_04).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.loginButtonContainer).getVisibility());

        // the top menu hides, and stays hidden in the next Main
        main.findViewById(R.id.btn_top_menu_visible).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.layout_top_menu).getVisibility());
        // A second Main, built directly, already starts with the menu hidden. Clicking the toggle
        // there shows the menu again and stores "Y" under TopMenuVisible.
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.layout_top_menu).getVisibility());
        again.findViewById(R.id.btn_top_menu_visible).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_top_menu).getVisibility());
        assertEquals("Y", SharePrefUtil.getValue(context, "TopMenuVisible"));

        while (Harness.nextStarted() != null) {
            // drop what start-up started
        }
        // byText searches depth first and returns the first TextView whose text matches. The queue
        // of started activities was emptied just before, so the next started activity is the one
        // this click opens.
        byText(again.getWindow().getDecorView(), "설정").performClick();
        assertEquals(SettingView.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }

    @Test
    public void contentListsShowTheirRowsAndOpenWhatTheyHold() throws Exception {
        Main main = (Main) Harness.launchApp();
        // fragment waits until page 0's fragment has a view. The wait then counts rows without the
        // header views, so 16 is the first page's row count.
        ListView list = list(fragment(main, 0));
        assertTrue(Harness.idleUntil(() -> rows(list) == 16, 10000));
        // Header views come before the rows in the adapter, so every row position below is offset
        // by h.
        int h = list.getHeaderViewsCount();

        // The seed's first page reads "24|23 ad 22 21 20 …". Row 0 is a pair, row 1 an ad, row 2 a
        // lone small box, and row 4 (id 20) is a big box.
        View pair = row(list, h), ad = row(list, h + 1), single = row(list, h + 2), big = row(list, h + 4);
        assertEquals(View.VISIBLE, pair.findViewById(R.id.layoutItemContRight).getVisibility());
        assertEquals("하체 운동", text(pair, R.id.txtSubjectLeft));
        assertEquals("등 운동", text(pair, R.id.txtSubjectRight));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.layoutItemAD).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.layoutItemCont).getVisibility());
        // A lone small box hides its right cell with INVISIBLE. That keeps the cell's space, so
        // the left cell stays the same width as in a pair.
        assertEquals(View.INVISIBLE, single.findViewById(R.id.layoutItemContRight).getVisibility());
        assertEquals(View.VISIBLE, big.findViewById(R.id.layoutBigItemCont).getVisibility());
        assertEquals("홈트레이닝", text(big, R.id.txtBigSubject));

        // The right cell of the "24|23" pair opens DetailView for id 23, with content type "0".
        pair.findViewById(R.id.layoutItemContRight).performClick();
        assertOpens(DetailView.class, "0", "23");
        // performItemClick with a null view runs the list's item click listener. The ad row at h+1
        // opens its URL with ACTION_VIEW instead of a screen.
        list.performItemClick(null, h + 1, 0);
        Intent web = Harness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://shop.example/event/ad1", web.getDataString());
        // Positions h+7 and h+12 are also ads in the shape string, but they lead to different
        // places: h+7 opens NoticeView, and h+12 opens DetailView with content type "5" and id
        // "3".
        list.performItemClick(null, h + 7, 0);
        assertEquals(NoticeView.class.getName(), Harness.nextStarted().getComponent().getClassName());
        list.performItemClick(null, h + 12, 0);
        assertOpens(DetailView.class, "5", "3");
        // A pair row does nothing on an item click, because its cells take the clicks, so nothing
        // is started.
        list.performItemClick(null, h, 0);
        assertNull(Harness.nextStarted());

        // the sub-tabs list categories 1-3, most liked first
        String[][] firsts = {{"폼롤러 마사지", "줄넘기 10분"}, {"플랭크 1분", "복근 운동"}, {"저녁 샐러드", "버피 테스트"}};
        int[] tabs = {R.id.btn_tab_02, R.id.btn_tab_03, R.id.btn_tab_04};
        // The sub-tabs sit in the list's header. After a click, the wait checks the first row's
        // left subject, because the row count alone could still match the previous list.
        for (int i = 0; i < 3; i++) {
            View tab = list.findViewById(tabs[i]);
            tab.performClick();
            assertTrue(tab.isSelected());
            String left = firsts[i][0];
            assertTrue(Harness.idleUntil(() -> rows(list) > 0
                    && left.equals(((info_item_info) list.getItemAtPosition(h)).left_cont_info.getSubject()), 10000));
            View first = row(list, h);
            assertEquals(firsts[i][1], text(first, R.id.txtSubjectRight));
        }
        // After the last sub-tab, the left cell of its first row opens DetailView with content
        // type "3" and id "3".
        row(list, h).findViewById(R.id.layoutItemContLeft).performClick();
        assertOpens(DetailView.class, "3", "3");

        // tab 2 holds the tips, category 4
        main.findViewById(R.id.btn_menu_02).performClick();
        // Page 1's list holds 6 rows once its answer arrives. Its first row is a big box.
        ListView tips = list(fragment(main, 1));
        assertTrue(Harness.idleUntil(() -> rows(tips) == 6, 10000));
        View tip = row(tips, tips.getHeaderViewsCount());
        assertEquals("장보기 목록", text(tip, R.id.txtBigSubject));
        tip.findViewById(R.id.layoutBigItemContInner).performClick();
        assertOpens(DetailView.class, "4", "29");

        // the inner ad moves Main to the shop
        fragment(main, 1).getView().findViewById(R.id.ivInnerAD).performClick();
        // Gives the pager time to move. Page 2 is the shop, and its top button becomes selected
        // along with it.
        Harness.settle(100);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager_content)).getCurrentItem());
        assertTrue(main.findViewById(R.id.btn_menu_03).isSelected());
    }

    @Test
    public void shopListsGoodsInPairsUnderBannerAndTopItem() throws Exception {
        Main main = (Main) Harness.launchApp();
        main.findViewById(R.id.btn_menu_03).performClick();
        Fragment shop = fragment(main, 2);
        ListView list = list(shop);
        // 20 goods in pairs make 10 rows. The top item is shown in the header's layoutGoodsTop,
        // not as a row.
        assertTrue(Harness.idleUntil(() -> rows(list) == 10, 10000));

        assertEquals(View.VISIBLE, list.findViewById(R.id.ivBanner).getVisibility());
        View top = list.findViewById(R.id.layoutGoodsTop);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals("홈트 스텝퍼 특가", text(top, R.id.text_subject));
        // A row's two goods sit at child indices 0 and 2 of layoutGoodsItems. The second good
        // opens DetailView with content type "5" and id "2".
        ViewGroup cells = row(list, list.getHeaderViewsCount()).findViewById(R.id.layoutGoodsItems);
        assertEquals("단백질 쉐이크 특가", text(cells.getChildAt(0), R.id.text_subject));
        assertEquals("곤약 젤리 특가", text(cells.getChildAt(2), R.id.text_subject));
        cells.getChildAt(2).performClick();
        assertOpens(DetailView.class, "5", "2");
        top.performClick();
        assertOpens(DetailView.class, "5", "24");

        // 20 goods and the top item make a full page: the end of the list loads page 1
        scrollToEnd(list);
        // Page 1 holds 3 goods, which make one pair and one single, so 10 rows grow to 12.
        assertTrue(Harness.idleUntil(() -> rows(list) == 12, 10000));
        // A pull to refresh starts again from the first page, so the count falls back to 10.
        Harness.pullToRefresh(shop.getView().findViewById(R.id.layout_reflash));
        assertTrue(Harness.idleUntil(() -> rows(list) == 10, 10000));
    }

    @Test
    public void favouritesReloadForTheMemberWhoLogsInFromMain() throws Exception {
        Main main = (Main) Harness.launchApp();
        main.findViewById(R.id.btn_menu_04).performClick();
        GridView grid = fragment(main, 3).getView().findViewById(R.id.grid_view);
        // The grid gets an adapter once the favourites answer arrives. For a logged-out person it
        // holds no cells.
        assertTrue(Harness.idleUntil(() -> grid.getAdapter() != null, 10000));
        assertEquals(0, grid.getAdapter().getCount());

        ((ViewGroup) main.findViewById(R.id.loginButtonContainer)).getChildAt(0).performClick();
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        dialog.edit_id.setText("user1@test.example");
        dialog.edit_pass.setText("pass1234");
        dialog.findViewById(R.id.btn_login).performClick();
        // A successful login stores MemberId "1" for this account in the seed data. That is the
        // signal that the answer has been handled.
        assertTrue(Harness.idleUntil(() -> "1".equals(SharePrefUtil.getValue(context, "MemberId")), 10000));

        // Looks the fragment up again after the login instead of reusing grid, then waits until
        // its grid holds the member's 5 favourites.
        GridView reloaded = fragment(main, 3).getView().findViewById(R.id.grid_view);
        assertTrue(Harness.idleUntil(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getCount() == 5, 10000));
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.loginButtonContainer).getVisibility());
        // Builds cell 3 straight from the adapter. An item click on position 3 must open
        // DetailView with content type "4" and id "25".
        View cell = reloaded.getAdapter().getView(3, null, reloaded);
        assertEquals("물 마시는 시간", text(cell, R.id.tvTitle));
        assertEquals("아침 스트레칭", text(reloaded.getAdapter().getView(4, null, reloaded), R.id.tvTitle));
        reloaded.performItemClick(cell, 3, 0);
        assertOpens(DetailView.class, "4", "25");
    }

    @Test
    public void rowsPairSmallBoxesAndPagesLoadUntilAShortOneAndRefreshStartsOver() throws Exception {
        Main main = (Main) Harness.launchApp();
        Fragment tab = fragment(main, 0);
        ListView list = list(tab);
        assertTrue(Harness.idleUntil(() -> rows(list) == 16, 10000));
        // two small boxes share a row unless the next is an ad, starts a new row (7, 14, 21) or is big
        assertEquals("24|23 ad 22 21 20 19|18 17 ad 16 15 14|13 12 ad 11 10 9|8", shape(list));

        // Reaching the end sets isNetwork at once. The next page adds 4 rows, "7|6 5 4|3 2|1", so
        // the count goes from 16 to 20.
        scrollToEnd(list);
        assertTrue(((BaseCommonFragment) tab).isNetwork);
        assertTrue(Harness.idleUntil(() -> rows(list) == 20, 10000));
        assertTrue(shape(list).endsWith("9|8 7|6 5 4|3 2|1"));
        // a row rebound before its GIF arrives does not show that GIF
        int gifRow = list.getAdapter().getCount() - 1;
        View recycled = list.getAdapter().getView(gifRow, null, list);
        list.getAdapter().getView(list.getHeaderViewsCount(), recycled, list);
        View shown = list.getAdapter().getView(gifRow, null, list);
        assertTrue(Harness.idleUntil(() -> shown.findViewById(R.id.ivRightGif).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, recycled.findViewById(R.id.ivRightGif).getVisibility());
        // The page just loaded was short, so reaching the end again starts no request. isNetwork
        // stays false, and after 500 ms there are still 20 rows.
        scrollToEnd(list);
        assertFalse(((BaseCommonFragment) tab).isNetwork);
        Harness.settle(500);
        assertEquals(20, rows(list));

        Harness.pullToRefresh(tab.getView().findViewById(R.id.layout_reflash));
        assertTrue(Harness.idleUntil(() -> rows(list) == 16, 10000));

        // a small box pairs with a next one that has no row type; one with no item type is dropped
        ((ContentsMain) tab).successListener("{\"ret_code\":\"S\",\"cont_info\":["
                + "{\"info_id\":\"101\",\"item_type\":\"1\",\"row_type\":\"N\",\"subject_visible\":\"Y\"},"
                + "{\"info_id\":\"102\",\"item_type\":\"1\",\"subject_visible\":\"Y\"},"
                + "{\"info_id\":\"103\",\"item_type\":\"1\",\"row_type\":\"N\",\"subject_visible\":\"Y\"},"
                + "{\"info_id\":\"104\",\"row_type\":\"N\"}]}", "/dietbigbook_app/api/api_cont_info.php");
        // Feeds a four-item page straight to successListener. 101 has row type N and pairs with
        // 102, which has none. 103 has nothing after it to pair with, so it stands alone. 104 has
        // no item_type and is dropped. The shape therefore ends with " 101|102 103".
        assertTrue(shape(list).endsWith(" 101|102 103"));
    }

    @Test
    public void goodsPageIsFullWhenGoodsAndTopItemsReachTwenty() throws Exception {
        Main main = (Main) Harness.launchApp();
        main.findViewById(R.id.btn_menu_03).performClick();
        GoodsMain shop = (GoodsMain) fragment(main, 2);
        ListView list = list(shop);
        assertTrue(Harness.idleUntil(() -> rows(list) == 10, 10000));
        scrollToEnd(list);
        assertTrue(Harness.idleUntil(() -> rows(list) == 12, 10000));

        // page 1 held 3 goods and the top item: a short page, the end loads nothing more
        shop.onScroll(list, 0, list.getCount(), list.getCount());
        // onScroll with first visible 0 and visible count equal to the total tells the fragment
        // the end is on screen. After the short page 1 it starts no request.
        assertFalse(shop.isNetwork);
        // 18 goods plus one top item make 19 items, still short of a full page of 20, so the end
        // again loads nothing.
        shop.successListener(goodsPage(18), "/dietbigbook_app/api/api_goods_info.php");
        shop.onScroll(list, 0, list.getCount(), list.getCount());
        assertFalse(shop.isNetwork);
        // 19 goods plus the top item make 20, a full page, so the next end starts a request.
        // isNetwork stays true until its answer returns.
        shop.successListener(goodsPage(19), "/dietbigbook_app/api/api_goods_info.php");
        shop.onScroll(list, 0, list.getCount(), list.getCount());
        assertTrue(shop.isNetwork);
        assertTrue(Harness.idleUntil(() -> !shop.isNetwork, 10000));
    }

    /** A goods page as the server words it: n goods and one top item. */
    static String goodsPage(int n) {
        // Builds n+1 goods and then moves the last one into top_goods_info. For example,
        // goodsPage(19) gives goods with ids 100 to 118 and a top item with id 119.
        JsonObject r = new JsonObject();
        r.addProperty("ret_code", "S");
        JsonArray goods = new JsonArray();
        for (int i = 0; i <= n; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("info_id", String.valueOf(100 + i));
            g.addProperty("subject", "goods " + i);
            g.add("img_path", new JsonArray());
            goods.add(g);
        }
        JsonArray top = new JsonArray();
        top.add(goods.remove(n));
        r.add("goods_info", goods);
        r.add("top_goods_info", top);
        r.addProperty("ad_info_img", "");
        r.addProperty("ad_info_url", "");
        return r.toString();
    }

    static void assertOpens(Class<?> cls, String contentType, String infoId) {
        // Takes the next started intent off the queue, so each call checks exactly one started
        // activity.
        Intent i = Harness.nextStarted();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(contentType, i.getStringExtra("ContentType"));
        assertEquals(infoId, i.getStringExtra("InfoId"));
    }

    static String shape(ListView l) {
        // Makes one token per row after the headers, separated by spaces. A type-1 row gives "ad".
        // Any other row gives its left id, followed by "|" and the right id when there is a right
        // cell; a pair of 24 and 23 gives "24|23".
        StringBuilder b = new StringBuilder();
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount(); i++) {
            info_item_info it = (info_item_info) l.getItemAtPosition(i);
            b.append(b.length() > 0 ? " " : "").append(it.type == 1 ? "ad" : it.left_cont_info.getInfo_id()
                    + (it.right_cont_info != null ? "|" + it.right_cont_info.getInfo_id() : ""));
        }
        return b.toString();
    }

    static void scrollToEnd(AbsListView l) {
        // setSelection alone does not lay out the list here. Measuring and laying it out again at
        // its current size binds the last rows, so the list's scroll callbacks see that the end is
        // reached.
        l.setSelection(l.getCount() - 1);
        l.measure(View.MeasureSpec.makeMeasureSpec(l.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(l.getHeight(), View.MeasureSpec.EXACTLY));
        l.layout(l.getLeft(), l.getTop(), l.getRight(), l.getBottom());
    }

    static View row(ListView l, int position) {
        // Passes no view to reuse, so each call builds a new view and leaves the list's own views
        // untouched.
        return l.getAdapter().getView(position, null, l);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View byText(View v, String text) {
        // Searches depth first and returns the first TextView with exactly this text, or null when
        // none matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Fragment fragment(Main main, int position) {
        // Waits up to 5 seconds for the fragment to have a view. If it does not, find returns
        // null.
        Harness.idleUntil(() -> find(main, position) != null, 5000);
        return find(main, position);
    }

    static Fragment find(Main main, int position) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // FavoMain counts as position 3. Every other fragment is matched by its
            // "main_menu_position" argument. Fragments that have no view yet are skipped.
            boolean at = f instanceof FavoMain ? position == 3 : f.getArguments().getInt("main_menu_position") == position;
            if (at && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    static ListView list(Fragment f) {
        return f.getView().findViewById(R.id.listview);
    }

    static int rows(ListView l) {
        // Returns 0 while the list has no adapter, so waits can poll this before the first answer
        // arrives.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount();
    }
}
