/*
 * Drives the downloaded-PDF list end to end. Three materials are downloaded from the home PDF
 * list, then the test walks My tab → downloads → documents and checks categories, opening a file,
 * edit-mode deletion and the empty state. storedIds reads the download table through
 * MaterialDownloadManager, so each step compares what the screen shows with what is persisted.
 * delete drives the header action and confirmation popup that both deletions share. Order matters:
 * one file is removed from disk before the document screen opens, so that screen's load decides
 * what happens to its table row.
 */
package com.torvovan.ibmcu.activity.user;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.download.DownloadJobTest;
import com.torvovan.ibmcu.activity.download.MaterialDownloadManager;
import com.torvovan.ibmcu.activity.download.db.TableMaterial;
import com.torvovan.ibmcu.activity.user.pdfdownload.ActMyDownloadPdf;
import com.torvovan.ibmcu.data.Constant;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My downloaded documents (J15): list with categories, open, edit/select/delete, no-result, files deleted outside. */
public class MyDocumentsTest extends DownloadJobTest {

    /**
     * Collects the file id of every row in the download table, in the manager's order. Assertions
     * compare its toString, so a change in row order or id format breaks them.
     */
    private static List<String> storedIds() {
        List<String> ids = new ArrayList<>();
        for (TableMaterial t : new MaterialDownloadManager(app()).getDownloadMaterialList()) {
            ids.add(t.getFileId());
        }
        return ids;
    }

    /** Ticks the row in edit mode, taps "删除" and confirms. */
    private static void delete(ActMyDownloadPdf screen, RecyclerView list, String title) {
        // In edit mode a tap on the row body ticks the row, after which the header action must
        // read 删除.
        row(list, R.id.tv_name, title).findViewById(R.id.ll_view).performClick();
        TextView action = screen.findViewById(R.id.tv_headview_action);
        assertEquals("删除", action.getText().toString());
        action.performClick();
        // The confirmation is a popup window, not part of the activity's views, so it is found
        // through the shadow application's latest popup. text_right is the confirming button.
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals("确认要删除这些资料吗?", ((TextView) pop.findViewById(R.id.message_content)).getText().toString());
        pop.findViewById(R.id.text_right).performClick();
    }

    @Test
    public void myDocumentsListOpenAndDelete() throws Exception {
        // Starts from the tab frame so the PDF list and the My tab are reached through one frame.
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        RecyclerView pdfs = pdfList(frame);
        // Each download is started from its row and waited on until the progress label reads 已下载,
        // so all three files and table rows exist before the My tab is visited.
        for (String title : new String[]{"团队管理工具包", "沟通模板合集", "高效会议模板"}) {
            row(pdfs, R.id.tv_name, title).findViewById(R.id.ll_download).performClick();
            assertTrue(waitText(pdfs, R.id.tv_name, title, R.id.tv_progress, "已下载"));
        }

        ((RadioButton) frame.findViewById(R.id.frame_rb_my)).performClick();
        // Lets the tab switch finish before the frame's current child activity is read.
        Phone.settle(500);
        Activity my = frame.getLocalActivityManager().getCurrentActivity();
        my.findViewById(R.id.rl_my_download).performClick();
        Activity downloads = Phone.follow(my, 300);
        // Deleting the PDF behind the app's back leaves its table row, as the next line shows with
        // three ids still stored.
        new File(Constant.download_pdf_path + "高效会议模板.pdf").delete(); // outside the app
        assertEquals("[501, 502, 504]", storedIds().toString());
        downloads.findViewById(R.id.rl_word_download).performClick();
        ActMyDownloadPdf screen = (ActMyDownloadPdf) Phone.follow(downloads, 300);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertEquals("领导力", text(row(list, R.id.tv_name, "团队管理工具包"), R.id.tv_catagory));
        assertNotNull(row(list, R.id.tv_name, "沟通模板合集"));
        assertNull(row(list, R.id.tv_name, "高效会议模板"));
        // Opening the document screen drops the row whose file vanished. The title is missing from
        // the list and the table now holds two ids, so loading this screen reconciles the table
        // with the folder.
        assertEquals("[501, 502]", storedIds().toString());

        // Outside edit mode the same row body opens the file: a toast appears and the next started
        // intent carries a file URI to that PDF in the download folder.
        row(list, R.id.tv_name, "团队管理工具包").findViewById(R.id.ll_view).performClick();
        assertEquals("正在打开文件，请稍等...", toast());
        assertEquals(Uri.fromFile(new File(Constant.download_pdf_path + "团队管理工具包.pdf")), Phone.nextStarted().getData());

        screen.findViewById(R.id.tv_headview_action).performClick(); // 编辑
        // The list is looked up again after entering edit mode, so the rows checked below are the
        // ones shown in edit mode.
        list = screen.findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, row(list, R.id.tv_name, "沟通模板合集").findViewById(R.id.ck_delete).getVisibility());
        delete(screen, list, "沟通模板合集");
        // One deletion removes the row from the list, its id from the table and its PDF from disk.
        assertNull(row(list, R.id.tv_name, "沟通模板合集"));
        assertEquals("[501]", storedIds().toString());
        assertFalse(new File(Constant.download_pdf_path + "沟通模板合集.pdf").exists());

        // Edit mode is entered again before the second deletion.
        screen.findViewById(R.id.tv_headview_action).performClick();
        delete(screen, screen.findViewById(R.id.recyclerview), "团队管理工具包");
        // With the last document gone, the no-result view shows and the header action is hidden,
        // so edit mode cannot be entered on an empty list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_result).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_headview_action).getVisibility());
        assertTrue(storedIds().isEmpty());
        assertFalse(new File(Constant.download_pdf_path + "团队管理工具包.pdf").exists());
    }

    @Test
    public void aScrolledRowShowsItsOwnTickAndOnlyAPausedRowResumes() throws Exception {
        // Twenty records under 2003 make the list long enough to scroll and reuse row views. The
        // shared check then works on the row titled "2003 1", tapping ll_view and ll_download.
        addRecords("2003", 20);
        Activity my = tab(login(PLAIN, "123456"), R.id.frame_rb_my);
        my.findViewById(R.id.rl_my_download).performClick();
        Activity downloads = Phone.follow(my, 300);
        downloads.findViewById(R.id.rl_word_download).performClick();
        ActMyDownloadPdf screen = (ActMyDownloadPdf) Phone.follow(downloads, 300);
        screen.findViewById(R.id.tv_headview_action).performClick(); // 编辑
        tickAndScroll(screen.findViewById(R.id.recyclerview), R.id.tv_name, "2003 1", R.id.ll_view, R.id.ll_download);
    }
}
