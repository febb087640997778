/*
 * Pins the shared kr.co.lorvotec library's behaviour with worked inputs and outputs. It covers
 * string formatting and masking, null and Hangul search rules, number parsing and rounding, JSON
 * reads with fallbacks, store-version comparison, flick thresholds, dialog defaults and error
 * paths, GCM re-registration, network and operator codes, package launching and bitmap handling.
 * Most checks call static helpers directly. The UI checks host views in SampleActivity and reuse
 * CommonLibraryTest's flick, recorder, logoutDialog and text helpers, appending callbacks to the
 * calls list.
 */
package kr.renrovel.dietbigbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kr.co.lorvotec.common.cview.CDialog;
import kr.co.lorvotec.common.event.TouchActionEvent;
import kr.co.lorvotec.common.manager.GcmManager;
import kr.co.lorvotec.common.util.BitmapUtil;
import kr.co.lorvotec.common.util.CalculatorUtil;
import kr.co.lorvotec.common.util.DialogUtil;
import kr.co.lorvotec.common.util.IncoderUtil;
import kr.co.lorvotec.common.util.JSONUtil;
import kr.co.lorvotec.common.util.NetworkUtil;
import kr.co.lorvotec.common.util.PackageUtil;
import kr.co.lorvotec.common.util.ParseUtil;
import kr.co.lorvotec.common.util.PhonesUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.co.lorvotec.common.util.StringUtil;
import kr.co.lorvotec.common.version.VersionCheck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules, branches and error paths the shared library's parts rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonLibraryRulesTest {

    /**
     * Filled by flick listeners and by ok(). JUnit creates a new instance for each test, so the
     * list starts empty every time.
     */
    final List<String> calls = new ArrayList<>();

    /**
     * Builds a new SampleActivity on each call, so finishing one host, as the CDialog checks do,
     * does not touch the next.
     */
    Activity host() {
        return Robolectric.buildActivity(SampleActivity.class).setup().get();
    }

    @Test
    public void moneyAndNumberFormats() {
        // formatMoney keeps the sign and two decimals and turns blank input into 0.
        // makeStringWithComma pads 1234.5 to 1,234.50, returns an empty string for zero when the
        // flag is true, and returns non-numeric text as given.
        assertEquals("-1,234,567.89", StringUtil.formatMoney("-1234567.89"));
        assertEquals("0", StringUtil.formatMoney(" "));
        assertEquals("1,234.50", StringUtil.makeStringWithComma("1234.5"));
        assertEquals("1,234,567", StringUtil.makeStringWithComma("1234567"));
        assertEquals("", StringUtil.makeStringWithComma("0", true));
        assertEquals("12a", StringUtil.makeStringWithComma("12a"));
        assertEquals("0 원", StringUtil.makeStringWithCommaWithSimbol(" "));
        // toCommaNumber rounds halves to the even neighbour: 2.5 becomes 2 and 3.5 becomes 4,
        // where half-up rounding would give 3 and 4.
        assertEquals("2 4", StringUtil.toCommaNumber("2.5") + " " + StringUtil.toCommaNumber("3.5"));
        assertEquals("12.5", StringUtil.makeRateType(12.5));
    }

    @Test
    public void dateTimeZipAndPhoneFormats() {
        // formatDate adds dashes only to an 8-digit run. Dashed text, or text of any other shape,
        // comes back as it was.
        assertEquals("2008-05-22", StringUtil.formatDate("20080522"));
        assertEquals("2008-05-22", StringUtil.formatDate("2008-05-22"));
        assertEquals("2008:05", StringUtil.formatDate("2008:05"));
        assertEquals("10:04", StringUtil.formatTime("1004"));
        assertEquals("123-456", StringUtil.formatZIP("123456"));
        // Grouping depends on prefix and length. An 11-digit mobile number splits 3-4-4. A 02
        // number keeps a two-digit area code and other area codes keep three, so 9 digits with 031
        // split 3-3-3. An 8-digit number splits 4-4.
        assertEquals("011-4111-1111", StringUtil.getFormatPhoneNo("01141111111"));
        assertEquals("02-1234-5678", StringUtil.getFormatPhoneNo("0212345678"));
        assertEquals("054-411-2211", StringUtil.getFormatPhoneNo("0544112211"));
        assertEquals("02-123-4567", StringUtil.getFormatPhoneNo("021234567"));
        assertEquals("031-123-456", StringUtil.getFormatPhoneNo("031123456"));
        assertEquals("1588-1234", StringUtil.getFormatPhoneNo("15881234"));
                // getPhoneNo drops +82 and puts back the leading 0, drops +852 and +1 without
                // adding one, and gives an empty string for +4420 or empty input.
                assertEquals("01012345678", StringUtil.getPhoneNo("+821012345678"));
        assertEquals("12345678", StringUtil.getPhoneNo("+85212345678"));
        assertEquals("2025550100", StringUtil.getPhoneNo("+12025550100"));
        assertEquals("", StringUtil.getPhoneNo("+4420"));
        assertEquals("", StringUtil.getPhoneNo(""));
    }

    @Test
    public void cardAccountAndIdMasking() {
        // mark keeps the first six digits and the last four, replaces the rest with X and drops
        // anything after '='. For example, 15 digits become 1234-56XXXX-X4567. Five digits, or
        // text with letters, come back unchanged, and null stays null.
        assertEquals("1234-56XX-XXXX-5678", StringUtil.mark("1234-5678-1234-5678=99"));
        assertEquals("1234-56XXXX-X4567", StringUtil.mark("123456781234567"));
        assertEquals("12345", StringUtil.mark("12345"));
        assertEquals("1234-abcd", StringUtil.mark("1234-abcd"));
        assertNull(StringUtil.mark(null));
        // getSecretCardNo stars the middle eight of 16 digits and keeps the dashes; 12 digits come
        // back unchanged. setCardnum keeps the last eight of 16 digits but only the last four of
        // 10.
        assertEquals("1234-****-****-3456", StringUtil.getSecretCardNo("1234-5678-9012-3456=1"));
        assertEquals("1234********3456", StringUtil.getSecretCardNo("1234567890123456"));
        assertEquals("123456789012", StringUtil.getSecretCardNo("123456789012"));
        assertEquals("********90123456", StringUtil.setCardnum("1234567890123456"));
        assertEquals("******7890", StringUtil.setCardnum("1234567890"));
        assertEquals("800101-*******", StringUtil.getSecretJumin("8001011234567"));
        assertEquals("123-45-67890", StringUtil.makeBizno("1234567890"));
    }

    @Test
    public void nullEmptyAndHangulSearchRules() {
        // trim turns a padded Undefined into an empty string. isNull is false for lowercase
        // undefined, yet it is true for a padded NULL.
        assertEquals("", StringUtil.trim(" Undefined "));
        assertFalse(StringUtil.isNull("undefined"));
        assertTrue(StringUtil.isNull(" NULL ") && !StringUtil.isNotNull(" NULL "));
        // isEmpty does not trim, so a single space counts as content. isEmptys is true here even
        // though only the second element is empty.
        assertFalse(StringUtil.isEmpty(" "));
        assertTrue(StringUtil.isEmptys(new String[]{"a", ""}));
        // compareString returns false for two empty strings, so equal values alone do not make it
        // true.
        assertFalse(StringUtil.compareString("", ""));
        // isDigit accepts neither a sign nor a decimal point.
        assertFalse(StringUtil.isDigit("-1") || StringUtil.isDigit("1.0"));
        // A query of initial consonants must match consecutive syllables in order: ㄴㄷ fits 나다, but
        // ㄷㄱ is out of order.
        assertTrue(StringUtil.matchString("가나다", "ㄴㄷ"));
        assertFalse(StringUtil.matchString("가나다", "ㄷㄱ"));
        // validateEmail accepts mixed case but needs a dot in the domain.
        assertTrue(StringUtil.validateEmail("Kim.Lee@Naver.com"));
        assertFalse(StringUtil.validateEmail("kim@navercom"));
    }

    @Test
    public void parsingCalculationAndEncoding() {
        // The Object overload parses the comma-grouped 1,234.5, while the String overload returns
        // 0 for 1,000. getInt truncates the string 3.7 to 3 but gives 0 for 12.5 passed as an
        // Object, and truncates -2.9f toward zero to -2.
        assertEquals(1234.5f, ParseUtil.getFloat((Object) "1,234.5"), 0f);
        assertEquals(0f, ParseUtil.getFloat("1,000"), 0f);
        assertEquals(3, ParseUtil.getInt("3.7"));
        assertEquals(0, ParseUtil.getInt((Object) "12.5"));
        assertEquals(-2, ParseUtil.getInt((Object) (-2.9f)));
        // The version digits are joined into one number: 1.2.3 becomes 123.
        assertEquals(123, ParseUtil.getVersionInt("1.2.3"));
        // The literal text null counts as missing, so the default is returned.
        assertEquals("d", ParseUtil.getString("null", "d"));
        // An empty operand makes add return 0 rather than 5.
        assertEquals("0", CalculatorUtil.add("5", ""));
        // Each quotient here is rounded up: 10/3 to 4, -7/2 to -3 and 1.0/3 to 0.4. A zero divisor
        // throws ArithmeticException.
        assertEquals("4 0.4 -3", CalculatorUtil.divide(10, 3) + " " + CalculatorUtil.divide("1.0", "3") + " " + CalculatorUtil.divide(-7, 2));
        try {
            CalculatorUtil.divide("1", "0");
            fail();
        } catch (ArithmeticException expected) {
        }
        // ascToUtf re-reads Latin-1 text as UTF-8, so the two characters Ã© become é again; null
        // input yields the given default. The KSC pair round-trips Hangul.
        assertEquals("é", IncoderUtil.ascToUtf("Ã©"));
        assertEquals("가나", IncoderUtil.ascToKsc(IncoderUtil.kscToAsc("가나")));
        assertEquals("d", IncoderUtil.ascToUtf(null, "d"));
        // convertStringToHex is static, but convertHexToString needs an instance; the round trip
        // keeps a newline and a Hangul character.
        assertEquals("A\n가", new ParseUtil().convertHexToString(ParseUtil.convertStringToHex("A\n가")));
    }

    @Test
    public void jsonReadsWithFallbacks() throws Exception {
        JSONObject o = new JSONObject("{\"list\":[],\"n\":\"7\",\"b\":\"true\",\"s\":null}");
        // An empty array comes back null just like a non-array value, so a caller cannot tell
        // empty from the wrong type.
        assertNull(JSONUtil.getJsonArray(o, "list"));
        assertNull(JSONUtil.getJsonArray(o, "n"));
        // The int reader parses the string 7 and gives 0 for a missing key. The bool reader parses
        // the string true and gives false for a null object. A JSON null comes back as
        // JSONObject.NULL, not Java null.
        assertEquals(7, JSONUtil.getIntFromJSONObject(o, "n"));
        assertEquals(0, JSONUtil.getIntFromJSONObject(o, "none"));
        assertTrue(JSONUtil.getBoolFromJSONObject(o, "b"));
        assertFalse(JSONUtil.getBoolFromJSONObject(null, "b"));
        assertEquals("", JSONUtil.getStringFromJSONObject(o, "none"));
        assertSame(JSONObject.NULL, JSONUtil.getObjectFromJSONObject(o, "s"));
    }

    @Test
    public void storeVersionComparison() {
        String[] got = new String[1];
        // The lambda joins result, forced-update flag and version with slashes. finish is fed the
        // store HTML directly, so no request is made. With the app at 1.0.0, only 1.1.0 sets the
        // flag to needed, while 2.0.0 and 2.0 do not. 0.10.0 compares numerically lower, and text
        // that is not a version gives the failure result with an empty version.
        VersionCheck check = new VersionCheck(host(), (r, t, v) -> got[0] = r + "/" + t + "/" + v);
        String[][] cases = {
                {"1.0.0", "버전같음/강제업데이트불필요/1.0.0"},
                {"1.1.0", "버전높음/강제업데이트필요/1.1.0"},
                {"2.0.0", "버전높음/강제업데이트불필요/2.0.0"},
                {"0.9.9", "버전낮음/강제업데이트불필요/0.9.9"},
                {"2.0", "버전높음/강제업데이트불필요/2.0"},
                {"0.10.0", "버전낮음/강제업데이트불필요/0.10.0"},
                {"Varies with device", "버전얻기실패/강제업데이트불필요/"}};
        for (String[] c : cases) {
            // The version is read from the softwareVersion div with the surrounding spaces
            // trimmed.
            check.finish("", "<p><div class=\"content\" itemprop=\"softwareVersion\"> " + c[0] + " </div></p>");
            assertEquals(c[0], c[1], got[0]);
        }
        // Clearing got before each call proves that the call itself reports, and that the value is
        // not left from the previous case.
        got[0] = null;
        check.finish("", "<html>no version</html>");
        assertEquals("버전얻기실패/강제업데이트불필요/", got[0]);
        got[0] = null;
        check.fail("", null);
        assertEquals("버전얻기실패/강제업데이트불필요/", got[0]);
    }

    @Test
    public void flickThresholdsAndDragSpeed() {
        // Flicks use three moves unless noted. A 300 px vertical drag and a 200 px horizontal drag
        // fire nothing, but 201 px to the right does. The drag from (600,500) to (100,150) reports
        // top even though its horizontal travel is larger. A 400 px downward drag fires bottom
        // over 15 moves but nothing over 16, where the events are one millisecond further apart
        // each step.
        View v = new View(host());
        new TouchActionEvent(v.getContext(), v).addListener(CommonLibraryTest.recorder(calls));
        CommonLibraryTest.flick(v, 100, 100, 100, 400, 3);
        CommonLibraryTest.flick(v, 100, 100, 300, 100, 3);
        calls.add("|");
        CommonLibraryTest.flick(v, 100, 100, 301, 100, 3);
        CommonLibraryTest.flick(v, 600, 500, 100, 150, 3);
        CommonLibraryTest.flick(v, 100, 100, 100, 500, 15);
        calls.add("|");
        CommonLibraryTest.flick(v, 100, 100, 100, 500, 16);
        assertEquals("[|, right, top, bottom, |]", calls.toString());
    }

    /**
     * Public and without arguments, so DialogUtil can call it by name on the object passed in.
     */
    public void ok() {
        calls.add("ok");
    }

    @Test
    public void dialogDefaultsAndFailedActionShowsError() {
        Activity a = host();
        // Null title and message fall back to defaults. No method of this name exists, so clicking
        // the button closes the dialog and opens an error dialog instead.
        DialogUtil.alertBtn1(a, this, null, null, null, "noSuchMethod", null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("알림", shadowOf(d).getTitle().toString());
        assertEquals("", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(d.isShowing());
        assertEquals("오류발생", shadowOf(error).getMessage().toString());

        // With every text null, alertBtn3 falls back to a no-message text, and its neutral button
        // is the one wired to ok.
        DialogUtil.alertBtn3(a, this, null, null, null, null, null, null, null, "ok", null);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("메세지 없음", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[ok]", calls.toString());
        assertFalse(d.isShowing());

        // A body-only show hides the cancel button and relabels ok. showFinish finishes the host
        // whether close or ok is clicked, so a second host is built for the ok case.
        CDialog c = CommonLibraryTest.logoutDialog(a);
        c.show("본문");
        assertEquals(View.GONE, c.getView().findViewById(R.id.ecpa_dialog_logout_15_cancelbtn).getVisibility());
        assertEquals("확인", CommonLibraryTest.text(c.getView(), R.id.ecpa_dialog_logout_15_okbtn));
        c.getView().findViewById(R.id.ecpa_dialog_logout_15_okbtn).performClick();
        assertFalse(c.isShowing());
        c.showFinish("종료", "앱을 종료합니다");
        c.getView().findViewById(R.id.ecpa_dialog_logout_15_closebtn).performClick();
        assertTrue(a.isFinishing());
        Activity b = host();
        CDialog finish = CommonLibraryTest.logoutDialog(b);
        finish.showFinish("종료", "앱을 종료합니다");
        finish.getView().findViewById(R.id.ecpa_dialog_logout_15_okbtn).performClick();
        assertFalse(finish.isShowing());
        assertTrue(b.isFinishing());
    }

    @Test
    public void gcmRegistersAgainOnlyAfterAnAppUpdate() {
        Activity a = host();
        // A stored id with appVersion 1 is kept as it is. Once the stored version is 0, the
        // manager registers again and writes a new id and version 1.
        SharePrefUtil.setValue(a, GcmManager.PROPERTY_REG_ID, "old-id");
        SharePrefUtil.setValue(a, "appVersion", "1");
        new GcmManager(a);
        Harness.settle(300);
        assertEquals("old-id", SharePrefUtil.getValue(a, GcmManager.PROPERTY_REG_ID));
        SharePrefUtil.setValue(a, "appVersion", "0");
        new GcmManager(a);
        assertTrue(Harness.idleUntil(() -> SharePrefUtil.getValue(a, "appVersion").equals("1"), 10000));
        assertNotEquals("old-id", SharePrefUtil.getValue(a, GcmManager.PROPERTY_REG_ID));
    }

    @Test
    public void networkTypeAndOperatorCodes() {
        Context c = host();
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        int lte = TelephonyManager.NETWORK_TYPE_LTE, umts = TelephonyManager.NETWORK_TYPE_UMTS;
        // Rows are {wifi connected, mobile connected, mobile subtype, expected}. Wifi wins with 1,
        // LTE mobile gives 3, other mobile gives 2 and no connection gives 4. Removing the mobile
        // info also gives 4.
        Object[][] cases = {{true, true, 0, "1"}, {false, true, lte, "3"}, {false, true, umts, "2"}, {false, false, 0, "4"}};
        for (Object[] k : cases) {
            shadowOf(cm).setNetworkInfo(0, ShadowNetworkInfo.newInstance(null, 0, (int) k[2], (boolean) k[1], NetworkInfo.State.CONNECTED));
            shadowOf(cm).setNetworkInfo(1, ShadowNetworkInfo.newInstance(null, 1, 0, (boolean) k[0], NetworkInfo.State.CONNECTED));
            assertEquals(k[3], PhonesUtil.getTelcommChk(c));
        }
        shadowOf(cm).setNetworkInfo(0, null);
        assertEquals("4", PhonesUtil.getTelcommChk(c));
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        // Korean operator codes map to short carrier names; any other code gives an empty string.
        String[][] operators = {{"45005", "SKT"}, {"45008", "KT"}, {"45006", "LGT"}, {"310260", ""}};
        for (String[] o : operators) {
            shadowOf(tm).setSimOperator(o[0]);
            assertEquals(o[1], PhonesUtil.getNetWorkOperNm(c));
        }
        // checkNetworkOnly looks only at the active network and returns false when there is none.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.checkNetworkOnly(c));
    }

    @Test
    public void packageLaunchesAnInstalledActivityOrOpensTheMarket() {
        Activity a = host();
        // An installed package, here the app itself, is launched with a MAIN intent on the named
        // activity. An absent package opens its market details page instead.
        PackageUtil.getPacage(a, "kr.renrovel.dietbigbook", ".Intro");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intro.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        PackageUtil.getPacage(a, "com.example.other", ".Main");
        assertEquals("market://details?id=com.example.other", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bitmapRotateSaveEncodeAndResize() throws Exception {
        // A zero rotation returns the same bitmap. A 90-degree turn swaps 200x100 to 100x200 and
        // recycles the source, so img must not be used afterwards.
        Bitmap img = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        assertSame(img, BitmapUtil.setRotate(img, 0));
        Bitmap turned = BitmapUtil.setRotate(img, 90);
        assertEquals("100x200", turned.getWidth() + "x" + turned.getHeight());
        assertTrue(img.isRecycled());

        File dir = host().getCacheDir();
        assertTrue(BitmapUtil.createBitmapFile(turned, dir, "a.png"));
        byte[] bytes = Files.readAllBytes(new File(dir, "a.png").toPath());
        // The result is the file's Base64 with flags 0, URL-encoded, which is why it is decoded
        // before comparing; a missing file gives null.
        String encoded = BitmapUtil.uploadImgfileStr(dir.getPath(), "a.png");
        assertEquals(android.util.Base64.encodeToString(bytes, 0), URLDecoder.decode(encoded, "UTF-8"));
        assertNull(BitmapUtil.uploadImgfileStr(new File(dir, "none.png")));
    }

    @Test
    public void resizeOverwritesTheFileWithASquarePng() throws Exception {
        File dir = host().getCacheDir();
        // A 400x200 JPEG resized with target 30 is written back to the same path as 30x30, so the
        // source file is replaced.
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new java.io.FileOutputStream(new File(dir, "b.jpg")));
        String path = new File(dir, "b.jpg").getPath();
        assertEquals(path, BitmapUtil.resizeFile(path, 30));
        Bitmap resized = BitmapFactory.decodeFile(path);
        assertEquals("30x30", resized.getWidth() + "x" + resized.getHeight());
    }
}
