/*
 * Tests downloading a video from the player's header button, and the player's use of the
 * downloaded file on the next open. The player is opened and left with VideoPlayerTest's helpers.
 * The download runs in the app's MaterialDownloadService: done polls it, and tableRow reads the
 * service's row directly from the app's SQLite database. The second test checks two refusals made
 * before any download starts: missing course info, and a title that would place the file outside
 * the download folder.
 */
package com.torvovan.ibmcu.activity.online;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.download.MaterialDownloadService;
import com.torvovan.ibmcu.activity.download.db.TableMaterial;
import com.torvovan.ibmcu.data.Constant;
import com.lidroid.xutils.http.HttpHandler;

import org.junit.Test;

import java.io.File;
import java.net.URL;

import host.Phone;

import static com.torvovan.ibmcu.activity.online.VideoPlayerTest.leave;
import static com.torvovan.ibmcu.activity.online.VideoPlayerTest.openVideo;
import static com.torvovan.ibmcu.activity.online.VideoPlayerTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloading a video from the player's header. */
public class VideoDownloadTest extends JobTest {

    @Test
    public void downloadFromThePlayerCreditsPointsAndTheNextOpenPlaysTheFile() throws Exception {
        Activity home = home(PLAIN);
        // Points are read before the download so that the credit can be checked as a difference.
        int points = server.user("1").getIntValue("point");
        Activity player = openVideo(home, "团队目标设定与分解");
        player.findViewById(R.id.img_headview_action1).performClick();
        assertEquals("开始下载视频", toast());
        // The download runs in the background. waitFor polls done for up to 10 s, until the
        // service marks the download SUCCESS.
        assertTrue(Phone.waitFor(() -> done("团队目标设定与分解"), 10000));
        Phone.settle(800);
        File file = new File(Constant.download_video_path + "团队目标设定与分解.mp4");
        // The expected size is the server's own Content-Length for the file, so the check does not
        // depend on the seed's bytes.
        long size = new URL(server.uri() + "/files/video/301.mp4").openConnection().getContentLengthLong();
        assertEquals(size, file.length());
        assertEquals("5 " + size + " " + size, tableRow("301")); // SUCCESS, all bytes
        assertEquals("301", lastCall("downlodMaterial").get("id"));
        // A finished download reports downlodMaterial for material 301, which credits the user two
        // points.
        assertEquals(points + 2, server.user("1").getIntValue("point"));

        // A second tap on the same player finds the file already present and does not download it
        // again.
        player.findViewById(R.id.img_headview_action1).performClick();
        assertEquals("已下载该视频", toast());
        leave(player);
        // On the next open, the player is given the local file path instead of the server URL.
        assertEquals(file.getPath(), shadowOf(play(openVideo(home, "团队目标设定与分解"))).getVideoPath());
    }

    @Test
    public void noDownloadWithoutTheCourseInfoOrForATitleOutsideTheFolder() throws Exception {
        Activity home = home(PLAIN);
        // Material 301 is removed from the server after the home list was loaded, so the player's
        // course request finds nothing.
        server.db.getJSONArray("materials").removeIf(m -> "301".equals(((JSONObject) m).getString("id")));
        Activity player = openVideo(home, "团队目标设定与分解"); // withdrawn after the list was shown
        assertEquals("课程不存在", toast());
        player.findViewById(R.id.img_headview_action1).performClick();
        // Without course info, the header button has no file to fetch and only shows a toast.
        assertEquals("暂未获取到文件信息", toast());

        // A title starting with ../ would name a file one folder above the download folder, so the
        // app must reject it before queueing.
        material("302").put("title", "../如何开好一次团队会议");
        player = openVideo(home, "如何开好一次团队会议");
        player.findViewById(R.id.img_headview_action1).performClick();
        assertEquals("文件名无效", toast());
        // The settle gives time for any download that was started anyway to appear, before the
        // list, the file and the table are checked.
        Phone.settle(800);
        assertTrue(MaterialDownloadService.getDownloadManager(app()).getDownloadMaterialList().isEmpty());
        assertFalse(new File(Constant.download_video_path + "../如何开好一次团队会议.mp4").exists());
        assertNull(tableRow("302"));
    }

    // ------------------------------------------------------------------ shared by the download tests

    /** True once the app's download of the titled video has succeeded. */
    public static boolean done(String title) {
        // The match is by title and state, so a record that exists but is paused or failed counts
        // as not done.
        for (TableMaterial t : MaterialDownloadService.getDownloadManager(app()).getDownloadMaterialList()) {
            if (title.equals(t.getFileTitle()) && t.getState() == HttpHandler.State.SUCCESS) {
                return true;
            }
        }
        return false;
    }

    /** The download table's row of the material as "state currentSize totalSize", or null. */
    public static String tableRow(String fileId) {
        // The database is opened read-only so the test cannot change the table it inspects. The
        // finally block closes it even if the query throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("ibmcuu.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select state, currentSize, totalSize from "
                + "com_torvovan_ibmcu_activity_download_db_TableMaterial where fileId = ?", new String[]{fileId})) {
            // Only the first matching row is read. moveToFirst returns false when no row has this
            // fileId, which gives null.
            return c.moveToFirst() ? c.getInt(0) + " " + c.getLong(1) + " " + c.getLong(2) : null;
        } finally {
            db.close();
        }
    }

    /**
     * Returns the live seed object, so edits to it, such as the title change above, are what the
     * server serves next. Returns null when no material has the id.
     */
    public static JSONObject material(String id) {
        for (Object o : server.db.getJSONArray("materials")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
