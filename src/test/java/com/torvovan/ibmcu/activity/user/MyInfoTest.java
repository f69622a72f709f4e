/*
 * Tests the profile editor reached from the My tab: editing the text fields, picking an avatar,
 * and refusing bad input. The helpers run in order: open follows the tap into the editor, fill
 * types all four fields and saves, and returnTo pauses and resumes the tab frame so the My tab
 * refreshes. Results are checked in two places, the test server's user record and the My tab's
 * views.
 */
package com.torvovan.ibmcu.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile editor ActMyInfo (J20): fields and avatar, seen again on the My tab. */
public class MyInfoTest extends JobTest {

    /** A 1×1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** Opens ActMyInfo from the My tab's "个人信息"; its fields are loaded. */
    private static ActMyInfo open(ActMy my) throws Exception {
        // The cast fails if the tap started any screen other than the editor.
        my.findViewById(R.id.tv_person).performClick();
        return (ActMyInfo) Phone.follow(my, 800);
    }

    /** The tab frame comes to the front again, as when the screen above it closes. */
    private static void returnTo(Activity frame) {
        // Running onPause and then onResume through the instrumentation mimics the frame coming
        // back. The settle gives any reload it starts time to finish before the caller reads the
        // views.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(frame);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(frame);
        Phone.settle(800);
    }

    private static void fill(Activity screen, String name, String email, String department, String duty) {
        // Every field is always overwritten, so a test of one rule must still pass valid values
        // for the others.
        type(screen, R.id.et_name, name);
        type(screen, R.id.et_email, email);
        type(screen, R.id.et_department, department);
        type(screen, R.id.et_duty, duty);
        screen.findViewById(R.id.btn_save).performClick();
        // The settle covers the save request, so the toast and server record can be checked right
        // after.
        Phone.settle(800);
    }

    @Test
    public void editedFieldsAreSavedAndTheMyTabShowsTheNewName() throws Exception {
        Activity frame = login(PLAIN, "123456");
        ActMy my = (ActMy) tab(frame, R.id.frame_rb_my);
        ActMyInfo info = open(my);
        assertEquals(PLAIN, ((TextView) info.findViewById(R.id.tv_account)).getText().toString());
        assertEquals("张伟", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
        fill(info, "张大伟", "zdw@example.com", "销售部", "销售经理");
        assertEquals("修改成功", toast());
        // A successful save closes the editor, and the server record then holds all four new
        // values.
        assertTrue(info.isFinishing());
        JSONObject user = server.user("1");
        assertEquals("张大伟", user.getString("name"));
        assertEquals("zdw@example.com", user.getString("email"));
        assertEquals("销售部", user.getString("department"));
        assertEquals("销售经理", user.getString("duty"));

        // The My tab is checked only after the frame resumes, since that is when it shows the
        // edited name.
        returnTo(frame);
        assertEquals("张大伟", ((TextView) my.findViewById(R.id.tv_account)).getText().toString());
    }

    @Test
    public void pickedAvatarIsUploadedSavedAndShownOnTheMyTab() throws Exception {
        Activity frame = login(PLAIN, "123456");
        ActMy my = (ActMy) tab(frame, R.id.frame_rb_my);
        ActMyInfo info = open(my);
        info.findViewById(R.id.headImg).performClick();
        // Tapping the avatar starts a pick-for-result intent. The test answers it itself with a
        // file URI instead of a gallery.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The decoded PNG is written to the cache directory, so the returned URI points to a real
        // image file.
        File png = new File(app().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The long settle covers both the upload and the profile update that follows it.
        Phone.settle(1500);

        JSONObject user = server.user("1");
        // The first upload's id becomes the user's headImg and its path becomes headImgUrl, tying
        // the profile to the stored file.
        JSONObject upload = server.db.getJSONArray("uploads").getJSONObject(0);
        assertEquals(upload.getString("id"), user.getString("headImg"));
        assertEquals(upload.getString("path"), user.getString("headImgUrl"));
        assertEquals("头像修改成功", toast());

        String url = server.uri() + "/" + upload.getString("path");
        // Without clearing, the editor's own cached copy would satisfy the wait below even if the
        // My tab never loaded the image.
        ImageLoader.getInstance().clearMemoryCache(); // ActMyInfo shows it too
        returnTo(frame);
        assertTrue(Phone.waitFor(() -> MyTest.imageLoaded(url), 3000));
    }

    @Test
    public void missingNameBadOrTakenEmailAreRefused() throws Exception {
        ActMyInfo info = open(MyTest.myTab(PLAIN));
        fill(info, "", "zdw@example.com", "销售部", "销售经理");
        assertEquals("姓名不能为空", toast());
        fill(info, "张大伟", "zdw.example.com", "销售部", "销售经理");
        assertEquals("邮箱格式不正确", toast());
        // The empty name and malformed email are refused on the device, so no modifyUserInfo call
        // reaches the server.
        assertNull(lastCall("modifyUserInfo"));

        // A taken email passes the local checks and is refused by the server, whose message is
        // shown. The editor stays open and the stored name is unchanged.
        fill(info, "张大伟", "vip@example.com", "销售部", "销售经理");
        assertEquals("该邮箱已被注册", toast());
        assertFalse(info.isFinishing());
        assertEquals("张伟", server.user("1").getString("name"));
    }
}
