/*
 * Tests the certificate list opened from the 我的 tab: listing, pull to refresh, downloading a
 * certificate PDF, the points it earns, and opening it in a viewer. DownloadJobTest supplies the
 * helpers: row finds a list row by its name text, waitText waits for a row's label to change,
 * serverFile reads a file from the server, and manager reaches the app's download manager. The
 * download label moves through 可下载, 下载中, 下载暂停 and 查看证书. The second test checks that a tap during a
 * running download starts nothing new, and that a deleted file makes the row downloadable again.
 */
package com.torvovan.ibmcu.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.download.DownloadJobTest;
import com.torvovan.ibmcu.activity.download.db.TableMaterial;
import com.torvovan.ibmcu.data.Constant;
import com.lidroid.xutils.http.HttpHandler;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import host.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** My certificates (J17): the list with pull to refresh, download, points, view. */
public class CertificateTest extends DownloadJobTest {

    /**
     * The plain user's seeded certificate 901, found in the list by this name.
     */
    private static final String CERT = "高效团队建设工作坊结业证书";

    @Test
    public void myCertificatesRefreshDownloadAndView() throws Exception {
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        ((RadioButton) frame.findViewById(R.id.frame_rb_my)).performClick();
        Phone.settle(500);
        Activity my = frame.getLocalActivityManager().getCurrentActivity();
        my.findViewById(R.id.rl_my_book).performClick();
        Activity screen = Phone.follow(my, 800);
        assertEquals("1", lastCall("myCertificate").get("userId"));
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertEquals("可下载", text(row(list, R.id.tv_name, CERT), R.id.tv_download));

        JSONObject added = new JSONObject();
        added.put("id", "904");
        added.put("userId", "1");
        added.put("title", "数字化转型结业证书");
        added.put("srcUrl", "files/cert/904.pdf");
        server.db.getJSONArray("certificates").add(added);
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh(); // pull to refresh
        Phone.settle(800);
        assertNotNull(row(list, R.id.tv_name, "数字化转型结业证书"));
        // The added row shows no separator line, while the earlier certificate's row keeps one.
        assertEquals(View.GONE, row(list, R.id.tv_name, "数字化转型结业证书").findViewById(R.id.view_line).getVisibility());
        assertEquals(View.VISIBLE, row(list, R.id.tv_name, CERT).findViewById(R.id.view_line).getVisibility());

        row(list, R.id.tv_name, CERT).findViewById(R.id.tv_download).performClick();
        assertEquals("下载中", text(row(list, R.id.tv_name, CERT), R.id.tv_download));
        // waitText polls the row until its label reads 查看证书, which appears once the download has
        // finished.
        assertTrue(waitText(list, R.id.tv_name, CERT, R.id.tv_download, "查看证书"));
        File file = new File(Constant.download_certificate_path + CERT + ".pdf");
        // The saved file, named after the certificate title in the certificate folder, must match
        // the server's bytes exactly.
        assertArrayEquals(serverFile("files/cert/901.pdf"), Files.readAllBytes(file.toPath()));
        // The download report may arrive after the label changes, so the test waits up to 3 s for
        // it.
        assertTrue(Phone.waitFor(() -> lastCall("downlodMaterial") != null, 3000));
        assertEquals("901", lastCall("downlodMaterial").get("id"));
        // After the credit for this download, the plain user has 22 points.
        assertEquals(22, server.user("1").getIntValue("point"));

        row(list, R.id.tv_name, CERT).findViewById(R.id.tv_download).performClick();
        // With the file present, the same tap opens it through an intent of type application/pdf
        // carrying the file's URI.
        assertEquals("正在打开文件，请稍等...", toast());
        Intent view = Phone.nextStarted();
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(file), view.getData());
    }

    @Test
    public void aResumedDownloadTakesNoSecondTapAndAVanishedFileCanBeFetchedAgain() throws Exception {
        Activity my = tab(login(PLAIN, "123456"), R.id.frame_rb_my);
        my.findViewById(R.id.rl_my_book).performClick();
        RecyclerView list = Phone.follow(my, 800).findViewById(R.id.recyclerview);
        row(list, R.id.tv_name, CERT).findViewById(R.id.tv_download).performClick();
        // This certificate is the only download queued, so it is at index 0.
        TableMaterial record = manager().getDownloadMaterialList().get(0);
        manager().stopDownload(record);
        assertTrue(waitText(list, R.id.tv_name, CERT, R.id.tv_download, "下载暂停"));
        row(list, R.id.tv_name, CERT).findViewById(R.id.tv_download).performClick(); // resumes
        HttpHandler<File> resumed = record.getHandler();
        // A second tap while the resumed download runs must leave the same handler in place, which
        // shows that no second download began.
        row(list, R.id.tv_name, CERT).findViewById(R.id.tv_download).performClick(); // still 下载中
        assertSame(resumed, record.getHandler());

        assertTrue(waitText(list, R.id.tv_name, CERT, R.id.tv_download, "查看证书"));
        // Deleting the file and redrawing the rows makes the label fall back to 可下载.
        new File(Constant.download_certificate_path + CERT + ".pdf").delete();
        list.getAdapter().notifyDataSetChanged();
        assertEquals("可下载", text(row(list, R.id.tv_name, CERT), R.id.tv_download));
        Phone.settle(300);
        // After the settle, the finished record whose file is gone has been removed from the
        // manager.
        assertTrue(manager().getDownloadMaterialList().isEmpty());
    }
}
