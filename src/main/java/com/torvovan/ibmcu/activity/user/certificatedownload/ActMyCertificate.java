/*
 * Shows the signed-in user's certificate list with pull-to-refresh. It loads the list through the
 * "myCertificate" request and hands the rows to CertificateAdapter, which shares this activity's
 * download manager. The activity registers with EventBus in create and unregisters in onDestroy.
 * An MDownload event with the certificate type code makes it reread download states and redraw. An
 * MDBCertificate event, posted after a successful download, sends a "downlodMaterial" request for
 * that item. dataLoad picks the request from the first element of its type array, and
 * disposeMessage routes each reply by its method name.
 */
package com.torvovan.ibmcu.activity.user.certificatedownload;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.download.MDownload;
import com.torvovan.ibmcu.activity.download.MaterialDownloadManager;
import com.torvovan.ibmcu.activity.download.MaterialDownloadService;
import com.torvovan.ibmcu.model.MCommon;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.model.db.eventbus.MDBCertificate;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JViewsUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.tasks.MException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的证书
 */
public class ActMyCertificate extends ActBase implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * The same manager instance is given to the adapter, so the activity and the rows read and
     * refresh the same download records.
     */
    private MaterialDownloadManager downloadManager;
    /**
     * Holds the item id from the last MDBCertificate event and stays set until the next one
     * arrives.
     */
    private String materialId;
    CertificateAdapter adapter;

    /**
     * Starts as the empty list given to the adapter. disposeMessage replaces it with each parsed
     * reply.
     */
    List<MMaterilaInfo> certificateList = new ArrayList<>();

    @ViewInject(R.id.headview)
    HeadTitleView headview;

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_my_certificate);
        ViewUtils.inject(this);
        headview.setBack(this);
        headview.setHeadviewTitle("我的证书");
        downloadManager = MaterialDownloadService.getDownloadManager(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        adapter=new CertificateAdapter(this,certificateList,downloadManager);
        adapter.openLoadAnimation();
        recyclerview.setAdapter(adapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The runnable runs after the view is attached. It shows the refresh spinner and sends the
        // first certificate request, the same one a pull triggers.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                dataLoad(new int[]{APIManager.I_myCertificate});
            }
        });

        try {
            // 在初始化时就注册event bus,方便接受下载成功的event
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            JLogUtils.D("registererror");
            JLogUtils.E(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void download(MDownload download) {
        // Only events carrying "02003", the file type the adapter stores on certificate records,
        // cause a redraw. updateAllDownload runs before notifyDataSetChanged so the rebound rows
        // read current states.
        if (download.getMessage().equals("02003")) {
            JLogUtils.D("下载，强制刷新");
            if (adapter != null) {
                JLogUtils.D("下载，强制刷新,adapter != null");
                downloadManager.updateAllDownload();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showError(MException err) {
        super.showError(err);
        // A failed request would otherwise leave the spinner running, because only a successful
        // myCertificate reply stops it.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The adapter posts this with the item id after a certificate download succeeds. materialId
     * must be set before dataLoad, because the I_downlodMaterial request reads the field when it is built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DBCertificateSubscribe(MDBCertificate md) {
        try {
            JLogUtils.D("证书下载");
            materialId = md.getId();
            dataLoad(new int[]{APIManager.I_downlodMaterial});
        } catch (Exception e) {
            JLogUtils.E(e);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no later download event is delivered to this
        // finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        // Only types[0] is read. An id matching neither branch sends nothing beyond what
        // super.dataLoad does.
        if (types[0] == APIManager.I_myCertificate) {
            this.loadData(new Updateone[]{
                    new Updateone2json("myCertificate", new String[][]{{"userId", DataSaveManager.USERID}}),
            });
        } else if (types[0] == APIManager.I_downlodMaterial) {
            this.loadData(new Updateone[]{
                    new Updateone2json("downlodMaterial", new String[][]{{"userId", DataSaveManager.USERID}, {"id", materialId}}),
            });
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build != null) {
            if (son.mgetmethod.equals("myCertificate")) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The field is replaced by the parsed list. A non-empty result becomes the adapter
                // data, while a null or empty one clears the rows and shows the empty view.
                certificateList = JsonUtils.parseResponseArray(son.build.toString(), MMaterilaInfo.class);
                if (certificateList != null && certificateList.size() > 0) {
                    adapter.setNewData(certificateList);
                } else {
                    if (adapter != null) {
                        adapter.removeAll();
                    }
                    adapter.setEmptyView(JViewsUtils.getEmptyView(this, recyclerview));
                }
            }else if (son.mgetmethod.equals("downlodMaterial")) {
                // The downlodMaterial reply is only parsed and its code logged. Nothing on screen
                // changes.
                MCommon mCommon=JsonUtils.parseResponse(son.build.toString());
                JLogUtils.D("增加积分调用成功: "+mCommon.getCode());
            }
        }
    }

    @Override
    protected String getPageName() {
        return getId();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same list request as the first load.
        dataLoad(new int[]{APIManager.I_myCertificate});
    }
}
