/*
 * Lists the user's downloaded videos of one material type in a grid, and lets them resume stalled
 * downloads, open finished ones and delete a selection. create reads the type from the intent,
 * builds the list from the download manager's records and installs the adapter. showDelete then
 * moves the header's right action through Edit, Delete and back. The adapter reports checked
 * positions by posting MCBVideoEditStatue on EventBus; CBStatue stores the map in select, and
 * deleteLocalFile reads it. Download events refresh the records and the grid, and a resumed
 * download's file id is sent to the server through dataLoad.
 */
package com.torvovan.ibmcu.activity.user.videodownload;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.download.MDownload;
import com.torvovan.ibmcu.activity.download.MaterialDownloadManager;
import com.torvovan.ibmcu.activity.download.MaterialDownloadService;
import com.torvovan.ibmcu.activity.download.db.TableMaterial;
import com.torvovan.ibmcu.activity.user.pdfdownload.MEditType;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.eventbus.MVideoShow;
import com.torvovan.ibmcu.model.MCommon;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JSDcardUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.json.Updateone2json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频下载界面
 */

public class ActVideoDownload extends ActBase {

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    private MyVideoDownloadAdapter videoAdapter;
    /**
     * Intent extra key for the material type to show. create compares the value with
     * Constant.Material_OnlineCourse to pick the title, and any other value gets the hot-video
     * title.
     */
    public static final String FILETYPE = "fileType";
    @ViewInject(R.id.headview)
    HeadTitleView headview;
    /**
     * Material type used to filter the manager's records. create replaces this default with the
     * intent extra, so the intent must carry FILETYPE or the equals call there throws.
     */
    private String fileType = Constant.Material_OnlineCourse;
    MaterialDownloadManager downloadManager;
    /**
     * Rows shown in the grid, in the same order as the adapter's selection keys, so
     * deleteLocalFile can map a checked position back to its record.
     */
    List<TableMaterial> videoList = new ArrayList<>();
    /**
     * Maps each position to its checked flag. CBStatue swaps in the map the current adapter posts,
     * so its keys run from 0 to that adapter's list size minus 1.
     */
    HashMap<Integer, Boolean> select = new HashMap<>();
    /**
     * File id of the last download resumed from the grid. Each adapter callback sets it just
     * before calling dataLoad, which sends it.
     */
    private String materialId;
    @ViewInject(R.id.tv_no_result)
    TextView tv_no_result;

