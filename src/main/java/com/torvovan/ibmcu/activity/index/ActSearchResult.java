/*
 * Shows keyword search results for learning materials, split into up to five panels with one
 * material type per panel. A tap on the search icon sends a materialList request through dataLoad.
 * disposeMessage parses the reply, sorts the items into per-type lists and fills panels from the
 * top in the order of DataSaveManager.typeList. Item taps in the online course, hot video,
 * Zhuanchang and face course panels open the player or a web detail page, or offer an upgrade
 * dialog when MaterialRole.canRead refuses. Two EventBus handlers run on the main thread: PDF
 * download events redraw the PDF list, and RefreshApplyCourse repeats the search with needReLoad
 * false.
 */
package com.torvovan.ibmcu.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.adapter.MaterialFaceCourseAdapter;
import com.torvovan.ibmcu.activity.adapter.MaterialPDFAdapter;
import com.torvovan.ibmcu.activity.adapter.MaterialVideoAdapter;
import com.torvovan.ibmcu.activity.adapter.MaterialZhuanchangCourseAdapter;
import com.torvovan.ibmcu.activity.download.MDownload;
import com.torvovan.ibmcu.activity.download.MaterialDownloadManager;
import com.torvovan.ibmcu.activity.download.MaterialDownloadService;
import com.torvovan.ibmcu.activity.online.ActVideoPlayer;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.data.URLManager;
import com.torvovan.ibmcu.eventbus.RefreshApplyCourse;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.model.MShareInfo;
import com.torvovan.ibmcu.utils.JLogUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：搜索结果页面
 */

public class ActSearchResult extends ActBase {

	/**
	 * Pairs with the register call in create, so download and fresh stop receiving events once the
	 * page is destroyed.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Panel n is llSearchn, holding recyclerviewn under the header tvSearchn; setSearchResultData
	 * shows panels 1 to k for k types found and hides the rest.
	 */
	@ViewInject(R.id.ll_search_1)
	LinearLayout llSearch1;
	@ViewInject(R.id.ll_search_2)
	LinearLayout llSearch2;
	@ViewInject(R.id.ll_search_3)
	LinearLayout llSearch3;
	@ViewInject(R.id.ll_search_4)
	LinearLayout llSearch4;
	@ViewInject(R.id.ll_search_5)
	LinearLayout llSearch5;

	@ViewInject(R.id.recyclerview_1)
	RecyclerView recyclerview1;
	@ViewInject(R.id.recyclerview_2)
	RecyclerView recyclerview2;
	@ViewInject(R.id.recyclerview_3)
	RecyclerView recyclerview3;
	@ViewInject(R.id.recyclerview_4)
	RecyclerView recyclerview4;
	@ViewInject(R.id.recyclerview_5)
	RecyclerView recyclerview5;

	@ViewInject(R.id.tv_search_1)
	TextView tvSearch1;
	@ViewInject(R.id.tv_search_2)
	TextView tvSearch2;
	@ViewInject(R.id.tv_search_3)
	TextView tvSearch3;
	@ViewInject(R.id.tv_search_4)
	TextView tvSearch4;
	@ViewInject(R.id.tv_search_5)
	TextView tvSearch5;

	/**
	 * Either tv_no_result or ll_result_num is visible after a reply, never both; initStatue hides
	 * both.
	 */
	@ViewInject(R.id.tv_no_result)
	TextView tv_no_result;
	@ViewInject(R.id.ll_result_num)
	LinearLayout ll_result_num;
	@ViewInject(R.id.tv_search_num)
	TextView tvSearchNum;

	@ViewInject(R.id.img_search)
	ImageView imgSearch;
	@ViewInject(R.id.et_search)
	EditText etSearch;
	@ViewInject(R.id.tv_cancel)
	TextView tv_cancel;

	/**
	 * Set by doSubmit and read by dataLoad when it builds the request, so dataLoad must run after
	 * doSubmit has stored a non-empty value.
	 */
	private String keyWord;
	/**
	 * Display names of the five material types, read from DataSaveManager.typeList by
	 * setSearchResultData before any Load* method writes them into a panel header.
	 */
	private String type2001, type2002, type2003, type2004, type2005;

