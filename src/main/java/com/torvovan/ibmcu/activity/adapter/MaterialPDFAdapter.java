/*
 * Renders each downloadable PDF material as a row and drives its download through
 * MaterialDownloadManager. On every bind, convert builds a TableMaterial describing the file and
 * looks up the manager's stored record for it. The record's HttpHandler state then sets the
 * labels, the download icon and background, and what taps on the download and view areas do. A
 * missing record deletes any leftover local file and offers a fresh download; FAILURE and
 * CANCELLED offer a resume; SUCCESS opens the file in an external PDF viewer. Downloading and
 * opening are gated by MaterialRole.canRead, which otherwise offers the ActRegisterVipApply
 * screen, and each completed download posts an MDBPDF event carrying the material id.
 */
package com.torvovan.ibmcu.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.download.MaterialDownloadManager;
import com.torvovan.ibmcu.activity.download.db.TableMaterial;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
import com.torvovan.ibmcu.activity.utils.CatagoryUtils;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.model.db.eventbus.MDBPDF;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JSDcardUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.utils.material.MaterialRole;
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

public class MaterialPDFAdapter extends MyBaseQuickAdapter<MMaterilaInfo> {
    /**
     * Used by the click handlers for alerts, dialogs and startActivity.
     */
    Context context;
    /**
     * Source of the per-file records. convert queries it on each bind instead of caching state in
     * the adapter, so a rebind shows the record's current state.
     */
    private MaterialDownloadManager downloadManager;
    /**
     * Holds the constructor's list, but convert measures the last row through getData() instead.
     */
    List<MMaterilaInfo> data = new ArrayList<>();

    public MaterialPDFAdapter(Context context, List<MMaterilaInfo> data, MaterialDownloadManager downloadManager) {
        super(R.layout.item_pdf_download, data);
        this.context = context;
        this.downloadManager = downloadManager;
        this.data = data;
    }

