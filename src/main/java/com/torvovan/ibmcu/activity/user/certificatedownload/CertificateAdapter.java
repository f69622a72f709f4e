/*
 * Binds each certificate row. It builds a download record that says where the PDF would be saved
 * and which URL it comes from, then looks up any stored record for it in the shared download
 * manager. Before reading the state it reconciles disk and database: a SUCCESS record whose file
 * is gone is removed and an MDownload event asks the activity to redraw, and when there is no
 * record, any leftover file is deleted. After that, the stored state sets the row label and tap
 * handler. Taps start, resume or open the download, and each successful transfer posts
 * MDBCertificate with the item id.
 */
package com.torvovan.ibmcu.activity.user.certificatedownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.download.MDownload;
import com.torvovan.ibmcu.activity.download.MaterialDownloadManager;
import com.torvovan.ibmcu.activity.download.db.TableMaterial;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.model.db.eventbus.MDBCertificate;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JSDcardUtils;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseQuickAdapter;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseViewHolder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Each row uses the item_my_download_certificate layout and binds one MMaterilaInfo.
 */
public class CertificateAdapter extends MyBaseQuickAdapter<MMaterilaInfo>{
    List<MMaterilaInfo> data=new ArrayList<>();
    private Context context;
    MaterialDownloadManager downloadManager;
    public CertificateAdapter(Context context,List<MMaterilaInfo> datas,MaterialDownloadManager downManager) {
        super(R.layout.item_my_download_certificate, datas);
        data=datas;
        downloadManager=downManager;
        this.context=context;
    }

    /**
     * getName keeps only the text after the last separator. For example, a title "a/b" gives
     * "b.pdf", so the file always lands directly in the certificate folder.
     */
    private static String pdfFileName(String title) {
        return new File(title + ".pdf").getName();
    }

