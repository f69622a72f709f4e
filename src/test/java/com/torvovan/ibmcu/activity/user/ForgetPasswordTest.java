/*
 * Tests resetting a forgotten password from the login screen. openWithCode opens the reset screen,
 * types the plain user's phone number, asks for a code, and waits until the test server has issued
 * one. save fills in the code and both password fields, then taps save. One test checks that the
 * new password logs in and the old one fails. The other checks that mismatched passwords are
 * caught on the phone, and that a wrong code leaves the stored password unchanged.
 */
package com.torvovan.ibmcu.activity.user;

import android.app.Activity;

import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.utils.verify.Md5;

import org.junit.Test;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Resetting a forgotten password with an SMS code (J5, J7). */
public class ForgetPasswordTest extends JobTest {

    /**
     * The stored password value of user 1 before any reset, which must still be there after the
     * failed attempt.
     */
    private static final String OLD = "918d553112983141db0a2971d838df5f";

    /** From the login screen to ActForgetPassword, the phone typed and a code asked for. */
    private static Activity openWithCode() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.login_rl_tv_forgetpwd_show).performClick();
        Activity screen = Phone.follow(login, 200);
        assertTrue(screen instanceof ActForgetPassword);
        type(screen, R.id.et_phone, PLAIN);
        screen.findViewById(R.id.btn_getVertifyCode).performClick();
        // The code is issued asynchronously. Waiting until the server records it lets the tests
        // read the code through smsCode.
        assertTrue(Phone.waitFor(() -> server.smsCode(PLAIN) != null, 3000));
        return screen;
    }

    private static void save(Activity screen, String code, String password, String confirm) {
        type(screen, R.id.et_vertify_code, code);
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_password_confirm, confirm);
        screen.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        Activity screen = openWithCode();
        save(screen, server.smsCode(PLAIN), "newpass1", "newpass1");
        Activity login = Phone.follow(screen, 800);
        assertTrue(login instanceof ActLogin);
        assertEquals("修改成功！", toast());
        // The expected stored value is built with the app's Md5 over the new password plus the
        // fixed suffix shown.
        assertEquals(Md5.md5("newpass1{chfx}"), server.user("1").getString("password"));

        type(login, R.id.login_rl_et_account, PLAIN);
        type(login, R.id.login_rl_et_pwd, "123456");
        login.findViewById(R.id.login_btn).performClick();
        // The old password keeps the login screen up and shows the server's error as a toast.
        assertTrue(Phone.follow(login, 800) instanceof ActLogin);
        assertEquals("密码错误", toast());
        type(login, R.id.login_rl_et_pwd, "newpass1");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(Phone.follow(login, 800) instanceof ActFrame);
    }

    @Test
    public void differentPasswordsSendNothingAndAWrongCodeShowsTheServerText() throws Exception {
        Activity screen = openWithCode();
        save(screen, server.smsCode(PLAIN), "newpass1", "newpass2");
        assertEquals("两次密码不一致", toast());
        // The last-call check shows that no forgetPassword request was made, so the mismatch is
        // caught before sending.
        assertNull(lastCall("forgetPassword"));

        // This is a code the server did not issue. Its error text comes back as a toast, and the
        // screen stays open.
        save(screen, "00000", "newpass1", "newpass1");
        assertTrue(Phone.follow(screen, 800) instanceof ActForgetPassword);
        assertEquals("验证码错误", toast());
        assertEquals(OLD, server.user("1").getString("password"));
    }
}
