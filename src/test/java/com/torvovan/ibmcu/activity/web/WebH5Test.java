/*
 * Exercises the H5 detail screen (ActWebH5Show) and its JS bridge against the backend. The helpers
 * reach a page from the offline tab (detail), read the URL the WebView loaded last (url), and look
 * into the backend's db under its lock (material, applications). The tests call bridge functions
 * with the data the page itself declares through pageBridgeData. They then check the popups,
 * toasts, started intents, WebView calls and db rows that follow. The cases are applying to a face
 * course and to a special session, sharing with points, the new-company page, the frame alert and
 * confirm calls, and the error view with the back key.
 */
package com.torvovan.ibmcu.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApplyResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 detail pages, applying through the JS bridge, sharing and the bridge's other functions. */
public class WebH5Test extends JobTest {

    /**
     * The row is found by this title text, so these must match the backend's material titles
     * exactly.
     */
    private static final String FACE = "高效团队建设工作坊"; // material 101
    private static final String SPECIAL = "管理者专周·领导力突破"; // material 201

    /** Taps the row of the offline tab's face or special-session list and opens the page it starts. */
    static ActWebH5Show detail(Activity offline, boolean special, String title) throws Exception {
        // Special sessions sit on a second list behind rb_zhuanchang, which must be selected and
        // given time to load before its rows can be tapped.
        if (special) {
            offline.findViewById(R.id.rb_zhuanchang).performClick();
            Phone.settle(500);
        }
        tapRow(offline, title);
        // The row tap only records the start, so nextStarted takes that intent and hands it to
        // open to build the page.
        return open(Phone.nextStarted());
    }

    static String url(Activity web) {
        // The WebView's shadow keeps the last URL passed to it, which is also how the javascript:
        // callbacks are read later.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    static JSONObject material(String id) {
        // The db is locked while it is read because the backend answers on its own threads; null
        // comes back when no material has the id.
        synchronized (server.db) {
            for (Object m : server.db.getJSONArray("materials")) {
                if (id.equals(((JSONObject) m).getString("id"))) {
                    return (JSONObject) m;
                }
            }
            return null;
        }
    }

    /**
     * Counts the rows that match both ids, so 0 means no application and 2 would mean a duplicate
     * was stored.
     */
    static int applications(String userId, String materialId) {
        synchronized (server.db) {
            int n = 0;
            for (Object a : server.db.getJSONArray("applications")) {
                JSONObject o = (JSONObject) a;
                n += userId.equals(o.getString("userId")) && materialId.equals(o.getString("materialId")) ? 1 : 0;
            }
            return n;
        }
    }

    @Test
    public void detailPagesFromTheOfflineListsCarryTheSession() throws Exception {
        Activity offline = tab((ActFrame) login(PLAIN, "123456"), R.id.frame_rb_offline);
        // Every detail URL must end with this suffix: user 1 and the verify token the backend
        // issued at login.
        String session = "&userId=1&verify=" + server.user("1").getString("verify");
        ActWebH5Show face = detail(offline, false, FACE);
        // Each URL is compared whole, slashes included, so any change in how the app joins host
        // and path makes this fail.
        assertEquals(server.uri() + "//wap.do?path=wap/faceDetails&id=101" + session, url(face));
        assertTrue(Phone.texts(face.findViewById(R.id.headview)).contains(FACE));
        // The page must hand applyMaterial the material's id and title as JSON, exactly this
        // string.
        assertEquals("{\"id\":\"101\",\"title\":\"" + FACE + "\"}", pageBridgeData(url(face), "applyMaterial"));
        ActWebH5Show special = detail(offline, true, SPECIAL);
        assertEquals(server.uri() + "/wap.do?path=wap/zhuanChangDetail&id=201" + session, url(special));
        assertEquals("{\"id\":\"201\",\"title\":\"" + SPECIAL + "\"}", pageBridgeData(url(special), "applyMaterial"));
    }

