/*
 * Builds the home screen: a rotating banner of focus images, a four-column category grid and up to
 * three recommendation sections for hot videos, online courses and face-to-face courses. Banner
 * and recommendation data come from requests started in create, and their replies arrive in
 * disposeMessage keyed by method name; categories are first taken from the lists held in
 * DataSaveManager or its cached system info string. A recommendation reply is split by file type
 * into display slots 1 to 3 through Load1Data, Load2Data and Load3Data. Tapping an item checks
 * MaterialRole.canRead before opening content or offering an upgrade. The activity is registered
 * on EventBus from create until onDestroy, so a RefreshApplyCourse event can reload
 * recommendations.
 */
package com.torvovan.ibmcu.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.adapter.MaterialFaceCourseAdapter;
import com.torvovan.ibmcu.activity.adapter.MaterialVideoAdapter;
import com.torvovan.ibmcu.activity.index.catagory.ActFocusCatagory;
import com.torvovan.ibmcu.activity.index.catagory.ActManagerCatagory;
import com.torvovan.ibmcu.activity.index.catagory.ActOtherCatagory;
import com.torvovan.ibmcu.activity.index.pdfdownload.ActPDFDowmload;
import com.torvovan.ibmcu.activity.online.ActVideoPlayer;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.data.URLManager;
import com.torvovan.ibmcu.eventbus.RefreshApplyCourse;
import com.torvovan.ibmcu.model.MFocusImg;
import com.torvovan.ibmcu.model.MIndexMore;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.model.MRecommend;
import com.torvovan.ibmcu.model.MShareInfo;
import com.torvovan.ibmcu.model.systeminfo.MSystemCatalagoryList;
import com.torvovan.ibmcu.model.systeminfo.MSystemContactList;
import com.torvovan.ibmcu.model.systeminfo.MSystemScoreRuleInfoList;
import com.torvovan.ibmcu.model.systeminfo.MSystemScoreRuleList;
import com.torvovan.ibmcu.model.systeminfo.MSystemTypeList;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JSystemUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.utils.material.MaterialRole;
import com.torvovan.ibmcu.widget.banner.NetworkImageHolderView;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseQuickAdapter;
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
 * 主页
 */
public class ActIndex extends ActBase {
    @ViewInject(R.id.rl_search)
    RelativeLayout rl_search;
    @ViewInject(R.id.my_recycler_view)
    RecyclerView recyclerview;
    /**
     * The category grid adapter is rebuilt by each of the three paths in LoadCatagory and by the
     * systemInfo reply. The three section adapters are replaced every time their Load method runs,
     * and their click listeners read items back from them by position.
     */
    CatalagoryAdapter adapter = null;
    MaterialVideoAdapter videoAdapter = null;
    MaterialVideoAdapter onlineCourseAdapter = null;
    MaterialFaceCourseAdapter faceCourseAdapter = null;
    @ViewInject(R.id.img_pdf_down)
    ImageView img_pdf_down;
    @ViewInject(R.id.convenientBanner)
    ConvenientBanner mConvenientBanner;//顶部广告栏控件
    /**
     * Starts as an empty list, so resume can check its size before the first focusList reply. It
     * is then replaced by the parsed reply, which may be null.
     */
    List<MFocusImg> bannerLists = new ArrayList<>();
    /**
     * Reference banner size. On a focusList reply the real height is scaled from the screen width
     * in the ratio 440 to 750.
     */
    private final int BANNER_WIDTH_DEF = 750;
    private final int BANNER_HEIGHT_DEF = 440;
    /**
     * These hold the reference size until a non-empty focusList reply replaces them. Banner
     * holders created after that receive the scaled values.
     */
    private int banner_width = BANNER_WIDTH_DEF;
    private int banner_height = BANNER_HEIGHT_DEF;//banner大小 以750X440为标准
    @ViewInject(R.id.img_recommend_1)
    ImageView img_recommend_1;
    @ViewInject(R.id.img_recommend_2)
    ImageView img_recommend_2;
    @ViewInject(R.id.img_recommend_3)
    ImageView img_recommend_3;
    @ViewInject(R.id.tv_recommend_1)
    TextView tv_recommend_1;
    @ViewInject(R.id.tv_recommend_2)
    TextView tv_recommend_2;
    @ViewInject(R.id.tv_recommend_3)
    TextView tv_recommend_3;
    @ViewInject(R.id.tv_more_recommend_1)
    TextView tv_more_recommend_1;
    @ViewInject(R.id.tv_more_recommend_2)
    TextView tv_more_recommend_2;
    @ViewInject(R.id.tv_more_recommend_3)
    TextView tv_more_recommend_3;

