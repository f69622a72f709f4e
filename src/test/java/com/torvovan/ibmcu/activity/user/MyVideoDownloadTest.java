/*
 * Tests the downloaded-video grids under My → downloads: which videos each grid lists, watch
 * progress, opening the player, edit-mode deletion, failed or vanished downloads, and ticks
 * surviving a scroll. Videos are first downloaded through the player (download), the grid is
 * reached through the tab frame (myVideos), and deletions go through the confirmation popup
 * (confirm). Player helpers and table lookups come from VideoPlayerTest and VideoDownloadTest, so
 * the table row, the file in the video folder and the grid cell are checked against each other.
 */
package com.torvovan.ibmcu.activity.user;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.download.DownloadJobTest;
import com.torvovan.ibmcu.activity.online.ActVideoPlayer;
import com.torvovan.ibmcu.data.Constant;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import host.Phone;

import static com.torvovan.ibmcu.activity.online.VideoDownloadTest.done;
import static com.torvovan.ibmcu.activity.online.VideoDownloadTest.material;
import static com.torvovan.ibmcu.activity.online.VideoDownloadTest.tableRow;
import static com.torvovan.ibmcu.activity.online.VideoPlayerTest.leave;
import static com.torvovan.ibmcu.activity.online.VideoPlayerTest.openVideo;
import static com.torvovan.ibmcu.activity.online.VideoPlayerTest.play;
import static com.torvovan.ibmcu.activity.online.VideoPlayerTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 → 我的下载 → the online-course and hot-video download grids (ActVideoDownload). */
public class MyVideoDownloadTest extends DownloadJobTest {

    @Test
    public void eachGridShowsItsVideosWithWatchProgressAndOpensThePlayer() throws Exception {
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        download(frame, "团队目标设定与分解"); // an online course (2002)
        download(frame, "三分钟读懂数字化转型"); // a hot video (2004)
        // The online-course grid must list only the course, not the hot video downloaded alongside
        // it.
        Activity grid = myVideos(frame, R.id.rl_video_download_onlinecourse);
        List<String> texts = Phone.texts(screen(grid));
        assertTrue(texts.containsAll(Arrays.asList("我下载的在线课程", "团队目标设定与分解", "已看到1分钟")));
        assertFalse(texts.contains("三分钟读懂数字化转型"));

        Activity player = openVideo(grid, "团队目标设定与分解");
        assertTrue(player instanceof ActVideoPlayer);
        // Opening the cell requests materialInfo for id 301, the material behind this title.
        assertEquals("301", lastCall("materialInfo").get("id"));
        // Seeking to 150500 ms (2 min 30.5 s) and leaving makes the player report progress. The
        // grid then shows it as 3 minutes.
        play(player).seekTo(150500);
        leave(player);
        assertTrue(Phone.texts(screen(grid)).contains("已看到3分钟")); // the grid follows the report

        // myVideos is called again from the frame to open the other grid, which must not list the
        // course.
        texts = Phone.texts(screen(myVideos(frame, R.id.rl_video_download_hotvideo)));
        assertTrue(texts.containsAll(Arrays.asList("我下载的热门视频", "三分钟读懂数字化转型")));
        assertFalse(texts.contains("团队目标设定与分解"));
    }

    @Test
    public void editSelectAndDeleteRemoveTheVideoFromGridTableAndFolder() throws Exception {
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        download(frame, "团队目标设定与分解");
        Activity grid = myVideos(frame, R.id.rl_video_download_onlinecourse);
        grid.findViewById(R.id.tv_headview_action).performClick(); // 编辑
        Phone.settle(300);
        // In edit mode a tap on the title ticks the cell, and the same header action then reads
        // 删除.
        tap(screen(grid), "团队目标设定与分解");
        grid.findViewById(R.id.tv_headview_action).performClick(); // 删除
        confirm("确认要删除这些资料吗?");
        Phone.settle(300);
        // Confirming removes the cell, table row 301 and the mp4 in the video folder, and the
        // now-empty grid shows its no-result view.
        assertTrue(grid.findViewById(R.id.tv_no_result).isShown());
        assertFalse(Phone.texts(screen(grid)).contains("团队目标设定与分解"));
        assertNull(tableRow("301"));
        assertFalse(new File(Constant.download_video_path + "团队目标设定与分解.mp4").exists());
    }