    @Test
    public void applyFaceCourseThroughTheBridgeThenMyApplicationsListsIt() throws Exception {
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        ActWebH5Show web = detail(tab(frame, R.id.frame_rb_offline), false, FACE);
        // data is taken from the page and not written by hand, so the bridge call matches what the
        // loaded page would send.
        String data = pageBridgeData(url(web), "applyMaterial");
        callBridge(web, "applyMaterial", data, "");
        // A face course asks for confirmation in a courseAddress window that shows the title,
        // train time and address, checked against the db's own values.
        View pop = window(R.id.courseAddress);
        JSONObject course = material("101");
        assertTrue(Phone.texts(pop).containsAll(Arrays.asList(FACE, course.getString("trainTime"), course.getString("trainAddress"))));
        pop.findViewById(R.id.text_right).performClick();
        Phone.settle(800);
        assertEquals("预约报名成功", toast());
        assertEquals(1, applications("1", "101"));
        // A successful apply reloads the page once, and the reloaded page then declares
        // cancelApply with the same data.
        assertEquals(1, shadowOf((WebView) web.findViewById(R.id.webview)).getReloadInvocations());
        assertEquals(data, pageBridgeData(url(web), "cancelApply")); // the reloaded page offers to cancel

        // A second apply still shows the popup, but the backend refuses it with 您已报名该课程 and the
        // count stays at 1.
        callBridge(web, "applyMaterial", data, ""); // applying twice
        window(R.id.courseAddress).findViewById(R.id.text_right).performClick();
        Phone.settle(800);
        assertEquals("您已报名该课程", toast());
        assertEquals(1, applications("1", "101"));

        // The applied course must then appear in ll_apply_1 of my applications, under 面授课程.
        tab(frame, R.id.frame_rb_my).findViewById(R.id.rl_my_apply).performClick();
        Activity mine = open(Phone.nextStarted());
        assertTrue(Phone.texts(mine.findViewById(R.id.ll_apply_1)).containsAll(Arrays.asList("面授课程", FACE)));
    }

    @Test
    public void applySpecialSessionShowsDurationAndAudience() throws Exception {
        ActWebH5Show web = detail(tab((ActFrame) login(PLAIN, "123456"), R.id.frame_rb_offline), true, SPECIAL);
        String data = pageBridgeData(url(web), "applyMaterial");
        callBridge(web, "applyMaterial", data, "");
        // A special session uses the coursePeople window, which shows duration and audience in
        // place of time and address.
        View pop = window(R.id.coursePeople);
        assertTrue(Phone.texts(pop).containsAll(Arrays.asList(SPECIAL, "5天", "新任经理及团队负责人")));
        // text_left closes the window without a request, so lastCall finds no applyMaterial call.
        pop.findViewById(R.id.text_left).performClick();
        assertNull(window(R.id.coursePeople));
        assertNull(lastCall("applyMaterial"));

        // After a cancel, the popup can be opened again and confirmed.
        callBridge(web, "applyMaterial", data, "");
        window(R.id.coursePeople).findViewById(R.id.text_right).performClick();
        Phone.settle(800);
        assertEquals("预约报名成功", toast());
        assertEquals(1, applications("1", "201"));
    }

    @Test
    public void shareFromTheVideoPlayerAndTheDetailPageRecordsPoints() throws Exception {
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        // The tapped row on the frame's current child opens the video player for material 401.
        tapRow(frame.getLocalActivityManager().getCurrentActivity(), "三分钟读懂数字化转型");
        // Board item 0 is recorded as wechatSession and item 2 as qq, as the shareMaterial calls
        // checked below show.
        share(open(Phone.nextStarted()), 0);
        assertEquals("分享成功啦", toast());
        Map<String, String> call = lastCall("shareMaterial");
        assertEquals(Arrays.asList("1", "401", "wechatSession"),
                Arrays.asList(call.get("userId"), call.get("materialId"), call.get("sharePlatform")));
        assertEquals(25, server.user("1").getIntValue("point"));

        share(detail(tab(frame, R.id.frame_rb_offline), false, FACE), 2);
        call = lastCall("shareMaterial");
        assertEquals(Arrays.asList("1", "101", "qq"),
                Arrays.asList(call.get("userId"), call.get("materialId"), call.get("sharePlatform")));
        // The second share adds 5 points, taking 25 to 30.
        assertEquals(30, server.user("1").getIntValue("point"));
    }

