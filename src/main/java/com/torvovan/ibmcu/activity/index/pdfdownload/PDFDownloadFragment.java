/*
 * Shows a pull-to-refresh list of PDF material for one category id, taken from the fragment
 * arguments. It loads the list through a materialList request once on creation and again on every
 * pull. A non-empty reply replaces the list, and an empty reply clears it and shows an empty view.
 * The fragment listens on EventBus for MDownload events, and PDF download events refresh the
 * download state and redraw the list only while the page is visible to the user.
 */
package com.torvovan.ibmcu.activity.index.pdfdownload;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.adapter.MaterialPDFAdapter;
import com.torvovan.ibmcu.activity.download.MDownload;
import com.torvovan.ibmcu.activity.download.MaterialDownloadManager;
import com.torvovan.ibmcu.activity.download.MaterialDownloadService;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.fragment.BaseFragment;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JViewsUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.tasks.MException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PDFDownloadFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * The adapter is handed mpdfDownloadList, the same list this fragment holds.
     */
    MaterialPDFAdapter adapter = null;
    List<MMaterilaInfo> mpdfDownloadList = new ArrayList<>();
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private MaterialDownloadManager downloadManager;

    private String catagoryId;

    public static PDFDownloadFragment getInstance(String catagoryId) {
        PDFDownloadFragment fragment = new PDFDownloadFragment();
        Bundle bundle = new Bundle();
        // Keeping the id in the arguments lets it come back when FragmentStatePagerAdapter
        // restores the fragment from saved state.
        bundle.putString("catagoryId", catagoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_pdfdownload);
        ViewUtils.inject(this, contextView);
        catagoryId = getArguments().getString("catagoryId");
        LoadShow = false;
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        // The download manager comes from MaterialDownloadService and is passed into the adapter,
        // which uses it when drawing rows.
        downloadManager = MaterialDownloadService.getDownloadManager(getContext());
        adapter = new MaterialPDFAdapter(getContext(), mpdfDownloadList, downloadManager);
        adapter.openLoadAnimation();
        recyclerview.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers showing the spinner and starting the first load until the layout has been
        // attached.
        swipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                JLogUtils.D("swipeRefreshLayout");
                dataLoad(APIManager.I_materialList);
            }
        });
        try {
            // Guards against a second registration, which EventBus would reject with an exception,
            // and logs any failure.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } catch (Exception e) {
            JLogUtils.D("registererror");
            JLogUtils.E(e);
        }
    }

    @Override
    public void showError(MException e) {
        super.showError(e);
        // Stops the spinner when a request fails, so it does not keep spinning.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void dataLoad(int... types) {
        super.dataLoad(types);
        switch (types[0]) {
            case APIManager.I_materialList:
                // Asks for PDF material only, filtered by this page's category; an empty id is the
                // all-categories page.
                loadData(new Updateone2json("materialList", new String[][]{{"fileType", Constant.Material_PDF},{"catagoryId",catagoryId}}));
                break;
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build != null) {
            if (son.mgetmethod.equals("materialList")) {
                swipeRefreshLayout.setRefreshing(false);
                List<MMaterilaInfo> mpdfDownloads = JsonUtils.parseResponseArray(son.build.toString(), MMaterilaInfo.class);
                // A null or empty reply clears the rows and sets an empty view, and any other
                // reply replaces the current data.
                if (mpdfDownloads != null && mpdfDownloads.size() > 0) {
                    adapter.setNewData(mpdfDownloads);
                } else {
                    if (adapter != null) {
                        adapter.removeAll();
                    }
                    adapter.setEmptyView(JViewsUtils.getEmptyView(getContext(), recyclerview));
                }

            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void download(MDownload download) {
        // Only events whose message equals Constant.Material_PDF are handled, and pages not
        // visible to the user skip the refresh.
        if (download.getMessage().equals(Constant.Material_PDF)) {
            if (isVisible && adapter != null) {
                downloadManager.updateAllDownload();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Kept in step by setUserVisibleHint, which the pager calls as pages come into and leave view.
     */
    private boolean isVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        JLogUtils.D("当前页面显示: " + isVisibleToUser);

    }

    @Override
    public void onDestroy() {
        // Unregisters, so download events no longer reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A pull to refresh repeats the same materialList request, and its reply or error stops
        // the spinner.
        dataLoad(APIManager.I_materialList);
    }
}
