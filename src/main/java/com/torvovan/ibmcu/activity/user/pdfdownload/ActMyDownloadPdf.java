/*
 * Lists the PDF materials held by the download manager. From this screen the user can resume
 * unfinished downloads, open finished files and delete selected ones. Each mode change rebuilds
 * the list with getTableMaterialList and creates a fresh MyDownloadPDFAdapter, rather than
 * switching the existing adapter. Selection travels over EventBus: the adapter posts MCBStatue
 * with its selection map, CBStatue stores that map in select, and deleteLocalFile reads it by
 * position against pdfList. When a resumed download finishes, the adapter callback passes back a
 * file id, which drives the downlodMaterial request through dataLoad and disposeMessage.
 */
package com.torvovan.ibmcu.activity.user.pdfdownload;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.torvovan.ibmcu.data.Constant;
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

public class ActMyDownloadPdf extends ActBase{

    @ViewInject(R.id.headview)
    HeadTitleView headview;
    @ViewInject(R.id.tv_no_result)
    TextView tv_no_result;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Set in create from MaterialDownloadService; every list rebuild, record removal and state
     * refresh goes through it.
     */
    MaterialDownloadManager downloadManager;
    /**
     * Rows currently shown by the adapter; each rebuild replaces the whole list, and its positions
     * are the keys used in select.
     */
    List<TableMaterial> pdfList = new ArrayList<>();
    /**
     * Position-to-checked map last received through CBStatue; its keys run 0..n-1 as the adapter
     * fills them, so select.get(i) refers to pdfList.get(i).
     */
    HashMap<Integer, Boolean> select = new HashMap<>();
    MyDownloadPDFAdapter adapter;
    /**
     * File id handed over by the adapter callback and sent as the id parameter of the
     * downlodMaterial request.
     */
    private String materialId;

    
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_my_download_pdf);
        ViewUtils.inject(this);
        headview.setBack(this);
        headview.setHeadviewTitle("我下载的文档");
        // Must be assigned before getTableMaterialList, which reads from it.
        downloadManager = MaterialDownloadService.getDownloadManager(this);


        pdfList = getTableMaterialList();
        // The edit action is only installed when there is at least one row to edit.
        if (pdfList == null || pdfList.size() == 0) {
            tv_no_result.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        } else {
            tv_no_result.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            showDelete(pdfList);
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);

        // Starts in EDIT_NO mode, so checkboxes stay hidden and row taps open or resume files.
        adapter = new MyDownloadPDFAdapter(this, pdfList, MEditType.EDIT_NO, downloadManager, new XCallbackListener() {
            @Override
            protected void callback(Object... obj) {
                materialId = (String) obj[0];
                dataLoad(APIManager.I_downlodMaterial);
            }
        });
        adapter.openLoadAnimation();
        recyclerview.setAdapter(adapter);
        // Registration happens after the adapter is built, so the MCBStatue its constructor posts
        // is not delivered here; select keeps its empty initial map until an edit-mode adapter is
        // created or a row is toggled.
        try {
            // The check avoids the exception EventBus throws when the same subscriber is
            // registered twice.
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
        // types must hold at least one value; only I_downlodMaterial leads to a request here.
        if (types[0] == APIManager.I_downlodMaterial) {
            // Sends the stored user id and the materialId that the adapter callback just set.
            loadData(new Updateone2json("downlodMaterial", new String[][]{
                    {"userId", DataSaveManager.USERID},
                    {"id",   materialId},
            }));
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build != null) {
            // Responses are matched by the method name given to Updateone2json in dataLoad; the
            // result is only logged.
            if (son.mgetmethod.equals("downlodMaterial")) {
                MCommon response = JsonUtils.parseResponse(son.build.toString());
                JLogUtils.D("PDF下载成功调用积分: " + response.getCode());
            }
        }
    }

    /**
     * 强制刷新数据，不然显示下载状态不准确
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void download(MDownload download) {
        // Only PDF download events trigger a refresh. The step is skipped while the adapter is
        // null, and MAIN thread mode keeps notifyDataSetChanged on the UI thread.
        if (download.getMessage().equals(Constant.Material_PDF)) {
            JLogUtils.D("下载，强制刷新");
            if (adapter != null) {
                JLogUtils.D("下载，强制刷新,adapter != null");
                downloadManager.updateAllDownload();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取下载的PDF列表
     *
     * @return
     */
    private List<TableMaterial> getTableMaterialList() {
        // Keeps only rows whose file type is Constant.Material_PDF. If the local file is missing,
        // a SUCCESS row is removed from the records and left out, while rows in any other state
        // stay so unfinished downloads remain listed. The result is never null and is empty when
        // the manager returns null.
        List<TableMaterial> downLoadList = downloadManager.getDownloadMaterialList();
        List<TableMaterial> tempList = new ArrayList<>();
        if (downLoadList != null) {
            int i = 0;
            TableMaterial temp;
            while (i < downLoadList.size()) {
                temp = downLoadList.get(i);
                if (temp.getFileType().equals(Constant.Material_PDF)) {
                    boolean isExistLocal = JSDcardUtils.isExistFile(temp.getName(), Constant.download_pdf_path);
                    if (!isExistLocal) {
                        try {
                            if (temp.getState() == HttpHandler.State.SUCCESS) {
                                JLogUtils.D("本地不存在文件，删除数据库文件");
                                downloadManager.removeDownload(temp);
                            } else {
                                tempList.add(temp);
                            }
                        } catch (DbException e) {
                            // If removing the record fails, the row is still left out of the
                            // result.
                            e.printStackTrace();
                        }
                    } else {
                        tempList.add(temp);
                    }
                }
                i++;
            }
        }
        return tempList;
    }

    /**
     * 编辑按钮
     *
     * @param tableMaterialList
     */
    private void showDelete(final List<TableMaterial> tableMaterialList) {
        // Editing has stages: "编辑" swaps in an EDIT_YES adapter over the same rows and relabels
        // the action "删除". Pressing that either asks to confirm deletion or, with nothing checked,
        // returns to normal mode.
        headview.setRightTvAction("编辑", new XCallbackListener() {
            @Override
            protected void callback(Object... obj) {
                // The new adapter's constructor resets every position to false and posts the map,
                // so select becomes a fresh all-false map.
                adapter = new MyDownloadPDFAdapter(ActMyDownloadPdf.this, tableMaterialList, MEditType.EDIT_YES, downloadManager, new XCallbackListener() {
                    @Override
                    protected void callback(Object... obj) {
                        materialId = (String) obj[0];
                        dataLoad(APIManager.I_downlodMaterial);
                    }
                });
                recyclerview.setAdapter(adapter);
                headview.setRightTvAction("删除", new XCallbackListener() {
                    @Override
                    protected void callback(Object... obj) {
                        // With at least one checked row a confirmation appears; choosing cancel
                        // does nothing and leaves edit mode active.
                        if (selected()) {
                            XMessage.message(ActMyDownloadPdf.this, "确认要删除这些资料吗?",
                                    "取消", new XCallbackListener() {
                                        @Override
                                        protected void callback(Object... obj) {

                                        }
                                    }, "确定", new XCallbackListener() {
                                        @Override
                                        protected void callback(Object... obj) {
                                            // deleteLocalFile returns true only when no rows
                                            // remain, and then the right action is cleared because
                                            // there is nothing left to edit.
                                            if (deleteLocalFile()) {
                                                headview.setRightTvAction("", new XCallbackListener() {
                                                    @Override
                                                    protected void callback(Object... obj) {

                                                    }
                                                });
                                            }
                                        }
                                    });
                        } else {
                            // Nothing checked: leave edit mode by reloading the list, building an
                            // EDIT_NO adapter and restoring the edit action through showDelete.
                            pdfList = getTableMaterialList();
                            if (pdfList != null && pdfList.size() > 0) {
                                tv_no_result.setVisibility(View.GONE);
                                recyclerview.setVisibility(View.VISIBLE);
                                adapter = new MyDownloadPDFAdapter(ActMyDownloadPdf.this, pdfList, MEditType.EDIT_NO, downloadManager, new XCallbackListener() {
                                    @Override
                                    protected void callback(Object... obj) {
                                        materialId = (String) obj[0];
                                        dataLoad(APIManager.I_downlodMaterial);
                                    }
                                });
                                recyclerview.setAdapter(adapter);
                                showDelete(pdfList);
                            } else {
                                tv_no_result.setVisibility(View.VISIBLE);
                                recyclerview.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 判断是否选中
     *
     * @return
     */
    private boolean selected() {
        // Relies on select having keys 0..size-1 and stops at the first checked position; for
        // example, {0:false, 1:true} returns true on the second check.
        boolean isExist = false;
        for (int j = 0; j < select.size(); j++) {
            if (select.get(j)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 删除文件
     *
     * @return
     */
    private boolean deleteLocalFile() {
        boolean flag = false;
        try {
            // Positions in select index the current pdfList, so removal must finish before pdfList
            // is rebuilt; for example, {0:false, 1:true, 2:false} removes only pdfList.get(1)'s
            // record and file.
            for (int i = 0; i < select.size(); i++) {
                if (select.get(i)) {
                    downloadManager.removeDownload(pdfList.get(i));
                    JSDcardUtils.deleteFile(pdfList.get(i).getFilePath());
                }
            }
            // The rebuild also drops SUCCESS rows whose file no longer exists, so files just
            // deleted disappear from the list.
            pdfList = getTableMaterialList();
            if (pdfList != null && pdfList.size() > 0) {
                tv_no_result.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                // Rows remain, so the caller keeps the action that showDelete reinstalls here.
                flag = false;
                adapter = new MyDownloadPDFAdapter(ActMyDownloadPdf.this, pdfList, MEditType.EDIT_NO, downloadManager, new XCallbackListener() {
                    @Override
                    protected void callback(Object... obj) {
                        materialId = (String) obj[0];
                        dataLoad(APIManager.I_downlodMaterial);
                    }
                });
                recyclerview.setAdapter(adapter);
                showDelete(pdfList);
            } else {
                flag = true;
                tv_no_result.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            JLogUtils.E(e);
        }
        return flag;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CBStatue(MCBStatue cbStatue) {
        // Replaces select with the posted map; every new adapter and every row toggle posts again.
        select = cbStatue.getSelect();
        for (int i = 0; i < select.size(); i++) {
            JLogUtils.D("select " + i + "   " + String.valueOf(select.get(i)));
        }
    }

    @Override
    protected String getPageName() {
        return getId();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in create so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