    @Override
    protected void convert(MyBaseViewHolder baseViewHolder, final MMaterilaInfo pdf, int position) {
        baseViewHolder.setText(R.id.tv_name, "" + pdf.getTitle());
        final LinearLayout ll_download = baseViewHolder.getView(R.id.ll_download);
        final LinearLayout ll_view = baseViewHolder.getView(R.id.ll_view);
        final ImageView img_pdf_down = baseViewHolder.getView(R.id.img_pdf_down);
        final TextView tv_progress = baseViewHolder.getView(R.id.tv_progress);
        final TextView tv_state = baseViewHolder.getView(R.id.tv_state);
        View view_line = baseViewHolder.getView(R.id.view_line);

        // Only the last row loses its divider.
        if (position == getData().size() - 1) {
            view_line.setVisibility(View.GONE);
        } else {
            view_line.setVisibility(View.VISIBLE);
        }

        // Path separators in the title are replaced so the name stays a single path segment; a
        // title of "A/B\C" becomes "A_B_C.pdf". The same name is used for the stored path and for
        // the existence checks and deletions below.
        final String fileName = (pdf.getTitle() + ".pdf").replace('/', '_').replace('\\', '_');

        // Built on each bind. It serves as the lookup key for the manager and, when no record
        // exists, as the new download handed to addNewDownload; the file path is
        // Constant.download_pdf_path plus the sanitized name.
        final TableMaterial material = new TableMaterial();
        material.setFileId(pdf.getId());
        material.setFileType(Constant.Material_PDF);
        material.setFileTitle(pdf.getTitle());
        material.setFilePath(Constant.download_pdf_path + fileName);
        material.setFileUrl(DataSaveManager.getCompleteUrlLink(pdf.getSrcUrl()));
        material.setCatagory(CatagoryUtils.getCatagoryName(pdf.getCatagoryId()));
        material.setCatagoryId(pdf.getCatagoryId());
        material.setName(fileName);
        //文件重传策略
        material.setAutoResume(true);//断点续传
        material.setAutoRename(false);//不自动重命名
        //判断数据库是否存在
        TableMaterial tempFile = downloadManager.getTableMater(material);
        if (tempFile != null) {
            HttpHandler.State state = tempFile.getState();
            // Each state the second switch handles sets tv_progress again, so these labels stay
            // visible only for a state that reaches its default case.
            switch (state) {
                case WAITING:
                    tv_progress.setText("等待下载");
                    break;
                case STARTED:
                    tv_progress.setText("开始下载");
                    break;
                case LOADING:
                    tv_progress.setText("下载中");
                    break;
                case FAILURE:
                    tv_progress.setText("下载失败");
                    break;
                case CANCELLED:
                    tv_progress.setText("下载暂停");
                    break;
                case SUCCESS:
                    tv_progress.setText("下载成功");
                    try {
                        // A record marked SUCCESS with no file on disk is removed, so the second
                        // lookup can come back empty and the row falls through to the
                        // fresh-download branch.
                        if (!JSDcardUtils.isExistFile(fileName, Constant.download_pdf_path)) {
                            downloadManager.removeDownload(tempFile);
                        }
                    } catch (DbException e) {
                        // Database errors are only logged, and binding continues with the record
                        // as read.
                        JLogUtils.E(e);
                    }
                    break;
            }
        } else {
            tv_progress.setText("无结果");
            //数据库无记录时删除本地残留文件
            if (JSDcardUtils.isExistFile(fileName, Constant.download_pdf_path)) {
                JLogUtils.D("已删除本地数据：" + fileName);
                JSDcardUtils.deleteFile(Constant.download_pdf_path + fileName);
            }
            if (tempFile != null) {
                try {
                    downloadManager.removeDownload(tempFile);
                } catch (DbException e) {
                    JLogUtils.E(e);
                }
            }
        }
        //获取下载对象
        final TableMaterial temp = downloadManager.getTableMater(material);
        if (temp != null) {
            HttpHandler.State state = temp.getState();
            switch (state) {
                case WAITING:
                    // While a download is queued, starting or loading, the download area is
                    // disabled and the view area only shows a download-first alert.
                    ll_download.setOnClickListener(null);
                    // setClickable(false) must follow the listener call, because
                    // View.setOnClickListener marks the view clickable again even when passed
                    // null.
                    ll_download.setClickable(false);
                    ll_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XMessage.alert(context, "请下载后查看");
                        }
                    });
                    // tv_state receives the raw state name in every case.
                    tv_state.setText("WAITING");
                    img_pdf_down.setVisibility(View.GONE);
                    tv_progress.setVisibility(View.VISIBLE);
                    ll_download.setBackgroundResource(R.drawable.download_finished_selector);
                    // Replaces the first pass's waiting label with the same text used for STARTED.
                    tv_progress.setText("下载中");
                    break;
                case STARTED:
                    ll_download.setOnClickListener(null);
                    ll_download.setClickable(false);
                    ll_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XMessage.alert(context, "请下载后查看");
                        }
                    });
                    tv_state.setText("STARTED");
                    img_pdf_down.setVisibility(View.GONE);
                    tv_progress.setVisibility(View.VISIBLE);
                    ll_download.setBackgroundResource(R.drawable.download_finished_selector);
                    tv_progress.setText("下载中");
                    break;

                case LOADING:
                    ll_download.setOnClickListener(null);
                    ll_download.setClickable(false);
                    ll_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XMessage.alert(context, "请下载后查看");
                        }
                    });
                    tv_state.setText("LOADING");
                    img_pdf_down.setVisibility(View.GONE);
                    tv_progress.setVisibility(View.VISIBLE);
                    ll_download.setBackgroundResource(R.drawable.download_finished_selector);
                    // Percent complete by integer division: 1536 of 2048 bytes gives 153600 / 2048
                    // = 75, shown as "75%". Fractions are dropped, so 2047 of 2048 shows 99%.
                    tv_progress.setText(temp.getCurrentSize() * 100 / temp.getTotalSize() + "%");
                    break;

                case FAILURE:
                    // FAILURE and CANCELLED re-enable the download area, show the download icon in
                    // place of the progress text, and attach a resume handler. The text set on
                    // tv_progress stays hidden.
                    ll_download.setClickable(true);
                    ll_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XMessage.alert(context, "请下载后查看");
                        }
                    });
                    tv_state.setText("FAILURE");
                    tv_progress.setText("下载失败");
                    img_pdf_down.setVisibility(View.VISIBLE);
                    tv_progress.setVisibility(View.GONE);
                    ll_download.setBackgroundResource(R.drawable.download_start_selector);
                    ll_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The state is re-read at tap time because the listener was bound
                                // earlier; if it is no longer FAILURE, the tap only logs.
                                if (temp.getState() == HttpHandler.State.FAILURE) {
                                    // If the file on disk already has the full recorded size, it
                                    // is deleted so the resume fetches it again; a partial file is
                                    // kept so the resume can continue from it. getCurrentSize is
                                    // null-checked first because it is compared with equals.
                                    if (JSDcardUtils.isExistFile(fileName, Constant.download_pdf_path) && temp.getCurrentSize() != null && temp.getCurrentSize().equals(temp.getTotalSize())) {
                                        JLogUtils.D("下载失败，本地已存在删除本地数据，否则继续下载");
                                        JSDcardUtils.deleteFile(Constant.download_pdf_path + fileName);
                                    }
                                    downloadManager.resumeDownload(temp, new RequestCallBack<File>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<File> responseInfo) {
                                            JLogUtils.D("下载成功");
                                            // Success posts MDBPDF with this material's id on the
                                            // default EventBus. Failure is only logged, which
                                            // leaves the record ready for another tap.
                                            EventBus.getDefault().post(new MDBPDF(pdf.getId()));
                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                            JLogUtils.D("下载失败，请重试： " + s);
                                        }
                                    });
                                } else {
                                    JLogUtils.D("多次点击下载失败状态 ");
                                }
                            } catch (DbException e) {
                                JLogUtils.E(e);
                            }
                        }
                    });
                    break;
                case CANCELLED:
                    ll_download.setClickable(true);
                    ll_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XMessage.alert(context, "请下载后查看");
                        }
                    });
                    tv_state.setText("CANCELLED");
                    tv_progress.setText("继续下载");
                    img_pdf_down.setVisibility(View.VISIBLE);
                    tv_progress.setVisibility(View.GONE);
                    ll_download.setBackgroundResource(R.drawable.download_start_selector);
                    ll_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Same tap-time recheck as the FAILURE handler, but a CANCELLED
                                // record resumes without deleting any local file.
                                if (temp.getState() == HttpHandler.State.CANCELLED) {
                                    downloadManager.resumeDownload(temp, new RequestCallBack<File>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<File> responseInfo) {
                                            JLogUtils.D("下载成功");
                                            EventBus.getDefault().post(new MDBPDF(pdf.getId()));
                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                            JLogUtils.D("下载失败，请重试" + s);
                                        }
                                    });
                                } else {
                                    JLogUtils.D("多次点击下载取消状态 ");
                                }
                            } catch (DbException e) {
                                JLogUtils.E(e);
                            }
                        }
                    });
                    break;
                case SUCCESS:
                    // A completed download cannot be started again; only the view area reacts to
                    // taps.
                    ll_download.setOnClickListener(null);
                    ll_download.setClickable(false);

                    tv_state.setText("SUCCESS");
                    tv_progress.setText("已下载");
                    img_pdf_down.setVisibility(View.GONE);
                    tv_progress.setVisibility(View.VISIBLE);
                    ll_download.setBackgroundResource(R.drawable.download_finished_selector);
                    ll_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reading rights are checked on each tap, not at bind time.
                            if (MaterialRole.canRead(pdf)) {
                                XMessage.alert(context, "正在打开文件，请稍等...");
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is
                                // not an Activity.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The path comes from the stored record rather than from the
                                // material built above.
                                Uri uri = Uri.fromFile(new File(temp.getFilePath()));
                                i.setDataAndType(uri, "application/pdf");
                                context.startActivity(i);
                            } else {
                                // Without rights, a two-button dialog appears: the first button
                                // does nothing and the second opens ActRegisterVipApply.
                                XMessage.message(context, "升级到高级用户，查看更多课程", "取消", new XCallbackListener() {
                                    @Override
                                    protected void callback(Object... obj) {

                                    }
                                }, "确认", new XCallbackListener() {
                                    @Override
                                    protected void callback(Object... obj) {
                                        context.startActivity(new Intent(context, ActRegisterVipApply.class));
                                    }
                                });
                            }
                        }
                    });
                    break;
                // Any other state only disables the download area. Text, visibility and the view
                // handler stay as the reused view last had them.
                default:
                    ll_download.setOnClickListener(null);
                    ll_download.setClickable(false);
                    break;
            }
        } else {
            // No record exists for this file, so the row offers a fresh download.
            ll_download.setClickable(true);
            ll_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XMessage.alert(context, "请下载后查看");
                }
            });
            tv_state.setText("无结果");
            img_pdf_down.setVisibility(View.VISIBLE);
            tv_progress.setVisibility(View.GONE);
            tv_progress.setText("开始下载");
            ll_download.setBackgroundResource(R.drawable.download_start_selector);

            // A file on disk with no record to track it is deleted before a new download writes to
            // the same path.
            if (JSDcardUtils.isExistFile(fileName, Constant.download_pdf_path)) {
                JLogUtils.D("本地存在，数据库不存在，删除本地数据");
                JSDcardUtils.deleteFile(Constant.download_pdf_path + fileName);
            }
            ll_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Rights are checked at tap time. An allowed tap registers the material
                        // built above as a new download; success posts MDBPDF like the resume
                        // paths, and failure is ignored.
                        if (MaterialRole.canRead(pdf)) {
                            if (temp == null) {
                                downloadManager.addNewDownload(material, new RequestCallBack<File>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        JLogUtils.D("下载成功" + responseInfo.result.getPath());
                                        EventBus.getDefault().post(new MDBPDF(pdf.getId()));
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {

                                    }
                                });
                            } else {
                                JLogUtils.D("多次点击开始下载状态 ");
                            }
                        } else {
                            // A denied tap gets the same upgrade dialog as the view path, worded
                            // for downloading.
                            XMessage.message(context, "升级到高级用户，下载更多资料", "取消", new XCallbackListener() {
                                @Override
                                protected void callback(Object... obj) {

                                }
                            }, "确认", new XCallbackListener() {
                                @Override
                                protected void callback(Object... obj) {
                                    context.startActivity(new Intent(context, ActRegisterVipApply.class));
                                }
                            });
                        }
                    } catch (DbException e) {
                        // A DbException from the manager is logged and the tap is otherwise
                        // dropped.
                        JLogUtils.E(e);
                    }
                }
            });

        }
    }
}
