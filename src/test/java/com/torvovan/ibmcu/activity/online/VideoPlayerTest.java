/*
 * Tests opening a video from a list, starting it at the saved position, and the viewVideo report
 * sent when the player is left. The static helpers are shared with the download tests. openVideo
 * taps a title and follows to the player. play taps start and fires the shadow's prepared callback
 * by hand, because Robolectric plays no media. leave backs out and runs onPause, which sends the
 * report. progress reads the learning record the server kept.
 */
package com.torvovan.ibmcu.activity.online;

import android.app.Activity;
import android.view.View;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.widget.videoplayer.VideoPlayer;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import host.Phone;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening a video from a list, playing it and the progress report on leaving. */
public class VideoPlayerTest extends JobTest {

    @Test
    public void openFromHomeShowsTheCourseAndStartsAtTheSavedTime() throws Exception {
        Activity home = home(VIP);
        Activity player = openVideo(home, "云计算基础概念");
        assertTrue(player instanceof ActVideoPlayer);
        // The player asks materialInfo for the course by id, and the answer fills the title,
        // teacher and description on screen.
        assertEquals("316", lastCall("materialInfo").get("id"));
        assertTrue(Phone.texts(screen(player)).containsAll(Arrays.asList("云计算基础概念", "孙磊", "解决方案架构师，十年售前经验")));
        VideoView video = play(player);
        assertEquals(server.uri() + "/files/video/316.mp4", shadowOf(video).getVideoPath());
        assertEquals(300 * 1000, video.getCurrentPosition()); // the seed's saved 300 s
    }

    @Test
    public void leavingReportsTheWatchedSecondsAndTheNextOpenGoesOnThere() throws Exception {
        Activity home = home(PLAIN);
        leave(openVideo(home, "团队目标设定与分解")); // not played: nothing to report
        assertNull(lastCall("viewVideo"));

        Activity player = openVideo(home, "团队目标设定与分解");
        // seekTo sets the shadow's position. The 95.5 s is reported as 95, so the fraction of a
        // second is dropped.
        play(player).seekTo(95500); // the video has played 95.5 s
        leave(player);
        Map<String, String> call = lastCall("viewVideo");
        assertEquals("301", call.get("id"));
        assertEquals("95", call.get("learnTime"));
        assertEquals("1260", call.get("totalTime")); // the player knows no length: the course's 1260 s
        // The server stored the report, and the next open starts from that record.
        JSONObject kept = progress("1", "301");
        assertEquals(95, kept.getIntValue("learnTime"));
        assertEquals(1260, kept.getIntValue("totalTime"));

        assertEquals(95 * 1000, play(openVideo(home, "团队目标设定与分解")).getCurrentPosition());
    }

    // ------------------------------------------------------------------ shared by the video tests

    public static View screen(Activity activity) {
        // The decor view spans the whole window, so texts and taps reach every view on screen.
        return activity.getWindow().getDecorView();
    }

    /** Taps the video's title on the screen and returns the player it opens. */
    public static Activity openVideo(Activity list, String title) throws Exception {
        tap(screen(list), title);
        return Phone.follow(list, 800);
    }

    /** Taps play; the media player (Robolectric's ShadowVideoView) then reports the video ready. */
    public static VideoView play(Activity player) {
        VideoPlayer widget = player.findViewById(R.id.videoplayer);
        widget.startButton.performClick();
        // The VideoView is taken as the widget's first child after the start click.
        VideoView video = (VideoView) widget.getChildAt(0);
        // Calling the prepared callback directly stands in for the media player's event, which is
        // what lets the player seek to the saved time.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        return video;
    }

    /** The back key on the player: it finishes and pauses, and the calls of its pause answer. */
    public static void leave(Activity player) {
        player.onBackPressed();
        // onBackPressed only marks the activity finishing. Robolectric does not move it through
        // its lifecycle on its own, so onPause is called by hand.
        assertTrue(player.isFinishing());
        getInstrumentation().callActivityOnPause(player);
        // The wait lets the viewVideo request sent from onPause reach the server before the caller
        // checks it.
        Phone.settle(800);
    }

    /** The server's learning record of the user for the material, or null. */
    public static JSONObject progress(String userId, String materialId) {
        // Scans the server's learnProgress array, and the first record matching both ids wins.
        for (Object o : server.db.getJSONArray("learnProgress")) {
            JSONObject r = (JSONObject) o;
            if (userId.equals(r.getString("userId")) && materialId.equals(r.getString("materialId"))) {
                return r;
            }
        }
        return null;
    }
}
