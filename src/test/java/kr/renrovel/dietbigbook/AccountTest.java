/*
 * Drives the app's account screens under Robolectric. Each test resets the server state, builds
 * Main, SignUpView or RePassView, types into their fields and clicks visible buttons found by
 * their label. It then checks the toast, the MemberId kept in shared preferences, the member
 * records read through Harness.state(), and whether the screen or dialog closed. Helpers search
 * views by text, wait for a toast after an action, and open the login dialog from Main's fourth
 * menu tab.
 */
package kr.renrovel.dietbigbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.renrovel.dietbigbook.common.BaseUtil;
import kr.renrovel.dietbigbook.view.Main;
import kr.renrovel.dietbigbook.view.RePassView;
import kr.renrovel.dietbigbook.view.SignUpView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login dialog, sign-up and password reset against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Application context used to read the stored MemberId; it is taken after the server reset in
     * setUp.
     */
    Context context;

    /**
     * After each reset there are two members. Sign-up adds the record at index 2, and a refused id
     * must leave the count at 2.
     */
    @Before
    public void setUp() throws Exception {
        Harness.resetServer();
        context = RuntimeEnvironment.getApplication();
    }

    /** The visible view showing this text that takes clicks, or null. */
    static View find(View v, String text) {
        // A hidden view cuts off its whole branch, so a button inside a GONE container is never
        // returned even when its text matches.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A match needs all three conditions: a TextView, exactly equal text, and a click
        // listener. A plain label with the same text is passed over, so the clickable view is the
        // one found.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())) && v.hasOnClickListeners()) {
            return v;
        }
        // Depth-first search in child order; the first match wins. For a leaf view the loop
        // condition fails at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Runs the action and waits for the toast it brings (the network answer, when there is one). */
    static String toastAfter(Runnable action) {
        // Clearing first keeps a toast from an earlier action from satisfying the wait. A null
        // return means no toast appeared within 15 seconds.
        ShadowToast.reset();
        action.run();
        Harness.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
        return ShadowToast.getTextOfLatestToast();
    }

    static JsonObject member(int index) throws Exception {
        return Harness.state().getAsJsonArray("members").get(index).getAsJsonObject();
    }

    /** Main on the favourites page, logged out, with its login dialog open. */
    Dialog openLoginDialogFromMain(Main main) {
        // btn_menu_04 switches Main to the page whose login container is visible while logged out.
        // Settling gives the switch time to take effect before the search.
        main.findViewById(R.id.btn_menu_04).performClick();
        Harness.settle(300);
        // Searching only under loginButtonContainer keeps a same-labelled button elsewhere in Main
        // from being picked.
        find(main.findViewById(R.id.loginButtonContainer), "로그인").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void loginFromMainStoresMemberAndClosesDialog() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Harness.settle(1000);
        Dialog dialog = openLoginDialogFromMain(main);
        View root = dialog.getWindow().getDecorView();
        type(root, R.id.edit_id, "user1@test.example");
        type(root, R.id.edit_pass, "pass1234");

        // A successful login must store member id 1 for this account, close the dialog and hide
        // the login container.
        assertEquals("로그인 되었습니다.", toastAfter(() -> root.findViewById(R.id.btn_login).performClick()));
        assertEquals("1", SharePrefUtil.getValue(context, "MemberId"));
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.loginButtonContainer).getVisibility());
    }

    @Test
    public void loginDialogChecksInputShowsRefusalAndOpensLinks() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Harness.settle(1000);
        Dialog dialog = openLoginDialogFromMain(main);
        View root = dialog.getWindow().getDecorView();
        View login = root.findViewById(R.id.btn_login);

        // With only the id typed, the empty-field check fires first; the next attempt fails the
        // email format. isNetwork staying false shows that neither attempt sent a request. Only
        // the third attempt reaches the server, which refuses the wrong password.
        type(root, R.id.edit_id, "user1@test.example");
        assertEquals("입력하지 않은 항목이 있습니다.", toastAfter(login::performClick));
        assertFalse(main.isNetwork);
        type(root, R.id.edit_id, "user1");
        type(root, R.id.edit_pass, "pass1234");
        assertEquals("이메일 형식으로 입력해 주세요.", toastAfter(login::performClick));
        assertFalse(main.isNetwork);
        type(root, R.id.edit_id, "user1@test.example");
        type(root, R.id.edit_pass, "wrong");
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", toastAfter(login::performClick));
        // A refused login leaves MemberId empty and keeps the dialog open for another try.
        assertEquals("", SharePrefUtil.getValue(context, "MemberId"));
        assertTrue(dialog.isShowing());

        // Each link both starts its screen and dismisses the dialog, so a fresh dialog must be
        // opened before the password link is tried.
        root.findViewById(R.id.btn_new).performClick();
        assertEquals(SignUpView.class.getName(), Harness.nextStarted().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        Dialog again = openLoginDialogFromMain(main);
        again.findViewById(R.id.btn_repass).performClick();
        assertEquals(RePassView.class.getName(), Harness.nextStarted().getComponent().getClassName());
        assertFalse(again.isShowing());
    }

    @Test
    public void signUpCreatesMemberAndLogsIn() throws Exception {
        SignUpView view = Robolectric.buildActivity(SignUpView.class).setup().get();
        View root = root(view);
        type(root, R.id.edit_nick, "newbie");
        type(root, R.id.edit_id, "new@test.example");
        type(root, R.id.edit_pass, "abcd");
        type(root, R.id.edit_repass, "abcd");

        // The new member becomes the third record (index 2). Its member_id becomes the stored
        // MemberId, and the screen then finishes.
        assertEquals("회원가입이 완료되었습니다.", toastAfter(() -> find(root, "가입하기").performClick()));
        JsonObject m = member(2);
        assertEquals("new@test.example", m.get("user_id").getAsString());
        assertEquals("newbie", m.get("nick_name").getAsString());
        assertEquals("abcd", m.get("pswd").getAsString());
        assertEquals(m.get("member_id").getAsString(), SharePrefUtil.getValue(context, "MemberId"));
        assertTrue(view.isFinishing());
    }

    @Test
    public void signUpChecksInputRefusesTakenIdAndOpensTerms() throws Exception {
        SignUpView view = Robolectric.buildActivity(SignUpView.class).setup().get();
        View root = root(view);
        View signUp = find(root, "가입하기");
        // {nick, id, pass, repass, code, notice}: the first failing check wins.
        String[][] cases = {
                {"nick", "user@test.example", "abcd", "", "1", "입력하지 않은 항목이 있습니다."},
                {"nick", "user@test.example", "abcd", "abce", "2", "비밀번호가 서로 맞지 않습니다."},
                {"nick", "a@b", "abc", "abc", "3", "아이디와 비밀번호는 4자 이상 입력해 주세요."},
                {"nick", "user@test", "abcd", "abcd", "4", "이메일 형식으로 입력해 주세요."},
        };
        // Each case types all four fields, so values from the previous case cannot leak in.
        // checkInpu must return the case's code, and isNetwork false shows the check stopped the
        // request.
        for (String[] c : cases) {
            type(root, R.id.edit_nick, c[0]);
            type(root, R.id.edit_id, c[1]);
            type(root, R.id.edit_pass, c[2]);
            type(root, R.id.edit_repass, c[3]);
            assertEquals(Integer.parseInt(c[4]), view.checkInpu());
            assertEquals(c[5], toastAfter(signUp::performClick));
            assertFalse(view.isNetwork);
        }
        // isEmail accepts a plus sign and a dot in the local part but rejects a space.
        assertTrue(BaseUtil.isEmail("user.name+1@test.example"));
        assertFalse(BaseUtil.isEmail("user name@test.example"));

        // Only the id changes. The other fields keep the last case's values, which pass, so
        // checkInpu returns 0 and the request reaches the server. The server refuses the taken id
        // without adding a member.
        type(root, R.id.edit_id, "user1@test.example");
        assertEquals(0, view.checkInpu());
        assertEquals("이미 사용중인 아이디입니다.", toastAfter(signUp::performClick));
        assertEquals("", SharePrefUtil.getValue(context, "MemberId"));
        assertEquals(2, Harness.state().getAsJsonArray("members").size());
        assertFalse(view.isFinishing());

        // The terms link fires a VIEW intent for the register page instead of starting one of the
        // app's activities.
        find(root, "이용약관 보기").performClick();
        Intent terms = Harness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://terms.example/web_page/register.php", terms.getDataString());
    }

    @Test
    public void rePassGivesTemporaryPasswordAndCloses() throws Exception {
        RePassView view = Robolectric.buildActivity(RePassView.class).setup().get();
        View root = root(view);
        type(root, R.id.edit_id, "user1@test.example");
        type(root, R.id.edit_name, "dieter");

        // The temporary password replaces member 0's stored one, so the test only checks that it
        // differs from the old value.
        assertEquals("임시 비밀번호를 메일로 보내드렸습니다.", toastAfter(() -> find(root, "비밀번호 찾기").performClick()));
        assertNotEquals("pass1234", member(0).get("pswd").getAsString());
        assertTrue(view.isFinishing());
    }

    @Test
    public void rePassChecksInputAndShowsMismatch() throws Exception {
        RePassView view = Robolectric.buildActivity(RePassView.class).setup().get();
        View root = root(view);
        View send = find(root, "비밀번호 찾기");

        // With the name left empty, checkInput returns 1 and no request goes out.
        type(root, R.id.edit_id, "user1@test.example");
        assertEquals(1, view.checkInput());
        assertEquals("입력하지 않은 항목이 있습니다.", toastAfter(send::performClick));
        assertFalse(view.isNetwork);

        // A name that does not match the account makes the server refuse. The password is
        // unchanged, the screen stays open and no activity is started.
        type(root, R.id.edit_name, "runner");
        assertEquals(0, view.checkInput());
        assertEquals("입력하신 정보와 일치하는 회원이 없습니다.", toastAfter(send::performClick));
        assertEquals("pass1234", member(0).get("pswd").getAsString());
        assertFalse(view.isFinishing());
        assertNull(Harness.nextStarted());
    }
}
