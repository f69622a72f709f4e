/*
 * Tests the applications screen and cancelling an application. myApply logs in, opens the 我的 tab
 * and starts ActMyApply from its row. The tests read and change the server's applications array
 * under a lock on server.db, then check the type sections, a refresh, and the empty state. The
 * cancel test goes from a listed row to its H5 page, fires the page's cancelApply bridge call, and
 * enters a reason on ActCourseCancel. Success there must reload both the list and the web page.
 */
package com.torvovan.ibmcu.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.index.ActCourseCancel;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My applications (ActMyApply) and cancelling an application from its H5 page (ActCourseCancel). */
public class MyApplyTest extends JobTest {

    /** Logs in and opens 我的报名 from the 我的 tab. */
    private static ActMyApply myApply(String account) throws Exception {
        ActFrame frame = (ActFrame) login(account, "123456");
        ((RadioButton) frame.findViewById(R.id.frame_rb_my)).performClick();
        Phone.settle(800);
        frame.getLocalActivityManager().getCurrentActivity().findViewById(R.id.rl_my_apply).performClick();
        // The tap starts an intent, and open builds the activity from it.
        return open(Phone.nextStarted());
    }

    private static JSONArray applications() {
        return server.db.getJSONArray("applications");
    }

    @Test
    public void applicationsInTypeSectionsAndPullToRefresh() throws Exception {
        // The tests and the test server both use server.db, so changes are made under its lock to
        // avoid racing a request being answered.
        synchronized (server.db) { // the VIP user (2) has also applied for special session 202
            applications().add(new JSONObject().fluentPut("userId", "2").fluentPut("materialId", "202")
                    .fluentPut("time", "2025-01-06 09:00:00"));
        }
        ActMyApply screen = myApply(VIP);
        assertEquals("2", lastCall("myApply").get("userId"));
        List<String> first = Phone.texts(screen.findViewById(R.id.ll_apply_1));
        List<String> second = Phone.texts(screen.findViewById(R.id.ll_apply_2));
        assertEquals("面授课程", first.get(0));
        assertTrue(first.contains("跨部门沟通技巧"));
        assertEquals("专场", second.get(0));
        assertTrue(second.contains("管理者专周·变革管理"));
        assertFalse(second.contains("跨部门沟通技巧"));

        synchronized (server.db) {
            // Index 1 is the application appended above. Removing it leaves the VIP user with no
            // special session.
            applications().remove(1);
        }
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeLayout);
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field and called, as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh(); // the pull
        Phone.settle(800);
        // With no session left, the second section is hidden and the spinner has stopped.
        assertFalse(screen.findViewById(R.id.ll_apply_2).isShown());
        assertTrue(Phone.texts(screen.findViewById(R.id.ll_apply_1)).contains("跨部门沟通技巧"));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void noApplicationsShowsTheNoResultText() throws Exception {
        ActMyApply screen = myApply(PLAIN);
        assertTrue(screen.findViewById(R.id.tv_no_result).isShown());
        assertEquals("[暂无报名记录]", Phone.texts(screen.findViewById(R.id.tv_no_result)).toString());
        assertFalse(screen.findViewById(R.id.scrollView).isShown());
    }

    @Test
    public void cancelFromTheDetailPageWithAReason() throws Exception {
        ActMyApply mine = myApply(VIP);
        tapRow(mine, "跨部门沟通技巧");
        Activity web = open(Phone.nextStarted());
        WebView webView = web.findViewById(R.id.webview);
        // callBridge invokes the page's cancelApply bridge call with data built from the URL the
        // WebView loaded.
        callBridge(web, "cancelApply", pageBridgeData(shadowOf(webView).getLastLoadedUrl(), "cancelApply"), "");
        Intent next = Phone.nextStarted();
        // The cancel screen receives the tapped course's material id, 102.
        assertEquals("102", next.getStringExtra(ActCourseCancel.ID));
        Activity cancel = open(next);
        assertTrue(Phone.texts(cancel.findViewById(R.id.headview)).contains("课程取消"));

        // A blank reason is rejected on the phone: the toast shows, and the server's call count
        // does not change.
        int calls = server.callCount();
        type(cancel, R.id.et_reason, "  ");
        cancel.findViewById(R.id.tv_headview_action).performClick();
        assertEquals("请输入取消原因", toast());
        assertEquals(calls, server.callCount());

        // The spaces around the reason are trimmed before sending, so the server stores the bare
        // text.
        type(cancel, R.id.et_reason, " 时间冲突 ");
        cancel.findViewById(R.id.tv_headview_action).performClick();
        Phone.settle(800);
        assertEquals("取消成功", toast());
        assertTrue(cancel.isFinishing());
        // The check reads server.db under the same lock as the writes.
        synchronized (server.db) {
            assertTrue(applications().isEmpty());
            assertEquals("时间冲突", server.db.getJSONArray("cancellations").getJSONObject(0).getString("info"));
        }
        assertTrue(mine.findViewById(R.id.tv_no_result).isShown()); // 我的报名 reloaded
        assertEquals(1, shadowOf(webView).getReloadInvocations()); // and so did the page
    }
}