    @Override
    protected void create(Bundle icicle) {
        setContentView(R.layout.activity_act_video_download);
        ViewUtils.inject(this);
        fileType = getIntent().getStringExtra(FILETYPE);
        headview.setBack(this);
        if(fileType.equals(Constant.Material_OnlineCourse)){
            headview.setHeadviewTitle("我下载的在线课程");
        }else{
            headview.setHeadviewTitle("我下载的热门视频");
        }
        // The manager must be set before getTableMaterialList, which reads its records and prunes
        // some of them.
        downloadManager = MaterialDownloadService.getDownloadManager( this);
        videoList = getTableMaterialList();
        // An empty list shows the no-result text and installs no Edit action, so an empty screen
        // offers no editing.
        if (videoList == null || videoList.size() == 0) {
            tv_no_result.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        } else {
            tv_no_result.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            showDelete(videoList);
        }
        GridLayoutManager mgr = new GridLayoutManager(this, 2);
        recyclerview.setLayoutManager(mgr);
        // MEditType.EDIT_NO is normal viewing. The callback receives the file id after a resumed download
        // succeeds, and reports it through the I_downlodMaterial request.
        videoAdapter = new MyVideoDownloadAdapter(this, videoList, MEditType.EDIT_NO, true, downloadManager, new XCallbackListener() {
            @Override
            protected void callback(Object... object) {
                materialId = (String) object[0];
                dataLoad(APIManager.I_downlodMaterial);
            }
        });
        videoAdapter.openLoadAnimation();
        recyclerview.setAdapter(videoAdapter);

        // The registration check comes first because EventBus throws when the same subscriber
        // registers twice. A failure is only logged, and the screen then gets no progress or
        // selection updates.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            JLogUtils.D("registererror");
            JLogUtils.E(e);
        }
    }

    @Override
    public void dataLoad(int... types) {
        super.dataLoad(types);
        // Only the download-report request is handled here. It relies on materialId having been
        // set by an adapter callback beforehand.
        if (types[0] == APIManager.I_downlodMaterial) {
            loadData(new Updateone2json("downlodMaterial", new String[][]{{"userId", DataSaveManager.USERID}, {"id", materialId}}));
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build != null) {
            // The parsed result code is only logged; the screen does not change on this response.
            if (son.mgetmethod.equals("downlodMaterial")) {
                MCommon mCommon = JsonUtils.parseResponse(son.build.toString());
                JLogUtils.D("PDF下载成功调用积分: " + mCommon.getCode());
            }
        }
    }

    /**
     * Installs the header's Edit action. Tapping it swaps in an edit-mode adapter over
     * videoListTemp and turns the action into Delete. Delete with checked rows asks for
     * confirmation. Delete with nothing checked leaves edit mode: it reloads the list, rebuilds a
     * normal adapter and calls showDelete again to restore Edit.
     */
    private void showDelete(final List<TableMaterial> videoListTemp) {
        headview.setRightTvAction("编辑", new XCallbackListener() {

            @Override
            protected void callback(Object... objects) {
                // A new adapter resets every checkbox to unchecked and posts the fresh map, so no
                // row starts checked when edit mode is entered.
                videoAdapter = new MyVideoDownloadAdapter(ActVideoDownload.this, videoListTemp, MEditType.EDIT_YES, true, downloadManager, new XCallbackListener() {
                    @Override
                    protected void callback(Object... object) {
                        materialId = (String) object[0];
                        dataLoad(APIManager.I_downlodMaterial);
                    }
                });
                recyclerview.setAdapter(videoAdapter);
                headview.setRightTvAction("删除", new XCallbackListener() {
                    @Override
                    protected void callback(Object... objects) {
                        JLogUtils.D("删除");
                        if (selected()) {
                            // Cancel does nothing, so the screen stays in edit mode with its
                            // checks.
                            XMessage.message(ActVideoDownload.this, "确认要删除这些资料吗?", "取消", new XCallbackListener() {
                                @Override
                                protected void callback(Object... objects) {

                                }

                            }, "确定", new XCallbackListener() {

                                @Override
                                protected void callback(Object... objects) {

                                    // deleteLocalFile returns true only when the reloaded list is
                                    // empty. The right action then gets an empty label and a no-op
                                    // listener, so editing is no longer offered.
                                    boolean isRefresh = deleteLocalFile();
                                    if (isRefresh) {
                                        headview.setRightTvAction("", new XCallbackListener() {
                                            @Override
                                            protected void callback(Object... objects) {
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // With nothing checked, Delete works as leaving edit mode. If the
                            // reload finds no rows, the no-result text shows and the header keeps
                            // this Delete action.
                            videoList = getTableMaterialList();
                            if (videoList == null || videoList.size() <= 0) {
                                tv_no_result.setVisibility(View.VISIBLE);
                                recyclerview.setVisibility(View.GONE);
                            } else {
                                tv_no_result.setVisibility(View.GONE);
                                recyclerview.setVisibility(View.VISIBLE);
                                videoAdapter = new MyVideoDownloadAdapter(ActVideoDownload.this, videoList, MEditType.EDIT_NO, true, downloadManager, new XCallbackListener() {
                                    @Override
                                    protected void callback(Object... object) {
                                        materialId = (String) object[0];
                                        dataLoad(APIManager.I_downlodMaterial);
                                    }
                                });
                                recyclerview.setAdapter(videoAdapter);
                                showDelete(videoList);
                            }
                        }

                    }
                });

            }
        });
    }

    //删除本地与数据库的文件
    private boolean deleteLocalFile() {
        // Removes each checked record from the download manager and deletes its file, then reloads
        // the list. Example: select {0=false, 1=true} removes only videoList.get(1). A non-empty
        // reload rebuilds the normal adapter, reinstalls Edit and returns false. An empty reload
        // shows the no-result text and returns true. An exception is logged and leaves the result
        // false.
        boolean isRefresh = false;
        try {
            for (int i = 0; i < select.size(); i++) {
                if (select.get(i)) {
                    // Records are looked up by index before the reload, so videoList still holds
                    // the list the checks were made against.
                    downloadManager.removeDownload(videoList.get(i));
                    JSDcardUtils.deleteFile(videoList.get(i).getFilePath());
                }
            }
            videoList = getTableMaterialList();
            if (videoList != null && videoList.size() > 0) {
                tv_no_result.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                videoAdapter = new MyVideoDownloadAdapter(ActVideoDownload.this, videoList, MEditType.EDIT_NO, true, downloadManager, new XCallbackListener() {
                    @Override
                    protected void callback(Object... object) {
                        materialId = (String) object[0];
                        dataLoad(APIManager.I_downlodMaterial);
                    }
                });
                recyclerview.setAdapter(videoAdapter);
                isRefresh = false;
                showDelete(videoList);
            } else {
                tv_no_result.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
                isRefresh = true;
            }
        } catch (Exception e) {
            JLogUtils.E(e);
        }
        return isRefresh;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void download(MDownload mDownload) {
        // Events for either video type trigger a refresh, whatever this screen's fileType is. The
        // manager's records are updated first, then rows are rebound; convert reads each row's
        // state through the manager.
        if (mDownload.getMessage().equals(Constant.Material_OnlineCourse) || mDownload.getMessage().equals(Constant.Material_HotVideo)) {
            JLogUtils.D("下载，强制刷新");
            // Events that arrive before the adapter exists are ignored.
            if (videoAdapter != null) {
                JLogUtils.D("下载，强制刷新,adapter != null");
                downloadManager.updateAllDownload();
                videoAdapter.notifyDataSetChanged();
            }

        }
    }

    //获取路径下的视频列表
    private List<TableMaterial> getTableMaterialList() {
        // Walks a copy of the manager's list, so removing records from the manager inside the loop
        // cannot change the list being walked.
        List<TableMaterial> downLoadList = new ArrayList<>(downloadManager.getDownloadMaterialList());
        List<TableMaterial> tempList = new ArrayList<>();
        if (downLoadList != null) {
            for (int i = 0; i < downLoadList.size(); i++) {
                TableMaterial temp = downLoadList.get(i);
                // Keeps only rows of this screen's type. A row with no local video file is kept
                // unless its state is SUCCESS. In that case its record is removed from the manager
                // and the row is left out. If that removal hits a database error, the error is
                // printed and the row is still left out.
                if (temp.getFileType().equals(fileType)) {
                    boolean isExistLocal = JSDcardUtils.isExistVideoFile(temp.getName(), Constant.download_video_path);
                    if (isExistLocal == false) {
                        try {
                            if (temp.getState() == HttpHandler.State.SUCCESS) {
                                downloadManager.removeDownload(temp);
                            } else {
                                tempList.add(temp);
                            }

                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    } else {
                        tempList.add(temp);
                    }
                }
            }
        }
        return tempList;
    }

    //判断是否有选中的
    private boolean selected() {
        // True if any position is checked, e.g. {0=false, 1=true} gives true and an empty map
        // gives false. It scans every key without stopping early.
        boolean isExist = false;
        for (int i = 0; i < select.size(); i++) {
            if (select.get(i)) {
                isExist = true;
            }
        }
        return isExist;
    }

    //观看视频监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Video(MVideoShow mVideoShow) {
    }

    //选中监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CBStatue(MCBVideoEditStatue mcbVideoEdit) {
        // Stores the posted map object itself, so later toggles the adapter makes on that same map
        // are visible here even before the next event arrives.
        select = mcbVideoEdit.getSelect();
        for (int i = 0; i < select.size(); i++) {
            JLogUtils.D("MCBVideoEditStatue select " + i + "   " + select.get(i));
        }
    }

    @Override
    protected String getPageName() {
        return getId();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so events stop reaching this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