    /** Taps the header's share icon and picks the board's item (0 微信, 1 朋友圈, 2 QQ). */
    private static void share(Activity screen, int item) {
        // The share board is an AlertDialog list, so the latest dialog Robolectric saw is the one
        // this tap just showed.
        screen.findViewById(R.id.img_headview_action).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Phone.settle(800);
    }

    @Test
    public void newCompanyPageBridgeCalls() throws Exception {
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        // tv_company on the 我的 tab leads to the VIP-apply screen, whose header action then opens
        // the new-company page.
        tab(frame, R.id.frame_rb_my).findViewById(R.id.tv_company).performClick();
        Activity vipApply = open(Phone.nextStarted());
        vipApply.findViewById(R.id.tv_headview_action).performClick();
        ActWebH5Show web = open(Phone.nextStarted());
        // The page declares showMessage with a JS object literal ({msg: ...}), while the test
        // calls it with strict JSON.
        assertTrue(pageBridgeData(url(web), "showMessage").contains("{msg:"));
        callBridge(web, "showMessage", "{\"msg\":\"请填写公司名称\"}", "");
        assertEquals("请填写公司名称", toast());

        assertEquals("{}", pageBridgeData(url(web), "userAgreement"));
        callBridge(web, "userAgreement", "{}", "");
        // userAgreement starts a new activity whose title and URL come as extras, and does not
        // load into this WebView.
        Intent agreement = Phone.nextStarted();
        assertEquals("用户注册协议", agreement.getStringExtra(ActWebH5Show.H5_title));
        assertEquals(server.uri() + "/wap.do?path=wap/userRegistrationAgreement", agreement.getStringExtra(ActWebH5Show.H5_url));

        assertEquals("{}", pageBridgeData(url(web), "registerCompanySubmitSuccess"));
        // Submit success opens the result screen and finishes this page.
        callBridge(web, "registerCompanySubmitSuccess", "{}", "");
        assertEquals(ActRegisterVipApplyResult.class.getName(), Phone.nextStarted().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void frameAlertMessageAndConfirmWithItsCallback() throws Exception {
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        tab(frame, R.id.frame_rb_my).findViewById(R.id.rl_my_intergal).performClick();
        ActWebH5Show web = open(Phone.nextStarted());
        // frameShowAlert with type 1 and frameShowMsg both show up as toasts.
        callBridge(web, "frameShowAlert", "{\"message\":\"积分已更新\",\"type\":\"1\"}", "");
        assertEquals("积分已更新", toast());
        callBridge(web, "frameShowMsg", "{\"message\":\"签到成功\"}", "");
        assertEquals("签到成功", toast());

        // The last argument names the JS function that gets the answer: confirm loads
        // javascript:onExchange(1) and cancel loads onExchange(0), both read back as the last
        // loaded URL.
        callBridge(web, "frameShowConfirm", "{\"message\":\"确定兑换吗？\"}", "onExchange");
        View confirm = window(R.id.message_content);
        assertTrue(Phone.texts(confirm).containsAll(Arrays.asList("确定兑换吗？", "取消", "确定")));
        confirm.findViewById(R.id.text_right).performClick();
        assertEquals("javascript:onExchange(1)", url(web));
        // After an answer the confirm window is gone, so the next call shows a fresh one.
        assertNull(window(R.id.message_content));
        callBridge(web, "frameShowConfirm", "{\"message\":\"确定兑换吗？\"}", "onExchange");
        window(R.id.message_content).findViewById(R.id.text_left).performClick();
        assertEquals("javascript:onExchange(0)", url(web));
    }

    @Test
    public void errorViewReloadsOnTapAndBackGoesBackInThePage() throws Exception {
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        tab(frame, R.id.frame_rb_my).findViewById(R.id.rl_my_intergal).performClick();
        ActWebH5Show web = open(Phone.nextStarted());
        WebView webView = web.findViewById(R.id.webview);
        // Calling the WebViewClient's onReceivedError by hand must hide the WebView and show
        // ll_show_error.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", url(web));
        assertTrue(web.findViewById(R.id.ll_show_error).isShown());
        assertFalse(webView.isShown());
        // Tapping the error view reloads once and brings the WebView back.
        web.findViewById(R.id.ll_show_error).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertTrue(webView.isShown());

        // When the page has history, back goes back inside it, is reported as handled (true), and
        // the activity stays open.
        shadowOf(webView).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
    }
}
