/*
 * Binds downloaded-video records to grid cards showing teacher, title, thumbnail, download
 * progress and watch time. For each row, convert builds a lookup record and asks the download
 * manager for its stored state, which sets the overlay text and what a tap does. In edit mode a
 * tap toggles the row's entry in the static isSelected map and posts it as MCBVideoEditStatue.
 * Otherwise, a tap on a failed or cancelled overlay resumes the download and reports the file id
 * through the callback, and a tap on a finished row opens the player.
 */
package com.torvovan.ibmcu.activity.user.videodownload;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.download.MaterialDownloadManager;
import com.torvovan.ibmcu.activity.download.db.TableMaterial;
import com.torvovan.ibmcu.activity.online.ActVideoPlayer;
import com.torvovan.ibmcu.activity.user.pdfdownload.MEditType;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseQuickAdapter;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseViewHolder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mdx.mobile.widget.UILImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyVideoDownloadAdapter extends MyBaseQuickAdapter<TableMaterial> {

    private Context context;
    /**
     * MEditType.EDIT_NO hides the checkboxes and makes taps open or resume. Any other value shows
     * the checkboxes and makes taps toggle selection.
     */
    private int type;
    private List<TableMaterial> data;
    /**
     * Gates the watch-time label, which shows only when this is true and the row's download
     * succeeded.
     */
    boolean show = true;
    /**
     * Mirrors the edit mode. Each bind rewrites it, and the click listeners read it when a tap
     * happens.
     */
    private boolean isDelete = false;
    MaterialDownloadManager downloadManager;
    /**
     * Static, so all instances share one map. Each constructor replaces it, so after a rebuild
     * older adapters also read the newest map.
     */
    private static HashMap<Integer,Boolean> isSelected;
    /**
     * Receives the file id after a resumed download succeeds.
     */
    private XCallbackListener mXCallbackListener;

    /**
     * @param type 0 正常 ,1 编辑
     */
    public MyVideoDownloadAdapter(Context context, List<TableMaterial> data, int type, boolean show, MaterialDownloadManager downloadManager, XCallbackListener mXCallbackListener) {
        super(R.layout.item_hot_video, data);
        this.context = context;
        this.type = type;
        this.data = data;
        this.downloadManager = downloadManager;
        this.show = show;
        // Must be created before initChecked fills it.
        isSelected = new HashMap<Integer,Boolean>();

        //初始化数据
        initChecked(data);
        this.mXCallbackListener = mXCallbackListener;
    }

    public int getType() {
        return type;
    }

    /**
     * Rebinds all rows so checkbox visibility and tap behaviour follow the new type; the selection
     * map is left as it is.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Sets positions 0 to size minus 1 to false; three rows give {0=false, 1=false, 2=false}. It
     * then posts the map so the activity's select refers to it. convert relies on each bound
     * position having a key, because it unboxes the value.
     */
    private void initChecked(List<TableMaterial> data) {
        for (int i = 0; i < data.size(); i++) {
            getIsSelected().put(i, false);
        }
        EventBus.getDefault().post(new MCBVideoEditStatue(getIsSelected()));
    }

    @Override
    protected void convert(MyBaseViewHolder baseViewHolder, final TableMaterial videoDownload, final int postion) {

        baseViewHolder.setText(R.id.tv_class_teacher, videoDownload.getTeacherName() + "");
        baseViewHolder.setText(R.id.tv_class_name, videoDownload.getFileTitle() + "");
        final RelativeLayout rl_download = baseViewHolder.getView(R.id.rl_download_progress);
        final TextView tv_download_progress = baseViewHolder.getView(R.id.tv_download_progress);
        final ImageView imgProgress = baseViewHolder.getView(R.id.img_ico_progress);
        final UILImageView img = baseViewHolder.getView(R.id.img_ico);
        img.setUseCDN(true);
        img.setUrlObj(DataSaveManager.getCompleteUrlLink(videoDownload.getThumb()));
        final RelativeLayout ll_open = baseViewHolder.getView(R.id.ll_open);
        final TextView tv_time = baseViewHolder.getView(R.id.tv_class_time);
        final CheckBox cb = baseViewHolder.getView(R.id.ck_delete);
        if (getType() == MEditType.EDIT_NO) {
            cb.setVisibility(View.GONE);
            isDelete = false;
        } else {
            cb.setVisibility(View.VISIBLE);
            isDelete = true;
        }
        cb.setChecked(getIsSelected().get(postion));

        final String fileName = videoDownload.getName();
        // Lookup record built from this item's fields, with its path set to the video download
        // folder plus the file name. getTableMater returns the manager's stored record for it or
        // null, and that record's state drives the overlay.
        final TableMaterial material = new TableMaterial();
        material.setFileId(videoDownload.getFileId());
        material.setFileType(videoDownload.getFileType());
        material.setFilePath(Constant.download_video_path + fileName);
        material.setFileUrl(DataSaveManager.getCompleteUrlLink(videoDownload.getFileUrl()));
        material.setName(fileName);
        material.setTeacherName(videoDownload.getTeacherName());
        material.setAutoResume(true);
        material.setAutoRename(false);
        final TableMaterial temp = downloadManager.getTableMater(material);

        // Only a failed or cancelled row handles a tap on its overlay; on the others it reaches ll_open.
        rl_download.setOnClickListener(null);
        rl_download.setClickable(false);
        if (temp != null) {

            final HttpHandler.State state = temp.getState();
            switch (state) {
                case WAITING:
                    rl_download.setVisibility(View.VISIBLE);
                    imgProgress.setVisibility(View.VISIBLE);
                    tv_download_progress.setText("下载中");
                    break;
                case STARTED:
                    rl_download.setVisibility(View.VISIBLE);
                    imgProgress.setVisibility(View.VISIBLE);
                    tv_download_progress.setText("下载中");

                    break;

                case LOADING:
                    rl_download.setVisibility(View.VISIBLE);
                    imgProgress.setVisibility(View.VISIBLE);
                    // Percentage from current and total size, e.g. 300 of 1200 gives 25%.
                    tv_download_progress.setText(temp.getCurrentSize() * 100 / temp.getTotalSize() + "%");

                    break;
                case FAILURE:
                    rl_download.setVisibility(View.VISIBLE);
                    imgProgress.setVisibility(View.VISIBLE);
                    tv_download_progress.setText("点击继续下载");
                    //继续下载
                    rl_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The state is read again on tap because the record may have changed
                            // since binding; a tap in any other state only logs. In edit mode the
                            // tap toggles selection instead of resuming.
                            if (temp.getState() == HttpHandler.State.FAILURE) {
                                if (isDelete) {
                                    cb.setChecked(!getIsSelected().get(postion));
                                    getIsSelected().put(postion, getIsSelected().get(postion) ? false : true);
                                    EventBus.getDefault().post(new MCBVideoEditStatue(getIsSelected()));
                                } else {
                                    try {
                                        downloadManager.resumeDownload(temp, new RequestCallBack<File>() {
                                            @Override
                                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                                // Hands the file id to the activity, which sends its
                                                // download report.
                                                mXCallbackListener.call(material.getFileId());
                                            }

                                            @Override
                                            public void onFailure(HttpException e, String s) {
                                                JLogUtils.D("下载失败： " + s);
                                            }
                                        });
                                    } catch (DbException e) {
                                        JLogUtils.E(e);
                                    }
                                }
                            } else {
                                JLogUtils.D("多次点击下载失败状态 ");
                            }
                        }
                    });

                    break;

                case CANCELLED:
                    rl_download.setVisibility(View.VISIBLE);
                    imgProgress.setVisibility(View.VISIBLE);
                    tv_download_progress.setText("点击继续下载");
                    //继续下载
                    rl_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same flow as the failed case, applied to a cancelled download.
                            if (temp.getState() == HttpHandler.State.CANCELLED) {
                                if (isDelete) {
                                    cb.setChecked(!getIsSelected().get(postion));
                                    getIsSelected().put(postion, getIsSelected().get(postion) ? false : true);
                                    EventBus.getDefault().post(new MCBVideoEditStatue(getIsSelected()));
                                } else {
                                    try {
                                        downloadManager.resumeDownload(temp, new RequestCallBack<File>() {
                                            @Override
                                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                                mXCallbackListener.call(material.getFileId());
                                            }

                                            @Override
                                            public void onFailure(HttpException e, String s) {
                                                JLogUtils.D("下载失败： " + s);
                                            }
                                        });
                                    } catch (DbException e) {
                                        JLogUtils.E(e);
                                    }
                                }
                            } else {
                                JLogUtils.D("多次点取消下载 状态 ");
                            }
                        }
                    });


                    break;
                case SUCCESS:
                    // A finished download shows no overlay, so taps reach the card and open the
                    // player.
                    rl_download.setVisibility(View.GONE);
                    imgProgress.setVisibility(View.GONE);
                    break;
            }
        }

        ll_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode flips the checkbox, then the map entry, then posts the map so the
                // activity's selection stays in step.
                if (isDelete) {
                    cb.setChecked(!getIsSelected().get(postion));
                    getIsSelected().put(postion, getIsSelected().get(postion) ? false : true);
                    EventBus.getDefault().post(new MCBVideoEditStatue(getIsSelected()));
                } else {
                    // 状态成功
                    if (temp != null && temp.getState() == HttpHandler.State.SUCCESS) {
                        MMaterilaInfo videoInfo = new MMaterilaInfo();
                        videoInfo.setId(videoDownload.getFileId());

                        Intent mIntent = new Intent(context, ActVideoPlayer.class);
                        mIntent.putExtra(ActVideoPlayer.DATA, videoInfo);
                        context.startActivity(mIntent);
                    } else {
                        XMessage.alert(context, "请下载完毕后查看");
                    }
                }

            }
        });
        // Learn time shows as learntime / 60 + 1 minutes, e.g. 130 gives 3 and 0 gives 1. When
        // learn and total time are both non-zero and learn time reaches total, the finished text
        // shows instead.
        if (show && temp != null && temp.getState() == HttpHandler.State.SUCCESS) {

            tv_time.setVisibility(View.VISIBLE);
            if (videoDownload.getLearntime() == 0 || videoDownload.getTotaltime() == 0) {
                tv_time.setText("已看到" + ((videoDownload.getLearntime() / 60) + 1) + "分钟");
            } else {
                if (videoDownload.getLearntime() >= videoDownload.getTotaltime()) {
                    tv_time.setText("已看完");
                } else {
                    tv_time.setText("已看到" + ((videoDownload.getLearntime() / 60) + 1) + "分钟");
                }
            }
        } else {
            tv_time.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by all instances. It returns the map of the most recently constructed adapter unless
     * setIsSelected has replaced it.
     */
    public static HashMap<Integer,Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer,Boolean> isSelected) {
        MyVideoDownloadAdapter.isSelected = isSelected;
    }
}