    @ViewInject(R.id.recyclerview_recommend_1)
    RecyclerView recyclerview_recommend_1;
    @ViewInject(R.id.recyclerview_recommend_2)
    RecyclerView recyclerview_recommend_2;
    @ViewInject(R.id.recyclerview_recommend_3)
    RecyclerView recyclerview_recommend_3;

    @ViewInject(R.id.rl_more_recommend_1)
    RelativeLayout rl_recommend_1;
    @ViewInject(R.id.rl_more_recommend_2)
    RelativeLayout rl_recommend_2;
    @ViewInject(R.id.rl_more_recommend_3)
    RelativeLayout rl_recommend_3;
    @ViewInject(R.id.ll_recommend_1)
    LinearLayout ll_recommend_1;
    @ViewInject(R.id.ll_recommend_2)
    LinearLayout ll_recommend_2;
    @ViewInject(R.id.ll_recommend_3)
    LinearLayout ll_recommend_3;

    /**
     * True until a RefreshApplyCourse event arrives, and never set back. After that, a reload
     * rebuilds only the face-to-face sections, and the video and online course sections keep their
     * existing adapters.
     */
    private boolean needLoadRecommend = true;

    @Override
    protected void create(Bundle savedInstanceState) {
        // The layout must be set and the views injected before initData, because the loaders and
        // the reply handlers write to the injected views.
        setContentView(R.layout.activity_act_index);
        ViewUtils.inject(this);
        initData();
        setClick();
        JLogUtils.D("create");
        try {
            // The isRegistered check skips a second registration if create runs again on the same
            // instance. Any failure is only logged, so the screen still opens without event
            // updates.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            JLogUtils.D("registererror");
            JLogUtils.E(e);
        }

    }