    @Override
    protected void convert(MyBaseViewHolder helper,final MMaterilaInfo item,final int position) {
        helper.setText(R.id.tv_name, item.getTitle());
        final View view_line=helper.getView(R.id.view_line);
        final TextView tv_download=helper.getView(R.id.tv_download);
        RelativeLayout view=helper.getView(R.id.rl_view);

        // Hides the divider under the last row only. With 3 items, only position 2 hides it. Other
        // rows set it back to visible because recycled views keep their old visibility.
        if (position==getData().size()-1){
            view_line.setVisibility(View.GONE);
        }else{
            view_line.setVisibility(View.VISIBLE);
        }



        final String fileName=pdfFileName(item.getTitle());
        // newRecord is the lookup key for getTableMater. If the user starts a download, it also
        // becomes the stored record. Its path and name both come from fileName, so existence
        // checks and the saved path agree.
        final TableMaterial newRecord=new TableMaterial();
        newRecord.setFileId(item.getId());
        newRecord.setFileType("02003");
        newRecord.setFilePath(Constant.download_certificate_path +fileName);
        newRecord.setFileUrl(DataSaveManager.getCompleteUrlLink(item.getSrcUrl()));
        newRecord.setName(fileName);
        newRecord.setAutoResume(true);
        newRecord.setAutoRename(false);
        // This first lookup is used only to reconcile disk and database. The label is set from a
        // second lookup below.
        TableMaterial storedRecord = downloadManager.getTableMater(newRecord);
        if (storedRecord!=null){
            HttpHandler.State step=storedRecord.getState();
            switch (step){
                case SUCCESS:
                    // A record marked finished whose file no longer exists is removed. The posted
                    // event makes the activity redraw, so the row shows as downloadable. A
                    // DbException here is only printed.
                    if (!JSDcardUtils.isExistFile(fileName,Constant.download_certificate_path)){
                        try {
                            downloadManager.removeDownload(storedRecord);
                            EventBus.getDefault().post(new MDownload(-1, "02003"));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }else{
            // With no record, a file on disk is not tracked by the manager, so it is deleted
            // before the row is offered for a fresh download.
            if (JSDcardUtils.isExistFile(fileName,Constant.download_certificate_path)){
                JLogUtils.D("已删除本地数据："+fileName);
                JSDcardUtils.deleteFile(Constant.download_certificate_path +fileName);
            }
            if (storedRecord!=null){
                try {
                    downloadManager.removeDownload(storedRecord);
                } catch (DbException e) {
                    JLogUtils.E(e);
                }
            }
        }



        // The record is looked up again because the removal above may have deleted it. A null
        // result then falls through to the downloadable branch.
        final TableMaterial temp =downloadManager.getTableMater(newRecord);
        if (temp!=null){
            // A waiting, started or loading row takes no tap; a recycled view keeps no earlier listener.
            tv_download.setOnClickListener(null);
            HttpHandler.State step=temp.getState();
            switch (step){
                case FAILURE:
                    tv_download.setText("下载失败");
                    // When the download failed, the file is deleted only if the recorded current
                    // size equals the total. Any other partial file stays so a resume can continue
                    // from it. The null check comes first so equals is never called on null.
                    if (JSDcardUtils.isExistFile(fileName,Constant.download_certificate_path)&&temp.getCurrentSize()!=null&&temp.getCurrentSize().equals(temp.getTotalSize())){
                        JLogUtils.D("下载失败，本地已存在删除本地数据，否则继续下载");
                        JSDcardUtils.deleteFile(Constant.download_certificate_path +fileName);
                    }

                    // Retry resumes the stored record. Its success posts the item id, the same way
                    // a fresh download does.
                    tv_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                downloadManager.resumeDownload(temp, new RequestCallBack<File>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {

                                        JLogUtils.D("下载成功");
                                        EventBus.getDefault().post(new MDBCertificate(item.getId()));
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        JLogUtils.D("下载失败： "+s);
                                    }
                                });
                            } catch (DbException e) {
                                JLogUtils.E(e);
                            }
                        }
                    });

                    break;
                case WAITING:
                    tv_download.setText("下载中");//等待
                    break;
                case LOADING:
                    // Progress is shown as a whole percent using integer arithmetic. For example,
                    // 512 of 2048 bytes gives 51200 / 2048 = 25, shown as "25%".
                    tv_download.setText((temp.getCurrentSize() * 100 / temp.getTotalSize())
                            + "%");
                    break;
                case CANCELLED:
                    tv_download.setText("下载暂停");
                    // A paused download resumes on tap with the same callbacks as a retry after
                    // failure.
                    tv_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                downloadManager.resumeDownload(temp, new RequestCallBack<File>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        JLogUtils.D("下载成功");
                                        EventBus.getDefault().post(new MDBCertificate(item.getId()));
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        JLogUtils.D("下载失败： "+s);
                                    }
                                });
                            } catch (DbException e) {
                                JLogUtils.E(e);
                            }
                        }
                    });
                    break;
                case STARTED:
                    tv_download.setText("下载中");//开始
                    break;
                case SUCCESS:
                    tv_download.setText("查看证书");
                    // The tap opens the saved PDF through a view intent at the record's stored
                    // path. The NEW_TASK flag lets startActivity run from a context that is not an
                    // activity.
                    tv_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XMessage.alert(context,"正在打开文件，请稍等...");
                            File file=new File(temp.getFilePath());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.fromFile(file);
                            intent.setDataAndType(uri, "application/pdf");
                            context.startActivity(intent);
                        }
                    });
                    break;

            }
        }else{
            // No record exists, so the row is offered for download. Any stale file with the same
            // name is removed first so the new download does not meet an old file.
            tv_download.setText("可下载");
            if (JSDcardUtils.isExistFile(fileName,Constant.download_certificate_path)){
                JSDcardUtils.deleteFile(Constant.download_certificate_path +fileName);
            }
            tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // newRecord becomes the stored record. Success posts the item id the same
                        // way a resume does.
                        downloadManager.addNewDownload(newRecord, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                JLogUtils.D("下载成功"+responseInfo.result.getPath());
                                EventBus.getDefault().post(new MDBCertificate(item.getId()));
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });
                    } catch (DbException e) {
                        JLogUtils.E(e);
                    }
                }
            });
        }

    }
}
