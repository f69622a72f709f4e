/*
 * Checks that download records persist in the app's database. A new MaterialDownloadManager stands
 * for the next process and must read back the same records. A version-1 table must be upgraded in
 * place, and leaving the app must cancel running downloads and store that state. Comparing the
 * list from manager() with the list a fresh manager loads exposes any field that isn't written or
 * read back.
 */
package com.torvovan.ibmcu.activity.download;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.download.db.TableMaterial;
import com.torvovan.ibmcu.data.Constant;
import com.lidroid.xutils.http.HttpHandler.State;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The download table: it survives a restart, the upgrade from version 1, and the exit stores the states. */
public class DownloadTableTest extends DownloadJobTest {

    /**
     * The table that holds the records. It is used to build the old layout by hand and to list its
     * columns after the upgrade.
     */
    private static final String TABLE = "com_torvovan_ibmcu_activity_download_db_TableMaterial";

    @Test
    public void theTableSurvivesARestart() throws Exception {
        RecyclerView list = pdfList((ActFrame) login(PLAIN, "123456"));
        // The first record downloads to completion, and the second is started and then stopped at
        // once. Storage must therefore hold one SUCCESS and then one CANCELLED record, in that
        // order.
        row(list, R.id.tv_name, "团队管理工具包").findViewById(R.id.ll_download).performClick();
        assertTrue(waitText(list, R.id.tv_name, "团队管理工具包", R.id.tv_progress, "已下载"));
        row(list, R.id.tv_name, "沟通模板合集").findViewById(R.id.ll_download).performClick();
        manager().stopDownload(manager().getDownloadMaterialList().get(1));

        List<TableMaterial> before = manager().getDownloadMaterialList();
        List<TableMaterial> after = new MaterialDownloadManager(app()).getDownloadMaterialList(); // the next process
        assertEquals(2, after.size());
        // Records are compared through toString with the handler part cut out, since a freshly
        // loaded record has no running handler while every stored field must match.
        for (int i = 0; i < 2; i++) {
            assertEquals(before.get(i).toString().replaceAll("handler=[^,]*, ", ""),
                    after.get(i).toString().replaceAll("handler=[^,]*, ", ""));
        }
        assertEquals(State.SUCCESS, after.get(0).getState());
        assertEquals(State.CANCELLED, after.get(1).getState());
        assertEquals("领导力", after.get(0).getCatagory());
        // The stored total size must equal the length of the file actually written.
        assertEquals(new File(Constant.download_pdf_path + "团队管理工具包.pdf").length(), (long) after.get(0).getTotalSize());
    }

    @Test
    public void theUpgradeFromVersion1AddsTheMissingColumns() throws Exception {
        // Builds the old layout by hand with only the version-1 columns and one record, which must
        // read back as SUCCESS. The version is set to 1 and the database closed, so the manager
        // opens it anew.
        SQLiteDatabase v1 = app().openOrCreateDatabase("ibmcuu.db", Context.MODE_PRIVATE, null);
        v1.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, fileId TEXT,"
                + " fileType TEXT, filePath TEXT, fileUrl TEXT, state INTEGER, autoResume INTEGER)");
        v1.execSQL("INSERT INTO " + TABLE + " (name, fileId, fileType, filePath, fileUrl, state, autoResume)"
                + " VALUES ('a.pdf', '501', '2003', '/sd/a.pdf', 'http://x/a.pdf', 5, 1)");
        v1.setVersion(1);
        v1.close();

        // Opening the manager must take the database to version 2, keep the old row's values, and
        // add every column listed below.
        MaterialDownloadManager manager = new MaterialDownloadManager(app());
        TableMaterial row = manager.getDownloadMaterialList().get(0);
        assertEquals("501", row.getFileId());
        assertEquals(State.SUCCESS, row.getState());
        SQLiteDatabase db = app().openOrCreateDatabase("ibmcuu.db", Context.MODE_PRIVATE, null);
        assertEquals(2, db.getVersion());
        List<String> columns = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + TABLE + ")", null)) {
            while (c.moveToNext()) {
                columns.add(c.getString(1));
            }
        }
        db.close();
        assertTrue(columns.toString(), columns.containsAll(Arrays.asList("catagory", "catagoryId", "fileTitle",
                "statue", "totalSize", "currentSize", "learntime", "totaltime", "teacherName", "thumb", "videoTime", "autoRename")));
        // Values written into two of the added columns must survive a reload by another manager,
        // so the new columns are both written and read, not merely present.
        row.setCatagory("领导力");
        row.setTotalSize(1234L);
        manager.updateAllDownload();
        TableMaterial again = new MaterialDownloadManager(app()).getDownloadMaterialList().get(0);
        assertEquals("领导力", again.getCatagory());
        assertEquals(1234L, (long) again.getTotalSize());
    }

    @Test
    public void theExitStopsRunningDownloadsAndStoresTheirState() throws Exception {
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        RecyclerView list = pdfList(frame);
        // Starts a download, leaves the PDF screen with back, and then leaves the frame with a
        // double back.
        row(list, R.id.tv_name, "团队管理工具包").findViewById(R.id.ll_download).performClick();
        TableMaterial running = manager().getDownloadMaterialList().get(0);
        ((Activity) list.getContext()).onBackPressed();

        // The exit flag is static, so it is reset to make the first back press only arm the exit
        // and let exitByBack complete it, whatever an earlier test left there.
        ActFrame.ExitHelp.setExit(false);
        pressBack(frame);
        exitByBack(frame);
        // Right after the exit, the handler must be cancelled and the stored state already
        // CANCELLED. After 500 ms the in-memory record must still be CANCELLED, and the completion
        // report downlodMaterial must not have been sent, since the file never finished.
        assertTrue(running.getHandler().isCancelled());
        assertEquals(State.CANCELLED, new MaterialDownloadManager(app()).getDownloadMaterialList().get(0).getState());
        Phone.settle(500);
        assertEquals(State.CANCELLED, running.getState());
        assertNull(lastCall("downlodMaterial"));
    }
}
