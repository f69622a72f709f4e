/*
 * Tests registration from the login screen through ActRegister's steps. Steps 1 and 2 stay in one
 * activity, and the finish button then opens the tab frame. step1 reads the SMS code from the test
 * server instead of the UI. Tests log in again with the chosen password to prove the server stored
 * it, and the error test checks that each local rule stops the matching request.
 */
package com.torvovan.ibmcu.activity.user;

import android.app.Activity;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.user.register.ActRegister;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Registration in three steps (J5, J6) and the mistakes step 1 checks. */
public class RegisterTest extends JobTest {

    /**
     * The server is expected to create user 3 with this phone number.
     */
    private static final String PHONE = "13900000009";

    /** From the login screen to step 1 of ActRegister. */
    private static Activity openRegister() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.login_rl_tv_register_show).performClick();
        Activity screen = Phone.follow(login, 200);
        assertTrue(screen instanceof ActRegister);
        return screen;
    }

    /** Types step 1 and taps "get code" and "next", with the code the server sent. */
    private static void step1(Activity screen, String password, String confirm, String code) {
        type(screen, R.id.et_phone, PHONE);
        // The previous code is kept so the wait below ends only when a new code is issued, not on
        // one left by an earlier step1 call in the same test.
        String sent = server.smsCode(PHONE);
        screen.findViewById(R.id.btn_getVertifyCode).performClick();
        // The wait's result is not asserted. If no new code arrives within 3 s, the old or null
        // code is typed and the step fails later.
        Phone.waitFor(() -> server.smsCode(PHONE) != null && !server.smsCode(PHONE).equals(sent), 3000);
        // A non-null code replaces the server's, which is how the wrong-code case is produced.
        type(screen, R.id.et_vertify_code, code != null ? code : server.smsCode(PHONE));
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_password_confirm, confirm);
        screen.findViewById(R.id.btn_go).performClick();
        Phone.settle(800);
    }

    @Test
    public void registerLogsInAndOpensTheTabs() throws Exception {
        Activity screen = openRegister();
        step1(screen, "abc123", "abc123", null);
        step2(screen);

        JSONObject user = server.user("3");
        assertEquals(PHONE, user.getString("phone"));
        assertEquals("王芳", user.getString("name"));
        assertEquals("销售部", user.getString("department"));
        assertEquals("经理", user.getString("duty"));
        // Registering also logs the new user in: USERID is set, and the first call from the tab
        // frame carries that user's verify token.
        assertEquals("3", DataSaveManager.USERID);
        screen.findViewById(R.id.btnOver).performClick();
        assertTrue(Phone.follow(screen, 800) instanceof ActFrame);
        assertEquals(user.getString("verify"), lastCall("materialRecommend").get("verify"));

        // With auto-login off, logging in again with the new password proves it was stored.
        DataSaveManager.setAutoLogin(app(), false);
        assertTrue(login(PHONE, "abc123") instanceof ActFrame);
    }

    @Test
    public void backToStep1RegistersTheRetypedPassword() throws Exception {
        Activity screen = openRegister();
        step1(screen, "abc123", "abc123", null);
        // The same view id is the back link on step 2. The form is then filled again, and only the
        // second password works.
        screen.findViewById(R.id.login_rl_tv_register_show).performClick(); // 返回上一步
        Phone.settle(200);
        step1(screen, "xyz789", "xyz789", null);
        step2(screen);
        assertNotNull(server.user("3"));

        DataSaveManager.setAutoLogin(app(), false);
        assertTrue(login(PHONE, "xyz789") instanceof ActFrame);
    }

    /** Types step 2 and taps "continue". */
    private static void step2(Activity screen) {
        type(screen, R.id.et_name, "王芳");
        type(screen, R.id.et_email, "wangfang@example.com");
        type(screen, R.id.et_department, "销售部");
        type(screen, R.id.et_work, "经理");
        screen.findViewById(R.id.btn_continue).performClick();
        Phone.settle(800);
    }

    @Test
    public void badPhoneDifferentPasswordsAndWrongCodeStayOnStep1() throws Exception {
        Activity screen = openRegister();
        type(screen, R.id.et_phone, "1380000");
        screen.findViewById(R.id.btn_getVertifyCode).performClick();
        // A too-short phone number is refused locally, so no code is requested.
        assertEquals("手机号码输入错误", toast());
        assertNull(lastCall("getVerifyCode"));

        step1(screen, "abc123", "abc124", null);
        assertEquals("两次密码不一致", toast());
        // Mismatched passwords are refused before verifyPhone is called.
        assertNull(lastCall("verifyPhone"));

        step1(screen, "abc123", "abc123", "00000");
        assertEquals("验证码错误", toast());
        // A wrong code keeps step 1's button and never shows step 2's name field, so register is
        // never called.
        assertNotNull(screen.findViewById(R.id.btn_go));
        assertNull(screen.findViewById(R.id.et_name));
        assertNull(lastCall("register"));
    }
}
