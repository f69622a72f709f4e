/*
 * Shows one child category's materials as a paged list with pull-to-refresh and load-more.
 * getInstance stores the catalog and a child position in the arguments, and create reads them
 * back, builds the list and posts the first load. LoadData (on first show and on pull-down) and
 * onLoadMoreRequested set isRefresh and currentpage, then call dataLoad, which sends a
 * materialList request. disposeMessage parses the reply and either replaces or appends rows
 * depending on isRefresh. A reply shorter than pageCount ends paging. Tapping a row opens its
 * detail page, or an upgrade prompt if MaterialRole.canRead refuses.
 */
package com.torvovan.ibmcu.activity.material;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.adapter.MaterialZhuanchangCourseAdapter;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.data.URLManager;
import com.torvovan.ibmcu.fragment.BaseFragment;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.model.MShareInfo;
import com.torvovan.ibmcu.model.systeminfo.MSystemCatalagoryList;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JViewsUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.utils.material.MaterialRole;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseQuickAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;

import java.util.ArrayList;
import java.util.List;

public class FragmentZhuanchang extends BaseFragment implements
		MyBaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
	@ViewInject(R.id.swipeLayout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
        @ViewInject(R.id.recyclerview)
	RecyclerView recyclerview;
	MSystemCatalagoryList catalagoryInfo;

	MaterialZhuanchangCourseAdapter adapter;
	List<MMaterilaInfo> dataList = new ArrayList<MMaterilaInfo>();
	int pos = 0;

	/**
	 * create reads "info" and "pos" back from these arguments, so the fragment must be built
	 * through this method.
	 */
	public static FragmentZhuanchang getInstance(
			MSystemCatalagoryList catalagoryInfo, int pos) {
		FragmentZhuanchang fragment = new FragmentZhuanchang();
		Bundle bundle = new Bundle();
		bundle.putParcelable("info", catalagoryInfo);
		bundle.putInt("pos", pos);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_zhuanchang);
		ViewUtils.inject(this, contextView);
		catalagoryInfo = getArguments().getParcelable("info");
		LoadShow = false;
		// pos indexes catalagoryInfo.getChild() in dataLoad and picks which child category this
		// page lists.
		pos = getArguments().getInt("pos");
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerview.setLayoutManager(layoutManager);
		adapter=new MaterialZhuanchangCourseAdapter(dataList, 0);
		adapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int i) {
				// i is the tapped row's position in the adapter's current data, which
				// disposeMessage replaces or extends.
				MMaterilaInfo material = adapter
						.getData().get(i);
				if (MaterialRole.canRead(material)) {
					Intent intent = new Intent(getContext(),
							ActWebH5Show.class);
					intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(
							material));
					intent.putExtra(ActWebH5Show.H5_title, material.getTitle()
							+ "");
					intent.putExtra(
							ActWebH5Show.H5_url,DataSaveManager.appendVerifyAndUseId(DataSaveManager
									.getCompleteUrlLink(URLManager.url_zhuanchang_detail
											+ material.getId())));
					getContext().startActivity(intent);
				} else {
					// Readers without permission get a two-button dialog: cancel does nothing,
					// confirm opens ActRegisterVipApply.
					XMessage.message(getContext(), "升级到高级用户，查看更多课程",
							"取消", new XCallbackListener() {
								@Override
								protected void callback(Object... obj) {
								}
							}, "确认", new XCallbackListener() {

								@Override
								protected void callback(Object... obj) {
									startActivity(new Intent(getContext(),
											ActRegisterVipApply.class));
								}
							});
				}
			}
		});
		adapter.openLoadAnimation();
		recyclerview.setAdapter(adapter);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		adapter.setOnLoadMoreListener(this);
		// Load-more is armed with the page size, 20, before any data arrives.
		adapter.openLoadMore(pageCount, true);
		// Posted so it runs once the layout is attached; it shows the refresh spinner and requests
		// page 1.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
				JLogUtils.D("swipeRefreshLayout");
				LoadData();
			}
		});
	}

	@Override
	public void dataLoad(int... types) {
		super.dataLoad(types);
		// Only the first type is read; ids other than I_materialList send nothing.
		switch (types[0]) {
		case APIManager.I_materialList: //专场课程
			// With pos=2 and currentpage=3 this sends the third child's id, page "3", pagecount
			// "20" and totalcount "-1".
			loadData(new Updateone[]{new Updateone2json("materialList",new String[][]{
							{"catagoryId",catalagoryInfo.getChild().get(pos).getId()},
							{"page",""+currentpage},
							{"pagecount",""+pageCount},
							{"totalcount","-1"},
							{"fileType",Constant.Material_Zhuanchang},
			})});
			break;
		default:
			break;
		}
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		super.disposeMessage(son);
		if (son.build != null) {
			// Replies for any other method are ignored here.
			if (son.mgetmethod.equals("materialList")) {
				JLogUtils.Json("loginfo:" + son.build.toString());
				// dataList now holds only this reply's page, not the whole list, and may be null
				// if parsing yields nothing.
				dataList = JsonUtils.parseResponseArray(
						son.build.toString(), MMaterilaInfo.class);

				// isRefresh was set before the request by LoadData (true) or onLoadMoreRequested
				// (false).
				if (isRefresh) {
					// 第一次加载和下拉刷新触发此方法
					mSwipeRefreshLayout.setRefreshing(false);
					if (dataList != null && dataList.size() > 0) {
						adapter.setNewData(dataList);
					} else {
						if (adapter != null) {
							adapter.removeAll();
						}
						adapter.setEmptyView(JViewsUtils.getEmptyView(getContext(),
								recyclerview));
					}
				} else {
					// 加载更多
					if (dataList != null && dataList.size() > 0) {
						// The second argument is true when this page came back short, for example
						// 7 of 20.
						adapter.notifyDataChangedAfterLoadMore(dataList,(dataList!=null&&dataList.size() < pageCount));
					}
				}
				// Example: 20 rows keeps load-more open; 7 rows, or an empty refresh with 0, stops
				// it and adds the not_loading footer. A null list takes the else branch.
				if ((dataList != null && dataList.size() < pageCount)) {
					adapter.notifyDataChangedAfterLoadMore(false);// 所有记录已经加载完毕，设为false，禁用滑动监听
					View view = getActivity().getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) recyclerview.getParent(),false);
					adapter.addFooterView(view);
				} else {
					adapter.openLoadMore(pageCount, true);
				}
			}
		}
	}

	/**
	 * Resets paging to page 1 so disposeMessage replaces rows instead of appending.
	 */
	private void LoadData(){
		isRefresh = true;
		currentpage = 1;
		dataLoad(APIManager.I_materialList);
	}

	private boolean isRefresh = true;

	@Override
	public void onRefresh() {
		LoadData();
	}

	/**
	 * Page numbers start at 1; pageCount is both the requested page size and the threshold for a
	 * short, final page.
	 */
	private int currentpage = 1;
	private int pageCount = 20;

	@Override
	public void onLoadMoreRequested() {
		// Moves to the next page before sending, so the first load-more after a refresh asks for
		// page 2.
		isRefresh = false;
		currentpage++;
		dataLoad(APIManager.I_materialList);
	}
}
