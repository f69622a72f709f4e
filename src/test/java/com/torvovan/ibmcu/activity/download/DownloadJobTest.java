/*
 * Shared helpers for the download tests: reaching the process's download manager, fetching the
 * server's reference bytes, opening the PDF list from the home tab, and finding rows by their name
 * text. Rows are only found among attached children, so row measures and lays the list out again
 * before every search. waitText polls that lookup until a row shows the wanted text. addRecords
 * puts records straight into the manager's list, and tickAndScroll then checks that recycled rows
 * keep each record's own tick and click handler while scrolling.
 */
package com.torvovan.ibmcu.activity.download;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.download.db.TableMaterial;
import com.torvovan.ibmcu.data.Constant;
import com.lidroid.xutils.http.HttpHandler.State;

import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Base of the download tests: each test is a fresh process. JobTest gives it a fresh EventBus and the new
 * application a new download manager (MaterialDownloadService); here the folders are emptied too.
 */
public abstract class DownloadJobTest extends JobTest {

    @Before
    public void freshDownloads() {
        // Both download folders are emptied before every test so a file left from an earlier test
        // can't make a download look finished or resumed. listFiles gives null for a missing
        // folder, which is treated as empty. Only entries directly inside each folder are deleted.
        for (String dir : new String[]{Constant.download_pdf_path, Constant.download_certificate_path}) {
            File[] files = new File(dir).listFiles();
            for (File f : files == null ? new File[0] : files) {
                f.delete();
            }
        }
    }

    /** The process's download manager (as the screens get it). */
    protected static MaterialDownloadManager manager() {
        return MaterialDownloadService.getDownloadManager(app());
    }

    /** The bytes the server serves at path (e.g. "files/pdf/501.pdf"). */
    protected static byte[] serverFile(String path) throws Exception {
        // Reads the whole response from the server's URL for that path, 8192 bytes at a time, so
        // comparisons are made against exactly the bytes a download receives.
        try (InputStream in = new URL(server.uri() + "/" + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Opens the PDF download screen from the frame's home tab; returns its "全部" list. */
    protected static RecyclerView pdfList(ActFrame frame) throws Exception {
        // The home tab is the frame's current local activity. Its PDF button must start the
        // download screen within 800 ms before the 全部 list is picked from it.
        Activity index = frame.getLocalActivityManager().getCurrentActivity();
        index.findViewById(R.id.img_pdf_down).performClick();
        return tab((FragmentActivity) Phone.follow(index, 800), "");
    }

    /** The list of the PDF tab with that category id ("" = 全部). */
    protected static RecyclerView tab(FragmentActivity screen, String catagoryId) {
        // Returns the recyclerview of the first fragment whose arguments carry that catagoryId, or
        // null when no tab has it.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (catagoryId.equals(f.getArguments().getString("catagoryId"))) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    /** The list's row whose nameId text is name, after laying the list out again; null if none. */
    protected static View row(RecyclerView list, int nameId, String name) {
        // Measuring and laying out at the list's current size makes it bind rows for data that
        // changed since its last layout, so the search sees them as they are now. Only attached
        // rows are searched, so a row scrolled out of view gives null.
        list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(nameId);
            if (tv != null && name.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Stores n unfinished records of that file type, titled "<type> 1"…: the first one paused, the others waiting. */
    protected static void addRecords(String fileType, int n) {
        // Record i gets fileId type+i and a URL ending in /files/i, starting at 1. For example,
        // with "2003" and n = 3 the ids are 20031, 20032 and 20033, titled "2003 1" to "2003 3".
        // Only record 1 is CANCELLED; the others are WAITING.
        for (int i = 1; i <= n; i++) {
            TableMaterial t = new TableMaterial();
            t.setFileId(fileType + i);
            t.setFileType(fileType);
            t.setFileTitle(fileType + " " + i);
            t.setName(fileType + " " + i + ".pdf");
            t.setFileUrl(server.uri() + "/files/" + i);
            t.setState(i == 1 ? State.CANCELLED : State.WAITING);
            manager().getDownloadMaterialList().add(t);
        }
    }

    /**
     * In edit mode, after addRecords: ticks the paused first record's row (its tapId view), then scrolls the list
     * to its end a little at a time. Each shown row must show its own tick, and only the paused row a tap on overlayId.
     */
    protected static void tickAndScroll(RecyclerView list, int nameId, String first, int tapId, int overlayId) {
        // The tick is set by clicking the row, as a user would. The list is then scrolled 30 px at
        // a time, for at most 200 steps, and after every step each attached row is checked. Only
        // the row named first may be ticked, and only it may have a click listener on overlayId,
        // so a recycled view that kept another record's state fails at once.
        row(list, nameId, first).findViewById(tapId).performClick();
        for (int k = 0; k < 200 && list.canScrollVertically(1); k++) {
            list.scrollBy(0, 30);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                boolean paused = first.equals(text(row, nameId));
                assertEquals(paused, ((CheckBox) row.findViewById(R.id.ck_delete)).isChecked());
                assertEquals(paused, row.findViewById(overlayId).hasOnClickListeners());
            }
        }
        // If 200 steps of 30 px didn't reach the end, the test fails here rather than leave the
        // lower rows unchecked.
        assertFalse(list.canScrollVertically(1));
    }

    /** Lets the looper run until the row's text id shows want (at most 10 s); tells whether it did. */
    protected static boolean waitText(RecyclerView list, int nameId, String name, int id, String want) {
        // Each poll calls row, which lays the list out again, so progress text set by the download
        // is seen as soon as the looper has delivered it. The result is false once 10000 ms have
        // passed.
        return Phone.waitFor(() -> {
            View row = row(list, nameId, name);
            return row != null && want.equals(text(row, id));
        }, 10000);
    }
}