    @Test
    public void unfinishedAndVanishedDownloadsAndDeleteWithNothingSelected() throws Exception {
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        download(frame, "团队目标设定与分解");
        // Pointing material 302's source at a missing file makes its download fail, leaving an
        // unfinished row in the table.
        material("302").put("srcUrl", server.uri() + "/files/gone/302.mp4"); // a file the server lacks
        Activity player = openVideo(tab(frame, R.id.frame_rb_index), "如何开好一次团队会议");
        player.findViewById(R.id.img_headview_action1).performClick();
        // The failure is only visible as a toast, so the test polls for it with a long timeout.
        assertTrue(Phone.waitFor(() -> "下载失败".equals(toast()), 10000));
        leave(player);
        // The finished video's file is removed while its table row stays.
        assertTrue(new File(Constant.download_video_path + "团队目标设定与分解.mp4").delete()); // removed by hand

        // Opening the grid drops row 301 because its file is gone, and shows the failed download
        // as resumable.
        Activity grid = myVideos(frame, R.id.rl_video_download_onlinecourse);
        List<String> texts = Phone.texts(screen(grid));
        assertTrue(texts.containsAll(Arrays.asList("如何开好一次团队会议", "点击继续下载")));
        assertFalse(texts.contains("团队目标设定与分解"));
        assertNull(tableRow("301"));
        // Tapping an unfinished cell only shows a toast and starts no player.
        tap(screen(grid), "如何开好一次团队会议");
        assertEquals("请下载完毕后查看", toast());
        assertNull(Phone.nextStarted());

        grid.findViewById(R.id.tv_headview_action).performClick(); // 编辑
        // With nothing ticked, the second tap leaves edit mode, the label returning to 编辑, and the
        // remaining row stays in the table.
        grid.findViewById(R.id.tv_headview_action).performClick(); // 删除, nothing selected
        assertEquals("编辑", ((TextView) grid.findViewById(R.id.tv_headview_action)).getText().toString());
        assertEquals(1, manager().getDownloadMaterialList().size());
    }

    @Test
    public void aScrolledCellShowsItsOwnTickAndOnlyAPausedCellResumes() throws Exception {
        // Twenty online-course records make the grid long enough to scroll and reuse cells.
        addRecords("2002", 20);
        Activity grid = myVideos((ActFrame) login(PLAIN, "123456"), R.id.rl_video_download_onlinecourse);
        grid.findViewById(R.id.tv_headview_action).performClick(); // 编辑
        // The shared check works on the cell titled "2002 1", tapping ll_open and
        // rl_download_progress.
        tickAndScroll(grid.findViewById(R.id.recyclerview), R.id.tv_class_name, "2002 1", R.id.ll_open, R.id.rl_download_progress);
    }

    /** Opens the titled video from the home tab, downloads it from the player's header and leaves. */
    static void download(ActFrame frame, String title) throws Exception {
        // The player is opened from the home tab and its header action starts the download. The
        // wait ends once done reports the title finished, or fails after 10 s.
        Activity player = openVideo(tab(frame, R.id.frame_rb_index), title);
        player.findViewById(R.id.img_headview_action1).performClick();
        assertTrue(Phone.waitFor(() -> done(title), 10000));
        leave(player);
    }

    /** 我的 → 我的下载 → the row (online courses or hot videos): the grid it opens. */
    static Activity myVideos(ActFrame frame, int row) throws Exception {
        ((RadioButton) frame.findViewById(R.id.frame_rb_my)).performClick();
        // Lets the tab switch finish before the frame's current child activity is read.
        Phone.settle(800);
        Activity my = frame.getLocalActivityManager().getCurrentActivity();
        my.findViewById(R.id.rl_my_download).performClick();
        Activity downloads = Phone.follow(my, 800);
        downloads.findViewById(row).performClick();
        return Phone.follow(downloads, 800);
    }

    /** Taps 确定 on the confirmation popup showing the message. */
    static void confirm(String message) {
        // Asserts the popup is showing and contains the message before confirming, so a wrong or
        // missing dialog fails here rather than silently.
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(Phone.texts(pop.getContentView()).contains(message));
        pop.getContentView().findViewById(R.id.text_right).performClick();
    }
}
