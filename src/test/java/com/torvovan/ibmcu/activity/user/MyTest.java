/*
 * Checks the My tab after login: the profile values it shows, its avatar loading, the VIP-apply
 * row that only a plain account sees, and which screen or web page each row opens. myTab and
 * imageLoaded are package-level so the profile and settings tests reuse them. tap relies on
 * Phone.nextStarted returning the intent the click launched.
 */
package com.torvovan.ibmcu.activity.user;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.user.certificatedownload.ActMyCertificate;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;

import org.junit.Test;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The "My" tab: what getUserInfo shows (J8) and where each row leads (J9). */
public class MyTest extends JobTest {

    /** Logs in and opens the My tab with a cold image cache. */
    static ActMy myTab(String account) throws Exception {
        Activity frame = login(account, "123456");
        // Clearing before the tab opens means imageLoaded can only turn true once the tab itself
        // loads the avatar.
        ImageLoader.getInstance().clearMemoryCache();
        return (ActMy) tab(frame, R.id.frame_rb_my);
    }

    /** Whether the app's image loader has loaded the picture at that URL. */
    static boolean imageLoaded(String url) {
        // Any cached bitmap for the URI counts, whatever its size.
        return !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
    }

    /** Taps the view and returns the intent of the screen it starts. */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // If the click started nothing this returns null, and a caller's getComponent would then
        // throw.
        return Phone.nextStarted();
    }

    @Test
    public void showsNameAndPointsAndAvatarAndTheVipRowOnlyForAPlainUser() throws Exception {
        ActMy my = myTab(PLAIN);
        assertEquals("张伟", text(my, R.id.tv_account));
        assertEquals("20", text(my, R.id.my_tv_intergal));
        // The avatar URL is built from the test server's address, so this waits for the real image
        // request to complete.
        assertTrue(Phone.waitFor(() -> imageLoaded(server.uri() + "/files/img/head_1.png"), 3000));
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_vipaccount).getVisibility());
        // For a plain account both the VIP row and the company row lead to the VIP application
        // screen.
        assertEquals(ActRegisterVipApply.class.getName(), tap(my, R.id.tv_vipaccount).getComponent().getClassName());
        assertEquals(ActRegisterVipApply.class.getName(), tap(my, R.id.tv_company).getComponent().getClassName());

        // Switching auto-login off lets the second myTab call log in with another account in the
        // same test.
        DataSaveManager.setAutoLogin(app(), false); // as after a logout, the launch shows ActLogin
        my = myTab(VIP);
        assertEquals("李娜", text(my, R.id.tv_account));
        assertEquals("120", text(my, R.id.my_tv_intergal));
        // For the VIP account the apply row is hidden.
        assertEquals(View.GONE, my.findViewById(R.id.tv_vipaccount).getVisibility());
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        ActivityGroup frame = (ActivityGroup) login(VIP, "123456");
        ((RadioButton) frame.findViewById(R.id.frame_rb_my)).performClick();
        ActMy my = (ActMy) frame.getLocalActivityManager().getCurrentActivity();
        // The tab is opened by hand and tapped at once, so the company row is hit before the
        // profile is loaded; until then it must start nothing.
        my.findViewById(R.id.tv_company).performClick(); // before the profile has come
        assertNull(Phone.nextStarted());
        // After the profile arrives, each row starts its own activity.
        Phone.settle(800);
        assertEquals(ActMyInfo.class.getName(), tap(my, R.id.headImg).getComponent().getClassName());
        assertEquals(ActMyInfo.class.getName(), tap(my, R.id.tv_person).getComponent().getClassName());
        assertEquals(ActMyStudyProgress.class.getName(), tap(my, R.id.rl_my_study).getComponent().getClassName());
        assertEquals(ActMyApply.class.getName(), tap(my, R.id.rl_my_apply).getComponent().getClassName());
        assertEquals(ActMyDownload.class.getName(), tap(my, R.id.rl_my_download).getComponent().getClassName());
        assertEquals(ActMyCertificate.class.getName(), tap(my, R.id.rl_my_book).getComponent().getClassName());
        assertEquals(ActSetting.class.getName(), tap(my, R.id.rl_my_setting).getComponent().getClassName());

        // The company and points pages are web pages whose URLs carry the user id and the verify
        // token from the user record, tying each link to the logged-in session.
        String verify = server.user("2").getString("verify");
        Intent company = tap(my, R.id.tv_company);
        assertEquals(ActWebH5Show.class.getName(), company.getComponent().getClassName());
        assertEquals("公司信息", company.getStringExtra(ActWebH5Show.H5_title));
        assertEquals(server.uri() + "/wap.do?path=wap/companyInformation&id=c01&userId=2&verify=" + verify,
                company.getStringExtra(ActWebH5Show.H5_url));
        Intent points = tap(my, R.id.rl_my_intergal);
        assertEquals("我的积分", points.getStringExtra(ActWebH5Show.H5_title));
        // The points URL's id is checked only by prefix and suffix, since its value is not fixed
        // here.
        assertTrue(points.getStringExtra(ActWebH5Show.H5_url).startsWith(server.uri() + "/wap.do?path=wap/myPoints&id="));
        assertTrue(points.getStringExtra(ActWebH5Show.H5_url).endsWith("&userId=2&verify=" + verify));
    }
}