	/**
	 * Replaced by every materialList reply; setSearchResultData reads its own parameter, which
	 * shadows this field.
	 */
	List<MMaterilaInfo> searchList = new ArrayList<>();
	/**
	 * Adapter fields are reassigned by each Load* call, and the click listeners read them at tap
	 * time, so a tap uses the adapter built last for that type.
	 */
	MaterialVideoAdapter videoAdapter = null;
	MaterialVideoAdapter onlineCourseAdapter = null;
	MaterialFaceCourseAdapter faceCourseAdapter = null;
	MaterialPDFAdapter pdfAdapter = null;
	MaterialZhuanchangCourseAdapter zhuanchangCourseAdapter = null;

	/**
	 * Per-type buckets, cleared and refilled for each reply; these same list objects are handed to
	 * the adapters.
	 */
	List<MMaterilaInfo> searchListVideo = new ArrayList<>();
	List<MMaterilaInfo> searchListOnline = new ArrayList<>();
	List<MMaterilaInfo> searchListFace = new ArrayList<>();
	List<MMaterilaInfo> searchListPDF = new ArrayList<>();
	List<MMaterilaInfo> searchListZhuanchang = new ArrayList<>();

	/**
	 * Handed to every MaterialPDFAdapter, so it has to be fetched before the first PDF panel is
	 * built.
	 */
	private MaterialDownloadManager downloadManager;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_act_search_result);
		ViewUtils.inject(this);

		downloadManager = MaterialDownloadService.getDownloadManager(ActSearchResult.this);

		// Hides every panel and both result indicators until the first reply arrives.
		initStatue();

		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search started by the user always rebuilds every panel, unlike the one
				// repeated by fresh().
				needReLoad = true;
				doSubmit();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A failed registration is only logged, so the page still opens but download and fresh
		// will not fire.
		try{
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}catch (Exception e){
			JLogUtils.D("registererror");
			JLogUtils.E(e);
		}
	}

	/**
	 * Runs for both the search icon and fresh(); an empty field shows an alert and sends no
	 * request.
	 */
	private void doSubmit(){
		keyWord = etSearch.getText().toString().trim();
		if(TextUtils.isEmpty(keyWord)){
			XMessage.alert(this, "请输入搜索关键字");
		}else{
			// I_materialList is the only id dataLoad acts on.
			dataLoad(new int[]{APIManager.I_materialList});
		}
	}

	/**
	 * Used before the first search and whenever a reply yields nothing to show.
	 */
	private void initStatue(){
		llSearch1.setVisibility(View.GONE);
		llSearch2.setVisibility(View.GONE);
		llSearch3.setVisibility(View.GONE);
		llSearch4.setVisibility(View.GONE);
		llSearch5.setVisibility(View.GONE);
		tv_no_result.setVisibility(View.GONE);
		ll_result_num.setVisibility(View.GONE);
	}

	/**
	 * Only the first id in types is checked, and only I_materialList leads to a request.
	 */
	@Override
	public void dataLoad(int[] types) {
		super.dataLoad(types);
		if(types[0] == APIManager.I_materialList){
			// Sends one request named materialList with the single parameter keyword.
			loadData(new Updateone[]{
					new Updateone2json("materialList", new String[][]{
							{"keyword", keyWord},
					})
			});
		}
	}

	/**
	 * While false, the Load*Data methods rebuild only 2001 panels; panels of the other four types
	 * keep the adapters they already hold. The fresh() handler sets it to false for the search it
	 * repeats, and its reply or the user's next search sets it back.
	 */
	private boolean needReLoad = true;

	/**
	 * Handles the materialList reply; any other method name and a reply whose build is null are
	 * ignored here after the base class has seen them.
	 */
	@Override
	public void disposeMessage(Son son) throws Exception {
		super.disposeMessage(son);

		if (son.build != null && son.mgetmethod.equals("materialList")) {
			// A null or empty parse result takes the no-result branch below.
			searchList = JsonUtils.parseResponseArray(son.build.toString(), MMaterilaInfo.class);
			if(searchList != null && searchList.size() > 0 ){
				ll_result_num.setVisibility(View.VISIBLE);
				tv_no_result.setVisibility(View.GONE);
				// The header counts every returned item, including types that get no panel; for
				// example, 7 items show "7条".
				tvSearchNum.setText(searchList.size() + "条");
				// Exceptions raised while laying out panels are logged, which leaves the count
				// visible and the panels in whatever state they reached.
				try {
					setSearchResultData(searchList);
				}catch (Exception e){
					JLogUtils.E(e);
				}
			}else{
				initStatue();
				tv_no_result.setVisibility(View.VISIBLE);
			}
			// Reset after every materialList reply, so the skip ordered by fresh() covers only the
			// one reply it asked for.
			needReLoad = true;
		}

	}

	/**
	 * Builds the panel layout from the result list: a fixed set of type codes, the subset actually
	 * present, the per-type buckets, and then one panel per present code.
	 */
	private void setSearchResultData(List<MMaterilaInfo> searchList){
		searchListOnline.clear();
		searchListPDF.clear();
		searchListVideo.clear();
		searchListZhuanchang.clear();
		searchListFace.clear();
		// Without a type list the buckets are cleared but panel visibility and adapters are left
		// as they were.
		if(DataSaveManager.typeList == null || DataSaveManager.typeList.size() == 0){
			JLogUtils.D("setSearchResultData, DataSaveManager.typeList == null");
		}else{
			List<String> codeList = new ArrayList<>(); //先装了所有类型，2001-2005，再出beanlist中取重叠的
			if (DataSaveManager.typeList != null && DataSaveManager.typeList.size() > 0) {
				// codeList follows the order of DataSaveManager.typeList, and a code that appears
				// there twice is added twice.
				for (int i = 0; i < DataSaveManager.typeList.size(); i++) {
					String code = DataSaveManager.typeList.get(i).getCode();
					if(code.equals(Constant.Material_OnlineCourse) || code.equals(Constant.Material_PDF) || code.equals(Constant.Material_HotVideo) || code.equals(Constant.Material_Zhuanchang)   || code.equals(Constant.Material_FaceTeacher)) {
						codeList.add(code);
					}
				}
			}

			List<String> typeList = new ArrayList<>();//只获取出现在搜索结果中的类型
			for(int i = 0; i < searchList.size(); i++){
				// getFileType() must not be null; a null here throws, and the exception reaches
				// the catch in disposeMessage.
				String type = searchList.get(i).getFileType();
				if(codeList.contains(type) && !typeList.contains(type)){
					typeList.add(type);
				}

				// An item whose type matches none of the five codes goes into no bucket and is
				// never displayed.
				if(type.equals(Constant.Material_OnlineCourse)){
					searchListOnline.add(searchList.get(i));
				}
				if(type.equals(Constant.Material_PDF)){
					searchListPDF.add(searchList.get(i));
				}
				if(type.equals(Constant.Material_HotVideo)){
					searchListVideo.add(searchList.get(i));
				}
				if(type.equals(Constant.Material_Zhuanchang)){
					searchListZhuanchang.add(searchList.get(i));
				}
				if(type.equals(Constant.Material_FaceTeacher)){
					searchListFace.add(searchList.get(i));
				}
			}

			// retainAll keeps codeList's own order, so if typeList lists PDF before hot video and
			// the results hold hot video and PDF items, panel 1 is PDF and panel 2 is hot video.
			codeList.retainAll(typeList); //仅取存在于结果中的类型code

			// If typeList holds the same code more than once, the last matching name wins.
			for (int i = 0; i < DataSaveManager.typeList.size(); i++) {
				if(DataSaveManager.typeList.get(i).getCode().equals(Constant.Material_OnlineCourse)){
					type2002 = DataSaveManager.typeList.get(i).getName();
				}
				if(DataSaveManager.typeList.get(i).getCode().equals(Constant.Material_PDF)){
					type2003 = DataSaveManager.typeList.get(i).getName();
				}
				if(DataSaveManager.typeList.get(i).getCode().equals(Constant.Material_HotVideo)){
					type2004 = DataSaveManager.typeList.get(i).getName();
				}
				if(DataSaveManager.typeList.get(i).getCode().equals(Constant.Material_Zhuanchang)){
					type2005 = DataSaveManager.typeList.get(i).getName();
				}
				if(DataSaveManager.typeList.get(i).getCode().equals(Constant.Material_FaceTeacher)){
					type2001 = DataSaveManager.typeList.get(i).getName();
				}
			}
			// codeList is empty when no result item has one of the five known types, so the
			// no-result text is shown even though the count header was set.
			if(codeList == null || codeList.size() == 0){
				initStatue();
				tv_no_result.setVisibility(View.VISIBLE);
			}else{
				JLogUtils.D("typeList.size(): " + codeList.size());
				// Sizes 1 to 5 are handled; a larger size, possible only when typeList repeats
				// codes, matches no case and leaves the panels unchanged.
				switch (codeList.size()){
					case 1:
						llSearch1.setVisibility(View.VISIBLE);
						llSearch2.setVisibility(View.GONE);
						llSearch3.setVisibility(View.GONE);
						llSearch4.setVisibility(View.GONE);
						llSearch5.setVisibility(View.GONE);
						String type = codeList.get(0);
						Load1Data(type);
						break;
					case 2:
						llSearch1.setVisibility(View.VISIBLE);
						llSearch2.setVisibility(View.VISIBLE);
						llSearch3.setVisibility(View.GONE);
						llSearch4.setVisibility(View.GONE);
						llSearch5.setVisibility(View.GONE);
						String type21 = codeList.get(0);
						String type22 = codeList.get(1);
						Load2Data(type21, type22);
						break;
					case 3:
						llSearch1.setVisibility(View.VISIBLE);
						llSearch2.setVisibility(View.VISIBLE);
						llSearch3.setVisibility(View.VISIBLE);
						llSearch4.setVisibility(View.GONE);
						llSearch5.setVisibility(View.GONE);
						String type31 = codeList.get(0);
						String type32 = codeList.get(1);
						String type33 = codeList.get(2);
						Load3Data(type31, type32, type33);
						break;
					case 4:
						llSearch1.setVisibility(View.VISIBLE);
						llSearch2.setVisibility(View.VISIBLE);
						llSearch3.setVisibility(View.VISIBLE);
						llSearch4.setVisibility(View.VISIBLE);
						llSearch5.setVisibility(View.GONE);
						String type41 = codeList.get(0);
						String type42 = codeList.get(1);
						String type43 = codeList.get(2);
						String type44 = codeList.get(3);
						Load4Data(type41, type42, type43, type44);
						break;
					case 5:
						llSearch1.setVisibility(View.VISIBLE);
						llSearch2.setVisibility(View.VISIBLE);
						llSearch3.setVisibility(View.VISIBLE);
						llSearch4.setVisibility(View.VISIBLE);
						llSearch5.setVisibility(View.VISIBLE);
						String type51 = codeList.get(0);
						String type52 = codeList.get(1);
						String type53 = codeList.get(2);
						String type54 = codeList.get(3);
						String type55 = codeList.get(4);
						Load5Data(type51, type52, type53, type54, type55);
						break;
				}
			}
		}

	}

	/**
	 * Fills panel 1 for the given type; under needReLoad false only a face course panel is
	 * rebuilt.
	 */
	private void Load1Data(String type){
		if (type.equals(Constant.Material_OnlineCourse)) {
			if(needReLoad){
				LoadOnlineCourse(searchListOnline, recyclerview1, tvSearch1);
			}
		} else if (type.equals(Constant.Material_PDF)) {
			if(needReLoad){
				LoadPdf(searchListPDF, recyclerview1, tvSearch1);
			}
		} else if (type.equals(Constant.Material_HotVideo)) {
			if(needReLoad){
				LoadHotVideo(searchListVideo, recyclerview1, tvSearch1);
			}
		} else if (type.equals(Constant.Material_Zhuanchang)) {
			if(needReLoad){
				LoadZhuanChang(searchListZhuanchang, recyclerview1, tvSearch1);
			}
		} else if (type.equals(Constant.Material_FaceTeacher)) {
			// No needReLoad check here, so face course panels are rebuilt on every reply,
			// including the one asked for by fresh().
			LoadFaceCourse(searchListFace, recyclerview1, tvSearch1);
		}
	}

	/**
	 * Panel 1 is filled through Load1Data, then panel 2 gets type22 with the same rules.
	 */
	private void Load2Data(String type21, String type22){
		Load1Data(type21);
		if (type22.equals(Constant.Material_OnlineCourse)) {
			if(needReLoad){
				LoadOnlineCourse(searchListOnline, recyclerview2, tvSearch2);
			}
		} else if (type22.equals(Constant.Material_PDF)) {
			if(needReLoad){
				LoadPdf(searchListPDF, recyclerview2, tvSearch2);
			}
		} else if (type22.equals(Constant.Material_HotVideo)) {
			if(needReLoad){
				LoadHotVideo(searchListVideo, recyclerview2, tvSearch2);
			}
		} else if (type22.equals(Constant.Material_Zhuanchang)) {
			if(needReLoad) {
				LoadZhuanChang(searchListZhuanchang, recyclerview2, tvSearch2);
			}
		} else if (type22.equals(Constant.Material_FaceTeacher)) {
			LoadFaceCourse(searchListFace, recyclerview2, tvSearch2);
		}
	}

	/**
	 * Load2Data calls Load1Data again, so panel 1 is built twice and panel 2 once; each rebuild
	 * replaces the previous adapter, and the end state is the same as one build per panel.
	 */
	private void Load3Data(String type31, String type32, String type33){
		Load1Data(type31);
		Load2Data(type31, type32);
		if (type33.equals(Constant.Material_OnlineCourse)) {
			if(needReLoad){
				LoadOnlineCourse(searchListOnline, recyclerview3, tvSearch3);
			}
		} else if (type33.equals(Constant.Material_PDF)) {
			if(needReLoad){
				LoadPdf(searchListPDF, recyclerview3, tvSearch3);
			}
		} else if (type33.equals(Constant.Material_HotVideo)) {
			if(needReLoad){
				LoadHotVideo(searchListVideo, recyclerview3, tvSearch3);
			}
		} else if (type33.equals(Constant.Material_Zhuanchang)) {
			if(needReLoad){
				LoadZhuanChang(searchListZhuanchang, recyclerview3, tvSearch3);
			}
		} else if (type33.equals(Constant.Material_FaceTeacher)) {
			LoadFaceCourse(searchListFace, recyclerview3, tvSearch3);
		}
	}

	/**
	 * Nested calls rebuild earlier panels: panel 1 is built four times, panel 2 twice and panels 3
	 * and 4 once.
	 */
	private void Load4Data(String type41, String type42, String type43, String type44){
		Load1Data(type41);
		Load2Data(type41, type42);
		Load3Data(type41, type42, type43);
		if (type44.equals(Constant.Material_OnlineCourse)) {
			if(needReLoad){
				LoadOnlineCourse(searchListOnline, recyclerview4, tvSearch4);
			}
		} else if (type44.equals(Constant.Material_PDF)) {
			if(needReLoad){
				LoadPdf(searchListPDF, recyclerview4, tvSearch4);
			}
		} else if (type44.equals(Constant.Material_HotVideo)) {
			if(needReLoad){
				LoadHotVideo(searchListVideo, recyclerview4, tvSearch4);
			}
		} else if (type44.equals(Constant.Material_Zhuanchang)) {
			if(needReLoad){
				LoadZhuanChang(searchListZhuanchang, recyclerview4, tvSearch4);
			}
		} else if (type44.equals(Constant.Material_FaceTeacher)) {
			LoadFaceCourse(searchListFace, recyclerview4, tvSearch4);
		}
	}

	/**
	 * Counting through the nested calls, panel 1 is built eight times, panel 2 four times, panel 3
	 * twice, and panels 4 and 5 once.
	 */
	private void Load5Data(String type51, String type52, String type53, String type54, String type55){
		Load1Data(type51);
		Load2Data(type51, type52);
		Load3Data(type51, type52, type53);
		Load4Data(type51, type52, type53, type54);
		if (type55.equals(Constant.Material_OnlineCourse)) {
			if(needReLoad){
				LoadOnlineCourse(searchListOnline, recyclerview5, tvSearch5);
			}
		} else if (type55.equals(Constant.Material_PDF)) {
			if(needReLoad){
				LoadPdf(searchListPDF, recyclerview5, tvSearch5);
			}
		} else if (type55.equals(Constant.Material_HotVideo)) {
			if(needReLoad){
				LoadHotVideo(searchListVideo, recyclerview5, tvSearch5);
			}
		} else if (type55.equals(Constant.Material_Zhuanchang)) {
			if(needReLoad){
				LoadZhuanChang(searchListZhuanchang, recyclerview5, tvSearch5);
			}
		} else if (type55.equals(Constant.Material_FaceTeacher)) {
			LoadFaceCourse(searchListFace, recyclerview5, tvSearch5);
		}
	}

	/**
	 * Shows online courses in a two-column grid and titles the panel with the name stored for
	 * Material_OnlineCourse.
	 */
	private void LoadOnlineCourse(List<MMaterilaInfo> searchList, RecyclerView recyclerView, TextView textView){
		GridLayoutManager mgr = new GridLayoutManager(ActSearchResult.this, 2);
		recyclerView.setLayoutManager(mgr);
		onlineCourseAdapter = new MaterialVideoAdapter(searchList, MaterialVideoAdapter.SHOW_TYPE_NO);
		onlineCourseAdapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int i) {
				// The item is read through the onlineCourseAdapter field at tap time, with i the
				// tapped position.
				if (MaterialRole.canRead(onlineCourseAdapter.getData().get(i))) {
					Intent intent = new Intent(ActSearchResult.this, ActVideoPlayer.class);
					intent.putExtra(ActVideoPlayer.DATA, onlineCourseAdapter.getData().get(i));

					startActivity(intent);
				} else {
					// Cancel does nothing; confirm opens the VIP application page.
					XMessage.message(ActSearchResult.this, "升级到高级用户，查看更多课程", "取消", new XCallbackListener() {
						@Override
						protected void callback(Object... obj) {
						}
					}, "确认", new XCallbackListener() {
						@Override
						protected void callback(Object... obj) {
							startActivity(new Intent(ActSearchResult.this, ActRegisterVipApply.class));
						}
					});
				}
			}
		});
		onlineCourseAdapter.openLoadAnimation();
		recyclerView.setAdapter(onlineCourseAdapter);
		textView.setText(type2002);
	}

	/**
	 * Shows PDFs in a vertical list with no click listener set here; the shared download manager
	 * goes to the adapter, and download() later redraws it through the pdfAdapter field.
	 */
	private void LoadPdf(List<MMaterilaInfo> searchList, RecyclerView recyclerView, TextView textView){
		LinearLayoutManager layoutManager = new LinearLayoutManager(ActSearchResult.this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		pdfAdapter = new MaterialPDFAdapter(ActSearchResult.this, searchList, downloadManager);
		pdfAdapter.openLoadAnimation();
		recyclerView.setAdapter(pdfAdapter);
		textView.setText(type2003);
	}

	/**
	 * Same grid and access check as the online course panel, but through the videoAdapter field
	 * and with the hot video name as header.
	 */
	private void LoadHotVideo(List<MMaterilaInfo> searchList, RecyclerView recyclerView, TextView textView){
		GridLayoutManager layoutManager = new GridLayoutManager(ActSearchResult.this, 2);
		recyclerView.setLayoutManager(layoutManager);
		videoAdapter = new MaterialVideoAdapter(searchList, MaterialVideoAdapter.SHOW_TYPE_NO);
		videoAdapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int i) {
				if (MaterialRole.canRead(videoAdapter.getData().get(i))) {
					Intent intent = new Intent(ActSearchResult.this, ActVideoPlayer.class);
					intent.putExtra(ActVideoPlayer.DATA, videoAdapter.getData().get(i));

					startActivity(intent);
				} else {
					XMessage.message(ActSearchResult.this, "升级到高级用户，查看更多课程", "取消", new XCallbackListener() {
						@Override
						protected void callback(Object... obj) {
						}
					}, "确认", new XCallbackListener() {
						@Override
						protected void callback(Object... obj) {
							startActivity(new Intent(ActSearchResult.this, ActRegisterVipApply.class));
						}
					});
				}
			}
		});
		videoAdapter.openLoadAnimation();
		recyclerView.setAdapter(videoAdapter);
		textView.setText(type2004);
	}

	/**
	 * Shows Zhuanchang courses in a vertical list; a permitted tap opens the H5 page with share
	 * info, title and detail URL.
	 */
	private void LoadZhuanChang(List<MMaterilaInfo> searchList, RecyclerView recyclerView, TextView textView){
		LinearLayoutManager zhuachangM = new LinearLayoutManager(ActSearchResult.this);
		zhuachangM.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(zhuachangM);
		zhuanchangCourseAdapter = new MaterialZhuanchangCourseAdapter(searchList, 1);
		zhuanchangCourseAdapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int i) {
				MMaterilaInfo material = zhuanchangCourseAdapter.getData().get(i);
				if(MaterialRole.canRead(material)){
					Intent intent = new Intent(ActSearchResult.this, ActWebH5Show.class);

					intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(material));
					// Concatenating with "" always passes a String extra; a null title becomes the
					// text "null".
					intent.putExtra(ActWebH5Show.H5_title, "" + material.getTitle());
					// The detail path plus the item id goes through getCompleteUrlLink first, and
					// the result of that goes through appendVerifyAndUseId.
					intent.putExtra(ActWebH5Show.H5_url, DataSaveManager.appendVerifyAndUseId(DataSaveManager.getCompleteUrlLink(URLManager.url_zhuanchang_detail + material.getId())));
					startActivity(intent);
				}else{
					XMessage.message(ActSearchResult.this, "升级到高级用户，查看更多课程", "取消", new XCallbackListener() {
						@Override
						protected void callback(Object... obj) {
						}
					}, "确认", new XCallbackListener() {
						@Override
						protected void callback(Object... obj) {
							startActivity(new Intent(ActSearchResult.this, ActRegisterVipApply.class));
						}
					});
				}
			}
		});
		zhuanchangCourseAdapter.openLoadAnimation();
		recyclerView.setAdapter(zhuanchangCourseAdapter);
		textView.setText(type2005);
	}

	/**
	 * Shows face courses in a vertical list; a tap follows the same H5 pattern as Zhuanchang, but
	 * with the face detail path and the Material_FaceTeacher name as header.
	 */
	private void LoadFaceCourse(List<MMaterilaInfo> searchList, RecyclerView recyclerView, TextView textView){
		LinearLayoutManager faceM = new LinearLayoutManager(ActSearchResult.this);
		faceM.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(faceM);
		faceCourseAdapter = new MaterialFaceCourseAdapter(searchList);
		faceCourseAdapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int i) {
				MMaterilaInfo material = faceCourseAdapter.getData().get(i);
				if(MaterialRole.canRead(material)){
					Intent intent = new Intent(ActSearchResult.this, ActWebH5Show.class);
					intent.putExtra(ActWebH5Show.H5_title, "" + material.getTitle());
					intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(material));
					intent.putExtra(ActWebH5Show.H5_url, DataSaveManager.appendVerifyAndUseId(DataSaveManager.getCompleteUrlLink(URLManager.url_face_detail + material.getId())));
					startActivity(intent);
				}else{
					XMessage.message(ActSearchResult.this, "升级到高级用户，查看更多课程", "取消", new XCallbackListener() {
						@Override
						protected void callback(Object... obj) {
						}
					}, "确认", new XCallbackListener() {
						@Override
						protected void callback(Object... obj) {
							startActivity(new Intent(ActSearchResult.this, ActRegisterVipApply.class));
						}
					});
				}
			}
		});
		faceCourseAdapter.openLoadAnimation();
		recyclerView.setAdapter(faceCourseAdapter);
		textView.setText(type2001);
	}

	/**
	 * Returns whatever getId() gives as this page's name.
	 */
	@Override
	protected String getPageName() {
		return getId();
	}

	/**
	 * A download event whose message is the PDF type code redraws the whole PDF list; pdfAdapter
	 * stays null until a PDF panel has been built, and until then the event is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void download(MDownload download) {
		if (download.getMessage().equals(Constant.Material_PDF) && null != pdfAdapter) {
			pdfAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Repeats the search after a RefreshApplyCourse event, with needReLoad false, so the reply
	 * rebuilds only face course panels.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void fresh(RefreshApplyCourse refreshApplyCourse) {
		JLogUtils.D("报名成功后刷新列表");
	 	needReLoad = false;
		// doSubmit reads the field again, so edited text changes the repeated search, and empty
		// text sends nothing and leaves needReLoad false until the user searches again.
		doSubmit();
	}
}
