/*
 * Shows the download menu with three rows, each opening a download list. The document row opens
 * ActMyDownloadPdf. The two video rows both open ActVideoDownload and differ only in the material
 * type passed under its FILETYPE extra.
 */
package com.torvovan.ibmcu.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.user.pdfdownload.ActMyDownloadPdf;
import com.torvovan.ibmcu.activity.user.videodownload.ActVideoDownload;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActMyDownload extends ActBase {


    @ViewInject(R.id.headview)
    HeadTitleView headview;

    @ViewInject(R.id.rl_word_download)
    RelativeLayout rlWordDownload;
    @ViewInject(R.id.rl_video_download_hotvideo)
    RelativeLayout rlVideoDownloadHotVideo;
    @ViewInject(R.id.rl_video_download_onlinecourse)
    RelativeLayout rlVideoDownloadOnlineCourse;

    /**
     * Views are injected before the header's back control and the row listeners are attached.
     */
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_my_download);
        ViewUtils.inject(this);
        headview.setBack(this);
        headview.setHeadviewTitle(getString(R.string.my_download));
        rlWordDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActMyDownload.this, ActMyDownloadPdf.class));
            }
        });

        // Hot videos and online courses share ActVideoDownload; only the FILETYPE value,
        // Constant.Material_HotVideo here and Constant.Material_OnlineCourse below, differs.
        rlVideoDownloadHotVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActMyDownload.this, ActVideoDownload.class).putExtra(ActVideoDownload.FILETYPE, Constant.Material_HotVideo));
            }
        });

        rlVideoDownloadOnlineCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActMyDownload.this, ActVideoDownload.class).putExtra(ActVideoDownload.FILETYPE, Constant.Material_OnlineCourse));
            }
        });
    }


    @Override
    protected String getPageName() {
        return this.getId();
    }
}
