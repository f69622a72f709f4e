/*
 * Tests the settings screen's password change and contact-us screens, both reached through the My
 * tab. Password changes are checked against the stored hash on the test server. Mismatched new
 * passwords are refused before any request, while a wrong old password is refused by the server
 * and its text is shown.
 */
package com.torvovan.ibmcu.activity.user;

import android.app.Activity;
import android.widget.TextView;

import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.utils.verify.Md5;

import org.junit.Test;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings (J20) with change password (J19) and contact us (J18). */
public class SettingTest extends JobTest {

    /**
     * The user's stored hash before any change; a refused attempt must leave it as is.
     */
    private static final String OLD = "918d553112983141db0a2971d838df5f";

    /** My tab → 设置 → the row's screen. */
    private static Activity fromSettings(int row) throws Exception {
        ActMy my = MyTest.myTab(PLAIN);
        my.findViewById(R.id.rl_my_setting).performClick();
        // Each follow waits 200 ms for the started screen, and the type check confirms the
        // settings screen opened.
        Activity setting = Phone.follow(my, 200);
        assertTrue(setting instanceof ActSetting);
        setting.findViewById(row).performClick();
        return Phone.follow(setting, 200);
    }

    private static void modify(Activity screen, String old, String password, String confirm) {
        type(screen, R.id.et_old_password, old);
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_password_confirm, confirm);
        screen.findViewById(R.id.btn_modify).performClick();
        Phone.settle(800);
    }

    @Test
    public void changePasswordChangesItOnTheServer() throws Exception {
        Activity screen = fromSettings(R.id.rl_modify_password);
        assertTrue(screen instanceof ActModifyPassword);
        modify(screen, "123456", "abc999", "abc999");
        assertEquals("修改成功", toast());
        assertTrue(screen.isFinishing());
        // The server stores the MD5 of the new password with a fixed suffix appended, so the
        // expected value is computed the same way.
        assertEquals(Md5.md5("abc999{chfx}"), server.user("1").getString("password"));
    }

    @Test
    public void wrongOldPasswordShowsTheServerTextAndDifferentNewOnesSendNothing() throws Exception {
        Activity screen = fromSettings(R.id.rl_modify_password);
        modify(screen, "123456", "abc999", "abc998");
        // Different new passwords are refused locally, so modifyPassword is never called.
        assertEquals("两次新密码不一致", toast());
        assertNull(lastCall("modifyPassword"));

        modify(screen, "654321", "abc999", "abc999");
        // A wrong old password reaches the server, whose message is shown. The screen stays open
        // and the hash is unchanged.
        assertEquals("旧密码错误", toast());
        assertFalse(screen.isFinishing());
        assertEquals(OLD, server.user("1").getString("password"));
    }

    @Test
    public void contactUsShowsPhoneMailAndQqFromSystemInfo() throws Exception {
        Activity screen = fromSettings(R.id.rl_contact_us);
        assertTrue(screen instanceof ActContactUs);
        // The phone, mail and QQ values shown come from the server's system info.
        assertEquals("400-800-1234", ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("service@ibmcu.example.com", ((TextView) screen.findViewById(R.id.tv_email)).getText().toString());
        assertEquals("800012345", ((TextView) screen.findViewById(R.id.tv_qq)).getText().toString());
    }
}