    private void setClick() {
        // The PDF icon opens the download screen with no extras.
        img_pdf_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActIndex.this, ActPDFDowmload.class));
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP brings an existing search screen back to the top
                // instead of stacking a new copy.
                startActivity(new Intent(ActIndex.this, ActSearchResult.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
    }


    /**
     * Banner and recommendations always go through dataLoad. Categories may be filled at once from
     * memory or the cache without any request.
     */
    private void initData() {//初始化数据
        LoadBanner();
        LoadCatagory();
        LoadResourceRec();
    }

    //载入首页推荐资源
    private void LoadResourceRec() {
        // The reply comes back to disposeMessage under the method name materialRecommend and is
        // handled by setRecommendData.
        dataLoad(new int[]{APIManager.I_materialRecommend});
    }

    /**
     * 热门视屏推荐
     */
    private void LoadVideoRecommend(List<MRecommend> recommendList, ImageView img_type, RecyclerView recyclerview_recommend, RelativeLayout rl_recommend, TextView tv_title, TextView tv_title_more) {
        // The video section uses a grid of two columns.
        GridLayoutManager mgr = new GridLayoutManager(ActIndex.this, 2);
        recyclerview_recommend.setLayoutManager(mgr);
        List<MMaterilaInfo> recommendMaterials = new ArrayList<>();
        // The first MRecommend whose file type is hot video supplies the items. If none matches,
        // the adapter gets an empty list and the section shows no items.
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getFileType().equals(Constant.Material_HotVideo)) {
                recommendMaterials = recommendList.get(i).getList();
                break;
            }
        }
        videoAdapter = new MaterialVideoAdapter(recommendMaterials, MaterialVideoAdapter.SHOW_TYPE_TOTAL_TIME);
        videoAdapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items the user may read open in the video player, with the material passed as
                // the DATA extra. Other items raise a dialog where cancel does nothing and confirm
                // opens the VIP application screen.
                if (MaterialRole.canRead(videoAdapter.getData().get(position))) {
                    Intent intent = new Intent(ActIndex.this, ActVideoPlayer.class);
                    intent.putExtra(ActVideoPlayer.DATA, videoAdapter.getData().get(position));
                    startActivity(intent);
                } else {
                    XMessage.message(ActIndex.this, "升级到高级用户，查看更多课程", "取消", new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {

                        }
                    }, "确认", new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {
                            startActivity(new Intent(ActIndex.this, ActRegisterVipApply.class));
                        }
                    });
                }
            }
        });
        videoAdapter.openLoadAnimation();
        recyclerview_recommend.setAdapter(videoAdapter);

        // Tapping the header row of this section opens the full video recommendation screen.
        rl_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActIndex.this, ActMoreVideoRecommend.class));
            }
        });
        img_type.setBackgroundResource(R.drawable.ic_home_sort_movie);
        tv_title.setText("热门视频推荐");
        tv_title_more.setText("查看更多视频");
    }

    /**
     * 在线课程推荐
     */
    private void LoadOnlineCourse(List<MRecommend> recommendList, ImageView img_type, RecyclerView recyclerview_recommend, RelativeLayout rl_recommend, TextView tv_title, TextView tv_title_more) {
        // Built the same way as the video section, but it matches the online course file type and
        // uses its own adapter field.
        GridLayoutManager mgr = new GridLayoutManager(ActIndex.this, 2);
        recyclerview_recommend.setLayoutManager(mgr);
        List<MMaterilaInfo> recommendMaterials = new ArrayList<>();
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getFileType().equals(Constant.Material_OnlineCourse)) {
                recommendMaterials = recommendList.get(i).getList();
                break;
            }
        }
        onlineCourseAdapter = new MaterialVideoAdapter(recommendMaterials, MaterialVideoAdapter.SHOW_TYPE_TOTAL_TIME);
        onlineCourseAdapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (MaterialRole.canRead(onlineCourseAdapter.getData().get(position))) {
                    Intent intent = new Intent(ActIndex.this, ActVideoPlayer.class);
                    intent.putExtra(ActVideoPlayer.DATA, onlineCourseAdapter.getData().get(position));
                    startActivity(intent);
                } else {
                    XMessage.message(ActIndex.this, "升级到高级用户，查看更多课程", "取消", new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {

                        }
                    }, "确认", new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {
                            startActivity(new Intent(ActIndex.this, ActRegisterVipApply.class));
                        }
                    });
                }
            }
        });
        onlineCourseAdapter.openLoadAnimation();
        recyclerview_recommend.setAdapter(onlineCourseAdapter);
        img_type.setBackgroundResource(R.drawable.ic_home_sort_online);
        tv_title.setText("在线课程推荐");
        tv_title_more.setText("查看更多");
        // Tapping more does not open a screen here. It posts an MIndexMore event carrying 0, and a
        // subscriber decides what happens.
        rl_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MIndexMore(0));
            }
        });
    }

    /**
     * 面授课程推荐
     */
    private void LoadFacetoFaceCourse(List<MRecommend> recommendList, ImageView img_type, RecyclerView recyclerview_recommend, RelativeLayout rl_recommend, TextView tv_title, TextView tv_title_more) {
        // Face-to-face courses are shown as a vertical single-column list rather than a grid.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_recommend.setLayoutManager(layoutManager);
        List<MMaterilaInfo> recommendMaterials = new ArrayList<>();
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getFileType().equals(Constant.Material_FaceTeacher)) {
                recommendMaterials = recommendList.get(i).getList();
                break;
            }
        }
        faceCourseAdapter = new MaterialFaceCourseAdapter(recommendMaterials);
        faceCourseAdapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The material is read once at click time and used for the title, the share info
                // and the detail URL.
                MMaterilaInfo material = faceCourseAdapter.getData().get(position);
                if (MaterialRole.canRead(material)) {
                    Intent intent = new Intent(ActIndex.this, ActWebH5Show.class);
                    // Concatenating with an empty string always produces a String extra, so a null
                    // title becomes the text null.
                    intent.putExtra(ActWebH5Show.H5_title, material.getTitle() + "");
                    intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(material));
                    // The detail URL is the face detail path followed by the material id.
                    // getCompleteUrlLink completes it first, and appendVerifyAndUseId then adds
                    // the verification and user id parts before the page is opened.
                    intent.putExtra(ActWebH5Show.H5_url, DataSaveManager.appendVerifyAndUseId(
                            DataSaveManager.getCompleteUrlLink(URLManager.url_face_detail + material.getId())));
                    startActivity(intent);
                } else {
                    XMessage.message(ActIndex.this, "升级到高级用户，查看更多课程", "取消", new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {

                        }
                    }, "确认", new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {
                            startActivity(new Intent(ActIndex.this, ActRegisterVipApply.class));
                        }
                    });
                }
            }
        });
        faceCourseAdapter.openLoadAnimation();
        recyclerview_recommend.setAdapter(faceCourseAdapter);
        img_type.setBackgroundResource(R.drawable.ic_home_sort_face);
        tv_title.setText("面授课程推荐");
        tv_title_more.setText("查看更多");
        // This more button posts MIndexMore with 1, which separates it from the online course
        // button that posts 0.
        rl_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MIndexMore(1));
            }
        });

    }

    private void LoadCatagory() {
        // Categories come from three sources in turn: the lists already in memory, then the cached
        // system info string, and only when neither exists a network request (I_systemInfo) whose reply
        // is handled in disposeMessage.
        if (DataSaveManager.catalagoryLists != null && DataSaveManager.catalagoryLists.size() > 0) {//沿用已加载的分类
            // Each of the three category paths uses four columns.
            GridLayoutManager mgr = new GridLayoutManager(ActIndex.this, 4);
            recyclerview.setLayoutManager(mgr);

            adapter = new CatalagoryAdapter(DataSaveManager.catalagoryLists);
            adapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The click handler reads DataSaveManager.catalagoryLists at click time, so a
                    // position always indexes the shared list as it is at that moment.
                    gotoCatagotryDetail(DataSaveManager.catalagoryLists.get(position));
                }
            });
            adapter.openLoadAnimation();
            recyclerview.setAdapter(adapter);
        } else if (!TextUtils.isEmpty(DataSaveManager.getSystemInfo(this))) {
            try {
                // Parsing the cached string refills all five shared lists, just as a live
                // systemInfo reply does. An MException leaves the grid unset and is only logged.
                String info = DataSaveManager.getSystemInfo(this);
                DataSaveManager.contactLists = JsonUtils.getSystemInfoList(info, "contactList", MSystemContactList.class);
                DataSaveManager.catalagoryLists = JsonUtils.getSystemInfoList(info, "catagoryList", MSystemCatalagoryList.class);
                DataSaveManager.typeList = JsonUtils.getSystemInfoList(info, "typeList", MSystemTypeList.class);
                DataSaveManager.scoreRuleList = JsonUtils.getSystemInfoList(info, "scoreRuleList", MSystemScoreRuleList.class);
                DataSaveManager.scoreRuleInfoList = JsonUtils.getSystemInfoList(info, "scoreRuleInfoList", MSystemScoreRuleInfoList.class);

                GridLayoutManager mgr = new GridLayoutManager(ActIndex.this, 4);
                recyclerview.setLayoutManager(mgr);

                adapter = new CatalagoryAdapter(DataSaveManager.catalagoryLists);
                adapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        gotoCatagotryDetail(DataSaveManager.catalagoryLists.get(position));
                    }
                });
                adapter.openLoadAnimation();
                recyclerview.setAdapter(adapter);
            } catch (MException e) {
                JLogUtils.E(e);
            }
        } else {
            // With no lists in memory and no cached string, this is the only path that reaches the
            // network. disposeMessage then builds the grid.
            dataLoad(new int[]{APIManager.I_systemInfo});
        }
    }

    /**
     * Only the manager category id opens the manager screen. Every other id opens the generic
     * category screen, and both screens receive the whole category object under their own
     * IntentData key.
     */
    private void gotoCatagotryDetail(MSystemCatalagoryList listlab) {
        Intent intent = new Intent();
        if (listlab.getId().equals(Constant.CatagoryID_Manager)) {//管理者课程
            intent.setClass(this, ActManagerCatagory.class);
            intent.putExtra(ActManagerCatagory.IntentData, listlab);
        } else {
            intent.setClass(this, ActOtherCatagory.class);
            intent.putExtra(ActOtherCatagory.IntentData, listlab);
        }
        startActivity(intent);
    }

    @Override
    protected void resume() {
        super.resume();
        // Auto-scrolling resumes every 3000 ms only when there are at least two banners. With a
        // single banner it stays still.
        if (bannerLists != null && bannerLists.size() > 1) {
            mConvenientBanner.startTurning(3000);
        }
    }

    @Override
    protected void pause() {
        super.pause();
        // Turning stops on every pause, even if it never started, so the banner does not scroll
        // while the screen is hidden.
        mConvenientBanner.stopTurning();
    }

    private void LoadBanner() {
        dataLoad(new int[]{APIManager.I_focusList});
    }

    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        if (types[0] == APIManager.I_focusList) {
            loadData(new Updateone[]{new Updateone2json("focusList", new String[][]{new String[0]})});
        } else if (types[0] == APIManager.I_systemInfo) {
            loadData(new Updateone[]{new Updateone2json("systemInfo", new String[][]{new String[0]})});
        } else if (types[0] == APIManager.I_materialRecommend) {
            loadData(new Updateone[]{new Updateone2json("materialRecommend", new String[][]{new String[0]})});
        } else if (types[0] == APIManager.I_systemInfo) {
            loadData(new Updateone[]{new Updateone2json("systemInfo", new String[][]{new String[0]})});
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build != null) {
            if (son.mgetmethod.equals("focusList")) {
                // The banner is shown only for a non-null, non-empty parse. Otherwise it is
                // hidden, so no blank space is left at the top.
                bannerLists = JsonUtils.parseResponseArray(son.build.toString(), MFocusImg.class);
                if (bannerLists != null && !bannerLists.isEmpty()) {
                    mConvenientBanner.setVisibility(View.VISIBLE);
                    banner_width = JSystemUtils.getScreenWidth(this);
                    // The height keeps the 750 by 440 ratio and the int cast truncates it. For
                    // example, a screen width of 1080 gives 1080 × 440 / 750 = 633.6, so the
                    // height is 633.
                    banner_height = (int) (banner_width * BANNER_HEIGHT_DEF * 1.0 / BANNER_WIDTH_DEF);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(banner_width, banner_height);
                    mConvenientBanner.setLayoutParams(params);

                    setBannerData(bannerLists);
                } else {
                    mConvenientBanner.setVisibility(View.GONE);
                }
            } else if (son.mgetmethod.equals("materialRecommend")) {
                // A parse failure in getRecommendList is not caught here and leaves
                // disposeMessage. A failure while filling the sections is caught and only logged.
                List<MRecommend> recommendList = JsonUtils.getRecommendList(son.build.toString());
                try {
                    setRecommendData(recommendList);
                } catch (Exception e) {
                    JLogUtils.E(e);
                }
            } else if (son.mgetmethod.equals("systemInfo")) {//获取系统基础信息
                try {
                    JLogUtils.D("ActIndex systemInfo");
                    String SystemInfo = son.build.toString();
                    // parseResponse runs before the string is saved, so an MException it throws
                    // skips caching, the list updates and the grid.
                    JsonUtils.parseResponse(SystemInfo);
                    //存储系统信息
                    DataSaveManager.setSystemInfo(this, SystemInfo);
                    // These are the same five keys that the cached path in LoadCatagory reads,
                    // which keeps the in-memory lists and the cache consistent.
                    DataSaveManager.contactLists = JsonUtils.getSystemInfoList(SystemInfo, "contactList", MSystemContactList.class);
                    DataSaveManager.catalagoryLists = JsonUtils.getSystemInfoList(SystemInfo, "catagoryList", MSystemCatalagoryList.class);
                    DataSaveManager.typeList = JsonUtils.getSystemInfoList(SystemInfo, "typeList", MSystemTypeList.class);
                    DataSaveManager.scoreRuleList = JsonUtils.getSystemInfoList(SystemInfo, "scoreRuleList", MSystemScoreRuleList.class);
                    DataSaveManager.scoreRuleInfoList = JsonUtils.getSystemInfoList(SystemInfo, "scoreRuleInfoList", MSystemScoreRuleInfoList.class);

                    GridLayoutManager mgr = new GridLayoutManager(ActIndex.this, 4);
                    recyclerview.setLayoutManager(mgr);

                    adapter = new CatalagoryAdapter(DataSaveManager.catalagoryLists);
                    adapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            gotoCatagotryDetail(DataSaveManager.catalagoryLists.get(position));
                        }
                    });
                    adapter.openLoadAnimation();
                    recyclerview.setAdapter(adapter);
                } catch (MException e) {
                    JLogUtils.E(e);
                }
            }
        }
    }

    /**
     * 设置资源推荐
     *
     * @param recommendList
     */
    private void setRecommendData(List<MRecommend> recommendList) {
        // The two GONE blocks hide all three slots when the reply is null or empty, and again when
        // it contains none of the three known file types.
        List<String> codeList = new ArrayList<>();
        if (recommendList == null || recommendList.size() == 0) {
            ll_recommend_1.setVisibility(View.GONE);
            ll_recommend_2.setVisibility(View.GONE);
            ll_recommend_3.setVisibility(View.GONE);
            return;
        }
        // Collects each known file type once, in the order it first appears. For example, types
        // hot video, face teacher, hot video and one other give the list hot video, face teacher.
        // Unknown types and repeats are dropped, so the list holds at most three codes.
        for (int i = 0; i < recommendList.size(); i++) {
            String code = recommendList.get(i).getFileType();
            if ((code.equals(Constant.Material_OnlineCourse) || code.equals(Constant.Material_HotVideo) || code.equals(Constant.Material_FaceTeacher)) && !codeList.contains(code)) {
                codeList.add(code);
            }
        }
        if (codeList == null || codeList.size() == 0) {
            ll_recommend_1.setVisibility(View.GONE);
            ll_recommend_2.setVisibility(View.GONE);
            ll_recommend_3.setVisibility(View.GONE);
            return;
        }
        // The number of distinct codes decides how many slots are visible. The codes fill slots 1,
        // 2 and 3 in order, so with the example above, slot 1 holds videos and slot 2 holds
        // face-to-face courses.
        switch (codeList.size()) {
            case 1:
                ll_recommend_1.setVisibility(View.VISIBLE);
                ll_recommend_2.setVisibility(View.GONE);
                ll_recommend_3.setVisibility(View.GONE);

                String code = codeList.get(0);
                Load1Data(recommendList, code);
                break;
            case 2:
                ll_recommend_1.setVisibility(View.VISIBLE);
                ll_recommend_2.setVisibility(View.VISIBLE);
                ll_recommend_3.setVisibility(View.GONE);

                String code_f = codeList.get(0);
                String code_s = codeList.get(1);
                Load2Data(recommendList, code_f, code_s);
                break;
            case 3:
                ll_recommend_1.setVisibility(View.VISIBLE);
                ll_recommend_2.setVisibility(View.VISIBLE);
                ll_recommend_3.setVisibility(View.VISIBLE);

                String code_f_f = codeList.get(0);
                String code_f_s = codeList.get(1);
                String code_f_t = codeList.get(2);
                Load3Data(recommendList, code_f_f, code_f_s, code_f_t);
                break;
        }
    }

    /**
     * Fills slot 1 with the section matching the code. Face-to-face is always rebuilt, while
     * online course and hot video are rebuilt only while needLoadRecommend is still true.
     */
    private void Load1Data(List<MRecommend> recommendList, String code) {
        if (code.equals(Constant.Material_FaceTeacher)) {
            LoadFacetoFaceCourse(recommendList, img_recommend_1, recyclerview_recommend_1, rl_recommend_1, tv_recommend_1, tv_more_recommend_1);
        } else if (code.equals(Constant.Material_OnlineCourse)) {
            if (needLoadRecommend) {
                LoadOnlineCourse(recommendList, img_recommend_1, recyclerview_recommend_1, rl_recommend_1, tv_recommend_1, tv_more_recommend_1);
            }
        } else if (code.equals(Constant.Material_HotVideo)) {
            if (needLoadRecommend) {
                LoadVideoRecommend(recommendList, img_recommend_1, recyclerview_recommend_1, rl_recommend_1, tv_recommend_1, tv_more_recommend_1);
            }
        }
    }

    /**
     * Fills slot 1 through Load1Data, then applies the same per-code choice to slot 2.
     */
    private void Load2Data(List<MRecommend> recommendList, String code, String code2) {
        Load1Data(recommendList, code);
        if (code2.equals(Constant.Material_FaceTeacher)) {
            LoadFacetoFaceCourse(recommendList, img_recommend_2, recyclerview_recommend_2, rl_recommend_2, tv_recommend_2, tv_more_recommend_2);
        } else if (code2.equals(Constant.Material_OnlineCourse)) {
            if (needLoadRecommend) {
                LoadOnlineCourse(recommendList, img_recommend_2, recyclerview_recommend_2, rl_recommend_2, tv_recommend_2, tv_more_recommend_2);
            }
        } else if (code2.equals(Constant.Material_HotVideo)) {
            if (needLoadRecommend) {
                LoadVideoRecommend(recommendList, img_recommend_2, recyclerview_recommend_2, rl_recommend_2, tv_recommend_2, tv_more_recommend_2);
            }
        }
    }

    /**
     * Fills slots 1 and 2 through Load2Data, then slot 3. Because the codes are distinct, each
     * section type lands in exactly one slot.
     */
    private void Load3Data(List<MRecommend> recommendList, String code, String code2, String code3) {
        Load2Data(recommendList, code, code2);
        if (code3.equals(Constant.Material_FaceTeacher)) {
            LoadFacetoFaceCourse(recommendList, img_recommend_3, recyclerview_recommend_3, rl_recommend_3, tv_recommend_3, tv_more_recommend_3);
        } else if (code3.equals(Constant.Material_OnlineCourse)) {
            if (needLoadRecommend) {
                LoadOnlineCourse(recommendList, img_recommend_3, recyclerview_recommend_3, rl_recommend_3, tv_recommend_3, tv_more_recommend_3);
            }
        } else if (code3.equals(Constant.Material_HotVideo)) {
            if (needLoadRecommend) {
                LoadVideoRecommend(recommendList, img_recommend_3, recyclerview_recommend_3, rl_recommend_3, tv_recommend_3, tv_more_recommend_3);
            }
        }
    }

    public void setBannerData(final List<MFocusImg> bannerData) {
        // Each image path is completed into a full link. The list keeps the order of bannerData,
        // so a page position is also an index into bannerData.
        List<String> networkImages = new ArrayList<>();
        for (int i = 0; i < bannerData.size(); i++) {
            networkImages.add(DataSaveManager.getCompleteUrlLink(bannerData.get(i).getImgUrl()));
        }
        mConvenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                // Every holder gets the current banner size and a callback whose first argument is
                // the page position as an Integer, which is used to look up the banner that was
                // clicked. For example, a tap on the second page passes 1 and opens
                // bannerData.get(1).
                return new NetworkImageHolderView(banner_width, banner_height, new XCallbackListener() {
                    @Override
                    protected void callback(Object... obj) {
                        setBannerClick(bannerData.get(((Integer) obj[0])));
                    }
                });
            }
        }, networkImages);
        // With two or more images, the banner loops, allows manual swiping, turns every 3000 ms
        // and shows centred indicators. With zero or one image, looping, swiping and turning are
        // all off.
        if (networkImages != null && networkImages.size() > 1) {
            mConvenientBanner.setManualPageable(true);
            mConvenientBanner.setCanLoop(true);
            mConvenientBanner.startTurning(3000);
            mConvenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            mConvenientBanner.setPageIndicator(new int[]{R.drawable.tip_check_banner_n, R.drawable.tip_check_banner_s});
        } else {
            mConvenientBanner.setManualPageable(false);
            mConvenientBanner.setCanLoop(false);
            mConvenientBanner.stopTurning();
        }
    }

    public void setBannerClick(MFocusImg bannerClick) {
        // A banner with an empty category id opens its srcInfo as a web page with a fixed title
        // and share info built from null. Any other banner opens the focus category screen with
        // that id and the banner's title.
        if (TextUtils.isEmpty(bannerClick.getCatagoryId())) {
            Intent web = new Intent(this, ActWebH5Show.class);
            web.putExtra(ActWebH5Show.H5_title, "详情");
            web.putExtra(ActWebH5Show.H5_share, new MShareInfo(null));
            web.putExtra(ActWebH5Show.H5_url, bannerClick.getSrcInfo());
            startActivity(web);
        } else {
            Intent catagory = new Intent(this, ActFocusCatagory.class);
            catagory.putExtra(ActFocusCatagory.DATA, bannerClick.getCatagoryId());
            catagory.putExtra(ActFocusCatagory.TITLE, bannerClick.getTitle());
            startActivity(catagory);
        }
    }

    @Override
    protected String getPageName() {
        // The page name used by the base class is this activity's getId value.
        return getId();
    }

    @Override
    public void onDestroy() {
        JLogUtils.D("onDestroy");
        // Unregistering here pairs with the registration in create, so events stop reaching this
        // screen once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fresh(RefreshApplyCourse refresh) {
        JLogUtils.D("报名成功后刷新列表");
        needLoadRecommend = false;
        LoadResourceRec();
    }
}
