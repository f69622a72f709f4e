/*
 * Drives the app's start-up path under Robolectric and reads each outcome from three places: the
 * activity that ends up shown, the last toast, and the calls the server recorded. With no usable
 * saved login, the launch stops on ActLogin. With a saved account and auto login on, it goes
 * straight to the tabbed ActFrame. A pending update shows its dialog before anything else.
 * Auto-login state is kept both in DataSaveManager's statics and in stored settings, so a new
 * process is imitated by blanking the statics and running the Application's onCreate again before
 * launch.
 */
package com.torvovan.ibmcu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvovan.ibmcu.App;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.index.ActIndex;
import com.torvovan.ibmcu.activity.user.ActLogin;
import com.torvovan.ibmcu.dialog.DialogUpdate;
import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;

import host.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Launch, log in, auto log in and the back keys. */
public class StartTest extends JobTest {

    @Test
    public void launchWithoutAccountCachesSystemInfoAndShowsLogin() throws Exception {
        // With no stored account the launch ends on ActLogin, and the system info fetched on the
        // way must already be cached with a type list of exactly five entries.
        Activity screen = launch();
        assertTrue(screen instanceof ActLogin);
        assertTrue(DataSaveManager.getSystemInfo(app()).contains("typeList"));
        assertEquals(5, DataSaveManager.typeList.size());
        assertTrue(screen.findViewById(R.id.login_rl_et_account) instanceof EditText);
        assertTrue(screen.findViewById(R.id.login_rl_et_pwd) instanceof EditText);
        assertTrue(screen.findViewById(R.id.login_btn) instanceof Button);
    }

    @Test
    public void updateDialogShownAndLaterGoesOn() throws Exception {
        // The update check will report a pending update whose notes are the text looked for in the
        // dialog. The setting is static, so the finally block clears it even when an assertion
        // fails.
        BDAutoUpdateSDK.setUpdate(new AppUpdateInfo("1.1.0", 5, "修复问题"), null);
        try {
            Activity screen = launch();
            // While the update dialog is up, the launch screen stays where it is. Only cancelling
            // the dialog lets it go on to ActLogin within 500 ms.
            assertTrue(screen instanceof ActLaunch);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update instanceof DialogUpdate && update.isShowing());
            assertTrue(Phone.texts(update.getWindow().getDecorView()).contains("修复问题"));
            update.cancel();
            assertTrue(Phone.follow(screen, 500) instanceof ActLogin);
        } finally {
            BDAutoUpdateSDK.setUpdate(null, null);
        }
    }

    @Test
    public void loginByPhoneThenByEmailOpensTheTabsAndSignsLaterCalls() throws Exception {
        // The first login uses the PLAIN account and must land on the four-tab frame with the home
        // tab current. Later requests such as materialRecommend must carry user id 1 and the
        // verify token the server holds for that user.
        Activity frame = login(PLAIN, "123456");
        assertTrue(frame instanceof ActFrame);
        assertEquals(4, ((RadioGroup) frame.findViewById(R.id.frame_rg_menu)).getChildCount());
        assertTrue(((ActFrame) frame).getLocalActivityManager().getCurrentActivity() instanceof ActIndex);
        Map<String, String> call = lastCall("materialRecommend");
        assertEquals("1", call.get("userId"));
        assertEquals(server.user("1").getString("verify"), call.get("verify"));

        DataSaveManager.setAutoLogin(app(), false); // as after a logout, the launch shows ActLogin
        // The second account logs in by email, so the login call must send an empty phone field,
        // and the stored user id switches to "2".
        frame = login("vip@example.com", "123456");
        assertTrue(frame instanceof ActFrame);
        assertEquals("", lastCall("login").get("phone"));
        assertEquals("2", DataSaveManager.USERID);
    }

    @Test
    public void wrongPasswordShowsServerTextAndEmptyFieldSendsNothing() throws Exception {
        // A wrong password keeps the login screen and shows the server's own message as the toast.
        Activity screen = login(PLAIN, "654321");
        assertTrue(screen instanceof ActLogin);
        assertEquals("密码错误", toast());

        // The call count is taken first so the last assertion proves neither empty-field attempt
        // reached the server. The account is still filled when the password is emptied, so the
        // first toast is about the password. Then a single space in the account, with the password
        // still empty, gives the account message. This shows that a blank account counts as empty
        // and that the account is checked before the password.
        int calls = server.callCount();
        type(screen, R.id.login_rl_et_pwd, "");
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals("密码不能为空", toast());
        type(screen, R.id.login_rl_et_account, " ");
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals("账号不能为空", toast());
        assertEquals(calls, server.callCount());
    }

    @Test
    public void autoLoginOnTheNextTwoLaunches() throws Exception {
        // Logging in with auto login on stores the account. Each loop pass imitates a cold start
        // and expects the launch to log in by itself with the saved email. The second pass shows
        // the saved state survives the first automatic login.
        assertTrue(login("user@example.com", "123456") instanceof ActFrame);
        for (int i = 0; i < 2; i++) {
            // the next process: statics empty, the Application loads the saved account
            DataSaveManager.USERACCOUNT = "";
            DataSaveManager.PASSWORD = "";
            ((App) app()).onCreate();
            Activity screen = launch();
            assertTrue(screen instanceof ActFrame);
            assertEquals("user@example.com", lastCall("login").get("email"));
        }
    }

    @Test
    public void aClearedAutoLoginStaysClearedOnTheNextLaunches() throws Exception {
        // Unticking auto login before logging in must be remembered: the login still reaches
        // ActFrame, but the next two launches both stop on ActLogin with the box still unticked.
        Activity screen = launch();
        ((CheckBox) screen.findViewById(R.id.login_ck_autologin)).setChecked(false);
        type(screen, R.id.login_rl_et_account, PLAIN);
        type(screen, R.id.login_rl_et_pwd, "123456");
        screen.findViewById(R.id.login_btn).performClick();
        assertTrue(Phone.follow(screen, 800) instanceof ActFrame);
        for (int i = 0; i < 2; i++) {
            screen = launch();
            assertTrue(screen instanceof ActLogin);
            assertFalse(((CheckBox) screen.findViewById(R.id.login_ck_autologin)).isChecked());
        }
    }

    @Test
    public void backOnLoginClosesTheApp() throws Exception {
        // Back on the login screen both finishes it and turns auto login off in storage.
        Activity screen = launch();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertFalse(DataSaveManager.getAutoLogin(app()));
    }

    @Test
    public void doubleBackOnHomeTabExits() throws Exception {
        // From another tab, the first back press returns to the home tab. The second only shows
        // the exit toast and leaves the frame running. exitByBack then completes the double press
        // that finishes it.
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        tab(frame, R.id.frame_rb_my);
        pressBack(frame);
        assertTrue(((RadioButton) frame.findViewById(R.id.frame_rb_index)).isChecked());
        assertTrue(frame.getLocalActivityManager().getCurrentActivity() instanceof ActIndex);
        pressBack(frame);
        assertEquals(app().getString(R.string.tv_exit), toast());
        assertFalse(frame.isFinishing());
        exitByBack(frame);
        assertTrue(frame.isFinishing());
    }
}
