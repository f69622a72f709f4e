/*
 * Drives the study-progress screen end to end. studyProgress logs in, switches the frame to the 我的
 * tab and follows the activity that tapping rl_my_study starts; the tests then read that screen's
 * texts. The first test checks that the list request carried userId 2. It then has a video play to
 * its end and resumes the list, after which the row and the stored progress for user 2 and
 * material 316 must show the full 1200 seconds. The second test checks the empty view for an
 * account with no watched course.
 */
package com.torvovan.ibmcu.activity.user;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.online.ActVideoPlayer;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import host.Phone;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.torvovan.ibmcu.activity.online.VideoPlayerTest.leave;
import static com.torvovan.ibmcu.activity.online.VideoPlayerTest.openVideo;
import static com.torvovan.ibmcu.activity.online.VideoPlayerTest.play;
import static com.torvovan.ibmcu.activity.online.VideoPlayerTest.progress;
import static com.torvovan.ibmcu.activity.online.VideoPlayerTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 → 学习进度 (ActMyStudyProgress). */
public class StudyProgressTest extends JobTest {

    @Test
    public void listsTheWatchedCoursesAndFollowsWhatThePlayerReports() throws Exception {
        Activity list = studyProgress(VIP);
        assertEquals("2", lastCall("learnProcessList").get("userId"));
        List<String> texts = Phone.texts(screen(list));
        assertTrue(texts.containsAll(Arrays.asList("学习进度", "云计算基础概念", "孙磊", "已看到6分钟"))); // 300 of 1200 s

        Activity player = openVideo(list, "云计算基础概念");
        assertTrue(player instanceof ActVideoPlayer);
        // The list is paused by hand before the player runs and resumed after leave, because the
        // test expects the row's new text only after this pause and resume pair and the settle
        // that follows.
        getInstrumentation().callActivityOnPause(list);
        VideoView video = play(player);
        // Robolectric's VideoView plays nothing, so the end of playback is reached by firing the
        // completion listener by hand.
        shadowOf(video).getOnCompletionListener().onCompletion(null); // watched to the end
        leave(player);
        getInstrumentation().callActivityOnResume(list);
        Phone.settle(800);
        assertTrue(Phone.texts(screen(list)).contains("已看完"));
        // learnTime reaching totalTime (1200 of 1200) is what this test ties to the 已看完 text on
        // the list.
        JSONObject kept = progress("2", "316");
        assertEquals(1200, kept.getIntValue("learnTime"));
        assertEquals(1200, kept.getIntValue("totalTime"));
    }

    @Test
    public void noWatchedCourseShowsTheEmptyView() throws Exception {
        assertTrue(Phone.texts(screen(studyProgress(PLAIN))).contains("暂无数据"));
    }

    /** Logs in, opens 我的 and taps 学习进度. */
    private static Activity studyProgress(String account) throws Exception {
        // Every account in these tests uses the password 123456, and the cast holds only if login
        // ends on ActFrame.
        ActFrame frame = (ActFrame) login(account, "123456");
        ((RadioButton) frame.findViewById(R.id.frame_rb_my)).performClick();
        Phone.settle(800);
        // The 我的 screen is a child of the frame's LocalActivityManager, so it is read from there
        // and not from the started-activity queue.
        Activity my = frame.getLocalActivityManager().getCurrentActivity();
        my.findViewById(R.id.rl_my_study).performClick();
        // follow launches whatever the rl_my_study tap started and returns the screen in front,
        // which is the study-progress list.
        return Phone.follow(my, 800);
    }
}
