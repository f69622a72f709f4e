/*
 * Shows a web page in a SuperWebView, taking its URL, title and optional share info from the
 * launching Intent, and gives the page a JavaScript bridge named JSBridge. Bridge calls move to
 * the UI thread and go first to XMobileJSBridge.frameMethod for generic dialogs. Enrollment,
 * cancellation, registration and agreement actions are then handled here. dataLoad names each
 * server request, and disposeMessage matches each reply by that name. EventBus events, registered
 * in create and unregistered in onDestroy, start enrollment requests and reloads, and a successful
 * share is reported back through the same request path.
 */
package com.torvovan.ibmcu.activity.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.index.ActCourseCancel;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApplyResult;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.data.URLManager;
import com.torvovan.ibmcu.eventbus.MApplyCourseAndZhuanchangAlert;
import com.torvovan.ibmcu.eventbus.MRefreshH5;
import com.torvovan.ibmcu.eventbus.RefreshApplyCourse;
import com.torvovan.ibmcu.model.MCommon;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.model.MShareInfo;
import com.torvovan.ibmcu.pop.ApplyCourseAlertPop;
import com.torvovan.ibmcu.pop.ApplyZhuanchangPop;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ActWebH5Show extends ActBase {

    /**
     * These view fields stay null until ViewUtils.inject runs in create, which must come after
     * setContentView so the ids resolve.
     */
    @ViewInject(R.id.headview)
    HeadTitleView headview;
    @ViewInject(R.id.webview)
    SuperWebView webview;
    @ViewInject(R.id.view_line)
    View view_line;
    @ViewInject(R.id.ll_show_error)
    LinearLayout llShowError;
    @ViewInject(R.id.progressbar)
    ProgressBar progressbar;
    private String url;
    private String title;
    /**
     * Intent extra keys used by callers that launch this screen, including the userAgreement
     * branch below.
     */
    public static String H5_url = "url";
    public static String H5_title = "title";
    public static String H5_share = "share";
    /**
     * Filled in by umShareListener.onResult from the chosen platform just before the share
     * statistics request is sent.
     */
    private String sharePlatform="";//分享平台  qq  wechatSession  wechatTimeline
    private String userId="";
    private String materialId="";//分享的那个对象的id

    /**
     * Null when the launching Intent carries no share extra; then no share button is set up and
     * onResult skips the statistics request.
     */
    private MShareInfo shareInfo=null;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_web_h5_show);

        ViewUtils.inject(this);
        url = getIntent().getStringExtra(H5_url);
        title = getIntent().getStringExtra(H5_title);
        shareInfo=getIntent().getParcelableExtra(H5_share);
        headview.setHeadviewTitle("" + title);
        headview.setBack(this);

        webview.loadUrl(url);
        webview.addJavascriptInterface( new MobileJSBridge(this)
                , "JSBridge");
        webview.showProgressBar(progressbar);
        // The error view's retry callback simply reloads the current page.
        webview.setLl_show_error(llShowError,new XCallbackListener() {
            @Override
            protected void callback(Object... obj) {
                webview.reload();
            }
        });
        // The share button and divider are set up only when the Intent supplied share info with
        // material; materil is also kept for the enrollment popups chosen in handle.
        if(shareInfo!=null&&shareInfo.getMaterilaInfo()!=null){
            view_line.setVisibility(View.VISIBLE);
            materil =shareInfo.getMaterilaInfo();
            // Only material whose roleId is the string "0" gets a share button, and its link is
            // built from the material's file type.
            if(materil!=null&&materil.getRoleId().equals("0")){
                // This local url hides the field; it stays empty when the file type is neither of
                // the two handled types, so the share target is then an empty link.
                String url="";
                if(materil.getFileType().equals(Constant.Material_FaceTeacher)){
                    url=DataSaveManager.appendVerifyAndUseId(DataSaveManager.getCompleteUrlLink(URLManager.url_share_faceCourese+materil.getId()));
                }else if(materil.getFileType().equals(Constant.Material_Zhuanchang)){//专场
                    url=DataSaveManager.appendVerifyAndUseId(DataSaveManager.getCompleteUrlLink(URLManager.url_share_Zhuanchang+materil.getId()));
                }
                // A final copy is needed because the anonymous callback captures it.
                final String finalUrl = url;
                headview.setRightImgAction(R.drawable.bt_nav_share, new XCallbackListener() {
                    @Override
                    protected void callback(Object... obj) {
                        //这里分享
                        JLogUtils.D("url: "+finalUrl);
                        shareCharge(materil.getTitle(), finalUrl);
                    }
                });
            }
        }else {
            // Without material, the divider is shown only for one fixed page title and hidden
            // otherwise; title must be non-null here.
            if(title.equals("我的积分")){
                view_line.setVisibility(View.VISIBLE);
            }else{
                view_line.setVisibility(View.GONE);
            }

        }
        // Outside the block above, url again refers to the field read from the Intent.
        JLogUtils.D("h5_url: "+ DataSaveManager.getCompleteUrlLink(url));
        //注册EventBus
        try {
            // The isRegistered check avoids registering twice, which EventBus rejects with an
            // exception; any failure is only logged.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            JLogUtils.D("registererror");
            JLogUtils.E(e);
        }
    }
    /**
     * Set by courseAlert right before the applyMaterial request reads it.
     */
    String applyId="";//报名 或 取消报名的id
    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        // Only types[0] is examined; each branch sends one JSON request whose method name comes
        // back in Son.mgetmethod.
        if(types[0] == APIManager.I_applyMaterial) {//课程报名
            loadData(new Updateone[]{
                    new Updateone2json("applyMaterial"
                            , new String[][] { { "id",applyId}
                    })
            });
        }else if(types[0] == APIManager.I_shareMaterial) {//分享统计接口
            // userId, materialId and sharePlatform must already be set by onResult before this
            // request is triggered.
            loadData(new Updateone[]{
                    new Updateone2json("shareMaterial"
                            , new String[][] { { "userId",userId},
                            { "materialId",materialId},
                            { "sharePlatform",sharePlatform}
                    })
            });
        }
    }
    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if(son.build!=null){
            if(son.mgetmethod.equals("applyMaterial")){//课程报名
                MCommon common= JsonUtils.parseResponse(son.build.toString());
                // Only code 200 counts as success. It shows an alert, tells other screens to
                // refresh via RefreshApplyCourse, then reloads this page so it shows the new
                // enrollment state; other codes do nothing here.
                if(common.getCode()==200){
                    XMessage.alert(this,"预约报名成功");
                    EventBus.getDefault().post(new RefreshApplyCourse(""));
                    if(webview!=null) {
                        JLogUtils.D(" reload");
                        webview.reload();
                    }
                }
            }else if(son.mgetmethod.equals("shareMaterial")){
                // The statistics reply is parsed but its result is not used.
                JsonUtils.parseResponse(son.build.toString());
            }
        }
    }

    /**
     * Each MApplyCourseAndZhuanchangAlert event carries the id to enroll and immediately starts
     * the applyMaterial request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void courseAlert(MApplyCourseAndZhuanchangAlert alert){
        applyId=alert.getId();
        dataLoad(new int[]{APIManager.I_applyMaterial});
    }

    /**
     * Any MRefreshH5 event reloads the page if the view still exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(MRefreshH5 refreshtemp){
        if(webview!=null) {
            JLogUtils.D("resume reload");
            webview.reload();
        }
    }
    @SuppressLint("JavascriptInterface")
    public class MobileJSBridge{

        private Context context;

        public MobileJSBridge(Context context) {
            this.context = context;
        }

        /**
         * Called from page script as JSBridge.AndroidMobileJSBridge(funcName, data, callbackName);
         * callbackName is used only by frameMethod for confirm dialogs.
         */
        @JavascriptInterface
        public void AndroidMobileJSBridge(final String funcName,final String data,final String callbackName) {//MobileJSBridge JS的方法名称
            // The page calls in on the WebView's bridge thread; alerts, popups and screens are handled on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handle(funcName,data,callbackName);
                }
            });
        }

        private void handle(String funcName,String data,String callbackName) {
            // Every call goes through frameMethod first. applyMaterial then opens the popup
            // matching the material's file type and returns early, skipping the branches below.
            // With no material or an unknown type, no popup appears.
            if(context!=null&&context instanceof Activity){
                XMobileJSBridge.frameMethod(webview,ActWebH5Show.this,funcName,data,callbackName);
                if(funcName!=null&&funcName.equals("applyMaterial")){//课程报名
                    if(materil!=null&&materil.getFileType().equals(Constant.Material_FaceTeacher)){
                        ApplyCourseAlertPop popup=new ApplyCourseAlertPop(ActWebH5Show.this,materil);
                        popup.show();
                    }else if(materil!=null&&materil.getFileType().equals(Constant.Material_Zhuanchang)){
                        ApplyZhuanchangPop popup=new ApplyZhuanchangPop(ActWebH5Show.this,materil);
                        popup.show();
                    }
                    needRefresh =false;
                    return;
                }
            }
            // data is expected as a JSON object whose optional id and title keys are passed to
            // ActCourseCancel, each defaulting to an empty string. Empty data opens nothing, and
            // malformed JSON is logged without opening the screen.
            if(funcName!=null&&funcName.equals("cancelApply")){//取消报名

                if (!TextUtils.isEmpty(data)) {
                    try {
                        String id="";
                        String title="";
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("id")) {
                            id=jsonObject.getString("id");
                        }
                        if (jsonObject.has("title")) {
                            title=jsonObject.getString("title");
                        }
                        Intent mIntent=new Intent(ActWebH5Show.this, ActCourseCancel.class);
                        mIntent.putExtra(ActCourseCancel.ID,id);
                        mIntent.putExtra(ActCourseCancel.TITLE,title);
                        startActivity(mIntent);
                    } catch (JSONException e) {
                        JLogUtils.E(e);
                    }
                }
                needRefresh =false;
            }else if(funcName!=null&&funcName.equals("registerCompanySubmitSuccess")){//企业资质申请成功
                // finish removes this page so that Back from the result screen does not return to
                // the submitted form.
                startActivity(new Intent(ActWebH5Show.this, ActRegisterVipApplyResult.class));
                finish();
                needRefresh =false;
            }else if(funcName!=null&&funcName.equals("userAgreement")) {
                // Opens a new instance of this screen for the registration agreement, with an
                // MShareInfo built from null as its share extra.
                Intent mIntent = new Intent(ActWebH5Show.this, ActWebH5Show.class);
                mIntent.putExtra(ActWebH5Show.H5_title, "用户注册协议");
                mIntent.putExtra(ActWebH5Show.H5_share,new MShareInfo(null));
                mIntent.putExtra(ActWebH5Show.H5_url, DataSaveManager.getCompleteUrlLink(URLManager.url_register_xy));
                startActivity(mIntent);
                needRefresh =false;
            }
        }
    }
    /**
     * resume reloads the page only while this is true. The bridge actions and shareCharge clear
     * it, so returning from their popups, screens or share sheet does not reload.
     */
    boolean needRefresh =false;
    /**
     * Set in create from the share info, and read by handle to choose the enrollment popup.
     */
    MMaterilaInfo materil=null;

    /**
     * Opens the share board limited to three platforms. Picking one starts a second ShareAction
     * that uses contentInfo as both text and title, the launcher icon as image and linkUrl as
     * target, and sends results to umShareListener.
     */
    private void shareCharge(final String contentInfo, final String linkUrl) {
        needRefresh =false;
        new ShareAction(ActWebH5Show.this).setDisplayList(
                //设置分享到那个平台
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ
        ).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                new ShareAction(ActWebH5Show.this).withText(contentInfo)
                        .withTitle(contentInfo)
                        .setPlatform(share_media)
                        .setCallback(umShareListener)
                        .withMedia(new UMImage(ActWebH5Show.this, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)))
                        .withTargetUrl(linkUrl)
                        .share();

            }
        }).open();
    }

    /**
     * Only a successful share, with share info present, triggers the statistics request; errors
     * and cancels just show a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ActWebH5Show.this, "分享成功啦", Toast.LENGTH_SHORT).show();
            if(shareInfo != null) {
                materialId = shareInfo.getMaterilaInfo().getId();
                userId = DataSaveManager.USERID;
                // Each of the three platforms maps to a fixed string. Any other platform leaves
                // sharePlatform at its previous value, which is empty at first.
                switch (platform) {
                    case QQ:sharePlatform = "qq";break;
                    case WEIXIN:sharePlatform = "wechatSession";break;
                    case WEIXIN_CIRCLE:sharePlatform = "wechatTimeline";break;
                }
                dataLoad(new int[]{APIManager.I_shareMaterial});
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ActWebH5Show.this, "分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ActWebH5Show.this, "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so it can complete shares that return from another
        // app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }
    /**
     * 根据返回键，判断网页能否返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page's history first and leaves the screen only once there is
        // none.
        if ( (keyCode == KeyEvent.KEYCODE_BACK)&&webview.canGoBack()){
            webview.goBack();
            return true;
        }
        //又因为在其他操作也使用keyCode，当需要保留系统自带属性时，调用 super.onKeyDown(keyCode, event) 方法
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void resume() {
        JLogUtils.D("resume");
        // Reloads before the base resume work, and only when needRefresh is set.
        if(webview!=null&&needRefresh){
            JLogUtils.D("resume reload");
            webview.reload();
        }
        super.resume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLogUtils.D("onDestroy");
        // Matches the registration in create so events stop reaching a destroyed screen. The
        // webview destruction is guarded so that an exception is only logged.
        EventBus.getDefault().unregister(this);
        try{
            if(webview!=null){
                webview.destroy();
            }
        }catch (Exception e){
           JLogUtils.E(e);
        }
    }
    @Override
    protected String getPageName() {
        return getId();
    }
}
