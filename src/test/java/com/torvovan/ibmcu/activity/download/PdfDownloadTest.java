/*
 * Exercises the PDF download screen against the server: the category tabs and their lists, the
 * members-only prompt, a full download with its completion report and opening the file, the same
 * from the search results, and resuming a partial file. A download is started by clicking a row's
 * download area and counts as done when waitText sees the row's progress text reach 已下载. The file
 * on disk is then compared byte for byte with what the server serves at the same path.
 */
package com.torvovan.ibmcu.activity.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.index.pdfdownload.ActPDFDowmload;
import com.torvovan.ibmcu.data.Constant;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import host.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PDF download list (J18): tabs, members-only gate, download, points, opening; the search panel; resume. */
public class PdfDownloadTest extends DownloadJobTest {

    @Test
    public void theTabsListAllAndEachCategory() throws Exception {
        // The pager holds five pages, with 全部 first and then one per category. A row listed under
        // 全部 but belonging to another category must be absent from the 1001 tab. The list request
        // asks for file type 2003.
        RecyclerView all = pdfList((ActFrame) login(PLAIN, "123456"));
        ActPDFDowmload screen = (ActPDFDowmload) all.getContext();
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("全部", pager.getAdapter().getPageTitle(0));
        assertEquals("领导力", pager.getAdapter().getPageTitle(1));
        assertNotNull(row(all, R.id.tv_name, "客户拜访清单"));
        RecyclerView leadership = tab(screen, "1001");
        assertNull(row(leadership, R.id.tv_name, "客户拜访清单"));
        assertEquals("2003", lastCall("materialList").get("fileType"));
        // the last row has no divider
        assertEquals(View.GONE, row(leadership, R.id.tv_name, "高效会议模板").findViewById(R.id.view_line).getVisibility());
        assertEquals(View.VISIBLE, row(leadership, R.id.tv_name, "沟通模板合集").findViewById(R.id.view_line).getVisibility());

        pager.setCurrentItem(2); // 管理者课程 has no documents
        Phone.settle(800);
        // A category with no documents shows the single text 暂无数据 instead of rows.
        assertEquals("[暂无数据]", Phone.texts(tab(screen, "1002")).toString());
    }

    @Test
    public void downloadFromTheListCreditsPointsAndOpensThePdf() throws Exception {
        RecyclerView list = pdfList((ActFrame) login(PLAIN, "123456"));

        row(list, R.id.tv_name, "新任经理手册").findViewById(R.id.ll_download).performClick(); // members only
        // A members-only row opens a popup with the upgrade message and must not add any record to
        // the download manager.
        TextView gate = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.message_content);
        assertEquals("升级到高级用户，下载更多资料", gate.getText().toString());
        assertTrue(manager().getDownloadMaterialList().isEmpty());

        // A free row shows 下载中 right after the click and 已下载 once the file is complete.
        row(list, R.id.tv_name, "团队管理工具包").findViewById(R.id.ll_download).performClick();
        assertEquals("下载中", text(row(list, R.id.tv_name, "团队管理工具包"), R.id.tv_progress));
        assertTrue(waitText(list, R.id.tv_name, "团队管理工具包", R.id.tv_progress, "已下载"));
        File file = new File(Constant.download_pdf_path + "团队管理工具包.pdf");
        assertArrayEquals(serverFile("files/pdf/501.pdf"), Files.readAllBytes(file.toPath()));
        // The completion report arrives some time after the download finishes, so it is polled
        // for. It carries the material id 501, after which user 1's points must read 22.
        assertTrue(Phone.waitFor(() -> lastCall("downlodMaterial") != null, 3000));
        assertEquals("501", lastCall("downlodMaterial").get("id"));
        assertEquals(22, server.user("1").getIntValue("point"));

        // Tapping the view area of a finished row shows a waiting toast and starts ACTION_VIEW for
        // the downloaded file's file URI with type application/pdf.
        row(list, R.id.tv_name, "团队管理工具包").findViewById(R.id.ll_view).performClick();
        assertEquals("正在打开文件，请稍等...", toast());
        Intent view = Phone.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(file), view.getData());
    }

    @Test
    public void downloadFromTheSearchResultsPdfPanel() throws Exception {
        // The header action on the PDF screen opens search. Searching 白皮书 fills the PDF panel
        // recyclerview_1, whose rows download and open the same way as the main list.
        Activity pdfList = (Activity) pdfList((ActFrame) login(PLAIN, "123456")).getContext();
        pdfList.findViewById(R.id.img_headview_action).performClick();
        Activity search = Phone.follow(pdfList, 300);
        type(search, R.id.et_search, "白皮书");
        search.findViewById(R.id.img_search).performClick();
        Phone.settle(800);
        RecyclerView panel = search.findViewById(R.id.recyclerview_1);
        row(panel, R.id.tv_name, "云计算白皮书").findViewById(R.id.ll_download).performClick();
        assertTrue(waitText(panel, R.id.tv_name, "云计算白皮书", R.id.tv_progress, "已下载"));
        File file = new File(Constant.download_pdf_path + "云计算白皮书.pdf");
        assertArrayEquals(serverFile("files/pdf/507.pdf"), Files.readAllBytes(file.toPath()));
        assertTrue(Phone.waitFor(() -> lastCall("downlodMaterial") != null, 3000));
        assertEquals("507", lastCall("downlodMaterial").get("id"));

        row(panel, R.id.tv_name, "云计算白皮书").findViewById(R.id.ll_view).performClick();
        assertEquals(Uri.fromFile(file), Phone.nextStarted().getData());
    }

    @Test
    public void aDownloadCutOffPartWayResumesFromThePartialFile() throws Exception {
        RecyclerView list = pdfList((ActFrame) login(PLAIN, "123456"));
        row(list, R.id.tv_name, "沟通模板合集").findViewById(R.id.ll_download).performClick();
        manager().stopDownload(manager().getDownloadMaterialList().get(0)); // cut off ...
        Phone.settle(300);
        // The partial file is the first 100000 bytes of the real one, written only after the stop
        // has settled.
        byte[] whole = serverFile("files/pdf/502.pdf");
        File file = new File(Constant.download_pdf_path + "沟通模板合集.pdf");
        Files.write(file.toPath(), Arrays.copyOf(whole, 100000)); // ... after 100000 bytes

        View row = row(list, R.id.tv_name, "沟通模板合集");
        // A stopped record shows the download icon again, and clicking it must resume rather than
        // restart. The server must see the range bytes=100000-, which matches the partial file's
        // length, and the joined file must equal the whole.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_pdf_down).getVisibility());
        row.findViewById(R.id.ll_download).performClick();
        assertTrue(waitText(list, R.id.tv_name, "沟通模板合集", R.id.tv_progress, "已下载"));
        assertEquals("bytes=100000-", server.lastRange("files/pdf/502.pdf"));
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
        assertTrue(Phone.waitFor(() -> lastCall("downlodMaterial") != null, 3000));
        assertEquals("502", lastCall("downlodMaterial").get("id"));
    }
}
