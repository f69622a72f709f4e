/*
 * Plays one material's video from either a finished local download or the server stream, and lets
 * the user download or share it. create fills the views from any stored download record first,
 * then requests the material info; disposeMessage shows the reply, and getVideoUrl brings the
 * download list and the video folder in line with it before choosing the URL. dataLoad builds each
 * request from fields that must be set before it is called: learnTime and totalTime, materialId,
 * or the share fields. onPause reports playback progress, and the viewVideo reply writes that
 * progress back into the matching download record.
 */
package com.torvovan.ibmcu.activity.online;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.download.MDownload;
import com.torvovan.ibmcu.activity.download.MaterialDownloadManager;
import com.torvovan.ibmcu.activity.download.MaterialDownloadService;
import com.torvovan.ibmcu.activity.download.db.TableMaterial;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.data.URLManager;
import com.torvovan.ibmcu.eventbus.MVideoShow;
import com.torvovan.ibmcu.model.MCommon;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.model.db.MVideoDownload;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JSDcardUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.torvovan.ibmcu.widget.videoplayer.VideoPlayer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放器页面
 */
public class ActVideoPlayer extends ActBase {
    /**
     * Intent extra key; create reads the extra with getParcelableExtra, so the caller must put an
     * MMaterilaInfo Parcelable under this key.
     */
    public static String DATA = "MMaterilaInfo";
    /**
     * Seconds. Taken from the download record, then from the server info, and in onPause from the
     * player; sent as totalTime in the viewVideo request.
     */
    private int totalTime;//每次播放视频的总时长
    /**
     * Set in the share success callback from info and read by the shareMaterial request.
     */
    private String materialShreId;//传递的素材id，供分享成功调用

    @ViewInject(R.id.videoplayer)
    VideoPlayer videoplayer;

    @ViewInject(R.id.headview)
    HeadTitleView headview;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_teacher)
    TextView tvTeacher;

    @ViewInject(R.id.tv_teacher_content)
    TextView tvTeacherContent;

    /**
     * Comes from the intent; its id keys the record lookups and the viewVideo and materialInfo
     * requests, and its title and id build the share text and link.
     */
    MMaterilaInfo materilaInfo;
    MVideoDownload videoDown;
    MVideoDownload videoDataBase;

    /** 下载管理器 */
    private MaterialDownloadManager downloadManager;
    /**
     * Stays null until the materialInfo reply is parsed; doDownload refuses to run while it is
     * null, and onPause falls back to its total time.
     */
    MMaterilaInfo info;
    /**
     * Shared by setDeafultData, getVideoUrl and doDownload; the viewVideo reply updates the stored
     * record only when this is non-null.
     */
    TableMaterial material = null;
    private String materialId; // 资料ID


    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_video_player);
        ViewUtils.inject(this);
        setId("ActVideoPlayer");
        LoadShow = false;
        materilaInfo = getIntent().getParcelableExtra(DATA);
        headview.setBack(this);
        // 下载管理器
        downloadManager = MaterialDownloadService.getDownloadManager(this);
        // Runs before the request so a downloaded copy's title, thumbnail and resume point appear
        // at once; the materialInfo reply later overwrites them and calls setUp again.
        setDeafultData();
        dataLoad(APIManager.I_materialInfo);
    }

    /**
     * Looks up the download record by file id. When one exists, the views, resume point and
     * thumbnail come from it, and the local file is played only when it exists and its download
     * state is SUCCESS. When the file is missing, the record is removed. The header download icon
     * differs depending on whether a record was found.
     */
    private void setDeafultData() {
        try {
            TableMaterial temp = new TableMaterial();
            temp.setFileId(materilaInfo.getId());
            // -1 means the list holds no record with this file id.
            int index = downloadManager.getTableMaterOfIndex(temp);
            if (index != -1) {
                material = downloadManager.getDownloadMaterialList().get(index);
                JLogUtils.D("首次查询数据库中存在该项");
                tvTitle.setText("" + material.getFileTitle());
                tvTeacher.setText("" + material.getTeacherName());
                tvTeacherContent.setText("" + material.getTeacherInfo());
                headview.setHeadviewTitle("" + material.getFileTitle());
                // Stored times are in seconds while the seek position is in milliseconds, so a
                // learntime of 95 becomes 95000.
                totalTime = (int) material.getTotaltime().longValue();
                // Resumes only unfinished videos; a record whose learntime equals its totaltime
                // starts from zero.
                if (material.getLearntime().longValue() < material.getTotaltime().longValue()) {
                    videoplayer.setSeekToInAdvance((int) (material.getLearntime().longValue() * 1000));
                }
                // Stays empty when the file exists but its download has not succeeded, so a
                // partial file is never played; the materialInfo reply sets the real URL later.
                String url = "";
                boolean isexistLocal = JSDcardUtils.isExistVideoFile(material.getFileTitle() + ".mp4", Constant.download_video_path);
                if (isexistLocal) {
                    if (material.getState() == HttpHandler.State.SUCCESS) {
                        url = Constant.download_video_path + material.getFileTitle() + ".mp4";
                    }
                    JLogUtils.D("如果本地和数据库同时存在且相同，播放本地视频");
                } else {
                    JLogUtils.D("如果本地和数据库不同时存在，删除数据库视频");
                    // The record is dropped and the list saved, so a later doDownload finds no
                    // record and starts a new download.
                    downloadManager.removeDownload(material);
                    downloadManager.updateAllDownload();
                }
                videoplayer.setUp(url, 0, "");

                videoplayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                ImageLoader.getInstance().displayImage(DataSaveManager.getCompleteUrlLink(material.getThumb()), videoplayer.thumbImageView);
                headview.setRightImgAction1(R.drawable.bt_nav_download_h, new XCallbackListener() {

                    @Override
                    protected void callback(Object... obj) {
                        doDownload();
                    }
                });
            } else {
                headview.setRightImgAction1(R.drawable.bt_nav_download, new XCallbackListener() {

                    @Override
                    protected void callback(Object... obj) {
                        // After the first tap, the icon is swapped; given no handler, the header
                        // keeps this one, so later taps download or show the progress.
                        headview.setRightImgAction1(R.drawable.bt_nav_download_h, null);
                        doDownload();
                    }
                });
            }

            videoplayer.startButton.setImageResource(R.drawable.ic_vedio_def);
        } catch (DbException e) {
            JLogUtils.E(e);
        }
    }

    /**
     * Holds the server's name for the chosen platform, set in the share success callback.
     */
    private String sharePlatform = "";//分享缓存，供分享成功添加记录
    private String userId = "";
    /**
     * Opens a share board limited to the three listed platforms; picking one starts a second
     * ShareAction that sends the text, title, app icon and link, and umShareListener receives the
     * outcome.
     */
    private void shareCharge(final String contentInfo, final String linkUrl) {
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction(ActVideoPlayer.this)
                                .withText(contentInfo)
                                .withTitle(contentInfo)
                                .setPlatform(share_media)
                                .setCallback(umShareListener)
                                .withMedia(new UMImage(ActVideoPlayer.this, BitmapFactory.decodeResource(ActVideoPlayer.this.getResources(), R.mipmap.ic_launcher)))
                                .withTargetUrl(linkUrl)
                                .share();
                    }
                }).open();
    }

    /**
     * On success the id, user and platform are stored in fields first, because the shareMaterial
     * request reads them from there.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ActVideoPlayer.this,"分享成功啦",Toast.LENGTH_SHORT).show();
            // info is non-null here: the share button is only installed after the materialInfo
            // reply has parsed it.
            materialShreId = info.getId();
            userId = DataSaveManager.USERID;
            // A platform outside these three cases keeps the previous value.
            switch (platform) {
                case QQ:
                    sharePlatform = "qq";
                    break;
                case WEIXIN:
                    sharePlatform = "wechatSession";
                    break;
                case WEIXIN_CIRCLE:
                    sharePlatform = "wechatTimeline";
                    break;
            }
            dataLoad(APIManager.I_shareMaterial);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ActVideoPlayer.this,"分享失败啦",Toast.LENGTH_SHORT).show();
            if (t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ActVideoPlayer.this,"分享取消了",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 将结果转交给UMShareAPI，以接收分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the share library would not get the result returned by the
        // platform app, and umShareListener would not be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result","onActivityResult");
    }

    /**
     * Called from the download success callbacks to report the finished download to the server.
     */
    private void addNewDataJifen(String id) {
        try {
            // Kept in a field because dataLoad(APIManager.I_downlodMaterial) reads the id from here.
            this.materialId = id;
            dataLoad(APIManager.I_downlodMaterial);
        } catch (Exception e) {
            JLogUtils.E(e);
        }
    }

    /**
     * description：多任务下载
     * */
    private void doDownload() {
        downloadManager.updateAllDownload();
        // info arrives only with the materialInfo reply, so a tap before then is refused.
        if (info == null) {
            XMessage.alert(this, "暂未获取到文件信息");
            return;
        }
        String fileName = info.getTitle() + ".mp4";
        // The title comes from the server; a title such as "../x" would resolve outside the
        // download folder, so it is refused before any file is created or deleted.
        if (!isInsideDownloadFolder(fileName)) {
            XMessage.alert(this, "文件名无效");
            return;
        }
        // Replaces the shared material field, so the viewVideo reply later looks up this new
        // record.
        material = new TableMaterial();
        material.setFileId(info.getId());
        material.setFileTitle(info.getTitle());
        material.setTeacherInfo("" + info.getTeacherInfo());
        material.setFileType(info.getFileType());
        material.setFilePath(Constant.download_video_path + fileName);
        material.setFileUrl(DataSaveManager.getCompleteUrlLink(info.getSrcUrl()));
        material.setName(fileName);
        material.setTeacherName(info.getTeacherName());
        material.setThumb(info.getImgUrl());
        // Learn and total times are copied in seconds so the stored record carries the playback
        // progress.
        material.setLearntime((long) info.getLearnTime());
        material.setTotaltime((long) info.getTotalTime());
        material.setAutoResume(true);
        material.setAutoRename(false);
        // Returns the stored record matching this material, or null; its download state decides
        // what the tap does.
        TableMaterial tempFile = downloadManager.getTableMater(material);
        if (tempFile != null) {
            HttpHandler.State state = tempFile.getState();
            switch (state) {
                case LOADING:
                    // Integer percentage: 30 of 120 units downloaded shows 30*100/120 = 25%.
                    Toast.makeText(ActVideoPlayer.this, "下载中" + tempFile.getCurrentSize() * 100 / tempFile.getTotalSize() + "%", Toast.LENGTH_SHORT)
                            .show();

                    break;
                // A cancelled download is resumed, and a successful finish reports it to the
                // server through addNewDataJifen.
                case CANCELLED:
                    try {
                        XMessage.alert(this, "继续下载视频");
                        downloadManager.resumeDownload(tempFile, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                addNewDataJifen(material.getFileId());
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });
                    } catch (DbException e) {
                        JLogUtils.E(e);
                    }
                    break;
                // When the record says finished but the file is gone, the record is removed, so
                // the next tap finds none and starts a fresh download.
                case SUCCESS:
                    try {
                        if (!JSDcardUtils.isExistVideoFile(fileName, Constant.download_video_path)) {
                            downloadManager.removeDownload(tempFile);
                        } else {
                            XMessage.alert(this, "已下载该视频");
                        }

                    } catch (DbException e) {
                        JLogUtils.E(e);
                    }
                    break;
                case FAILURE:
                    try {
                        XMessage.alert(this, "继续下载视频");
                        Long currentSize = tempFile.getCurrentSize();
                        Long totalSize = tempFile.getTotalSize();
                        // Compares the boxed sizes by value; both null count as a match.
                        boolean sizeMatches = currentSize == null ? totalSize == null : currentSize.equals(totalSize);
                        // A failed record whose current size equals its total size, with the file
                        // present, has that local file deleted before the download is resumed.
                        if (JSDcardUtils.isExistVideoFile(fileName, Constant.download_video_path) && sizeMatches) {
                            JLogUtils.D("下载失败，本地已存在删除本地数据，否则继续下载");
                            JSDcardUtils.deleteFile(Constant.download_video_path + fileName);
                        }
                        downloadManager.resumeDownload(tempFile, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                addNewDataJifen(material.getFileId());

                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });
                    } catch (DbException e) {
                        JLogUtils.E(e);
                    }
                    break;
            }
        } else if (tempFile == null) {
            // With no record, a leftover file of the same name is deleted first;
            // setAutoRename(false) means the new download uses that same name.
            if (JSDcardUtils.isExistVideoFile(fileName, Constant.download_video_path)) {
                JLogUtils.D("如果数据库中不存在该文件，而本地存在则删除本地文件");
                JSDcardUtils.deleteFile(Constant.download_video_path + fileName);
            }
            try {
                XMessage.alert(this, "开始下载视频");
                // Failures are ignored here; only success reports the download to the server.
                downloadManager.addNewDownload(material, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        JLogUtils.D("已下载，" + responseInfo.result.getPath());
                        addNewDataJifen(material.getFileId());
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            } catch (DbException e) {
                JLogUtils.E(e);
            }
        }
    }


    @Override
    protected String getPageName() {
        // Returns the id set in create.
        return getId();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (VideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Converts the player's milliseconds to seconds (125400 ms becomes 125), falls back to info
     * for the total time, treats a finished video as fully watched, and reports progress only when
     * it is non-zero.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
        learnTime = videoplayer.getCurrentTime() / 1000;
        if (videoplayer.getTotalTime() != 0) {
            totalTime = videoplayer.getTotalTime() / 1000;
        } else if (info != null) {
            totalTime = info.getTotalTime();
        }

        JLogUtils.D("total: " + videoplayer.getTotalTime() / 1000);
        JLogUtils.D("current  current: " + videoplayer.getCurrentTime() / 1000);

        // 状态6：播放完成
        if (videoplayer.getCurrentState() == VideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
            JLogUtils.D("视频播放结束");
            // With a total of 600 seconds, learnTime becomes 600, so the reported progress equals
            // the full length.
            learnTime = totalTime;
        }

        if (learnTime != 0) {
            dataLoad(APIManager.I_viewVideo);
        }
        } catch (Exception e) {
            JLogUtils.E(e);
        }

        // Kept outside the try so the players are released even when reporting throws.
        VideoPlayer.releaseAllVideos();
    }

    /**
     * Seconds watched, set in onPause and read by both the viewVideo request and its reply.
     */
    private int learnTime;

    @Override
    public void dataLoad(int... types) {
        super.dataLoad(types);
        if (types[0] == APIManager.I_viewVideo) {
            loadData(new Updateone2json("viewVideo", new String[][]{{"id", materilaInfo.getId()},
                    {"userId", DataSaveManager.USERID}, {"learnTime", learnTime+""},
                    {"totalTime", totalTime+""}}));
        } else if (types[0] == APIManager.I_materialInfo) {
            loadData(new Updateone2json("materialInfo", new String[][]{{"id", materilaInfo.getId()},
                    {"userId", DataSaveManager.USERID}}));
        } else if (types[0] == APIManager.I_downlodMaterial) {
            // downlodMaterial 素材下载，积分
            loadData(new Updateone2json("downlodMaterial", new String[][]{{"userId", DataSaveManager.USERID},
                    {"id", materialId}}));
        }else if (types[0]==APIManager.I_shareMaterial){
            /**
             * 素材分享操作添加入库
             * @param materialId	素材id
             * @param userId	用户id
             * @param sharePlatform	分享平台 qq （qq）/ wechatSession（微信好友）/ wechatTimeline（微信朋友圈）
             */
            loadData(new Updateone2json("shareMaterial", new String[][]{{"userId", userId},
                    {"materialId", materialShreId},{"sharePlatform",sharePlatform}}));
        }
    }


    /**
     * description：mdx网络请求
     */
    @Override
    public void disposeMessage(Son son) throws Exception {
        // Each reply is handled by its method name; a reply with a null build is ignored.
        super.disposeMessage(son);
        if (son.build != null) {
            if (son.mgetmethod.equals("viewVideo")) {
                MCommon common = JsonUtils.parseResponse(son.build.toString());
                JLogUtils.D("log: " + common.getData() + common.getCode());
                if (material != null) {
                    TableMaterial temp = downloadManager.getTableMater(material);
                    if (temp != null) {
                        // Keeps the larger of the server's learn time from page load and this
                        // session's, so a short session doesn't lower the stored value: 300 from
                        // the server against 120 now keeps 300.
                        if (info != null && learnTime < info.getLearnTime())
                            temp.setLearntime((long) info.getLearnTime());
                        else
                            temp.setLearntime((long) learnTime);
                        temp.setTotaltime((long) totalTime);
                        JLogUtils.D("index:" + downloadManager.getTableMaterOfIndex(temp));
                        // The index is looked up again; the record is replaced in the list, the
                        // list is saved, and an MDownload carrying the file type is posted on the
                        // event bus.
                        if (downloadManager.getTableMaterOfIndex(temp) != -1) {
                            downloadManager.getDownloadMaterialList().set(downloadManager.getTableMaterOfIndex(temp), temp);
                            downloadManager.updateAllDownload();
                            EventBus.getDefault().post(new MDownload(1, temp.getFileType()));
                        }
                    }
                }
                // Posted for every viewVideo reply, whether or not a record was updated.
                EventBus.getDefault().post(new MVideoShow(""));
            } else if (son.mgetmethod.equals("materialInfo")) {
                // Setting info here enables doDownload and the onPause fallback.
                info = JsonUtils.parseResponse(son.build.toString(), MMaterilaInfo.class);
                if (info != null) {
                    tvTitle.setText("" + info.getTitle());
                    tvTeacher.setText("" + info.getTeacherName());
                    tvTeacherContent.setText("" + info.getTeacherInfo());
                    headview.setHeadviewTitle("" + info.getTitle());
                    totalTime = info.getTotalTime();

                    // The share button is added only when roleId is "0".
                    if(info.getRoleId().equals("0")){
                        headview.setRightImgAction(R.drawable.bt_nav_share, new XCallbackListener() {

                            @Override
                            protected void callback(Object... obj) {
                                // The share text and link use the intent's material, with the link
                                // built as the share URL prefix plus the material id.
                                shareCharge(materilaInfo.getTitle(), DataSaveManager.getCompleteUrlLink(URLManager.url_share_video + materilaInfo.getId()));
                            }
                        });
                    }

                    // Seconds from the server become milliseconds for the seek.
                    if (info.getLearnTime() < info.getTotalTime()) {
                        videoplayer.setSeekToInAdvance(info.getLearnTime() * 1000);
                    }
                    // getVideoUrl may delete records or local files before returning.
                    String url = getVideoUrl(info);
                    videoplayer.setUp(url, 0, "");
                    videoplayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    ImageLoader.getInstance().displayImage(DataSaveManager.getCompleteUrlLink(info.getImgUrl()), videoplayer.thumbImageView);
                    videoplayer.startButton.setImageResource(R.drawable.ic_vedio_def);
                }
            } else if (son.mgetmethod.equals("downlodMaterial")) {
                MCommon common = JsonUtils.parseResponse(son.build.toString());
                JLogUtils.D("视频下载成功，调用积分: " + common.getCode());
            }else if (son.mgetmethod.equals("shareMaterial")){
                MCommon common = JsonUtils.parseResponse(son.build.toString());
                JLogUtils.D("分享入库了！"+common.getCode());
            }
        }
    }

    /**
     * Returns the local path only when a record exists, its stored URL equals the server's source
     * URL, the file exists and the download succeeded; a matching record with an unfinished
     * download gets the network URL. When the URL differs or the file is missing, the record is
     * removed, a file of the same name inside the folder is deleted, and the network URL is used.
     * With no record, a stray file is deleted and the network URL is used.
     */
    private String getVideoUrl(MMaterilaInfo videoInfo) {
        String url;
        // 查询数据库中是否存在
        TableMaterial temp = new TableMaterial();
        temp.setFileId(videoInfo.getId());
        int index = downloadManager.getTableMaterOfIndex(temp);
        if (index != -1) {
            // Also sets the shared material field, so the viewVideo reply updates this record.
            material = downloadManager.getDownloadMaterialList().get(index);
            if (material.getFileUrl().equals(videoInfo.getSrcUrl())
                    && JSDcardUtils.isExistVideoFile(videoInfo.getTitle() + ".mp4", Constant.download_video_path)) {
                if (material.getState() == HttpHandler.State.SUCCESS) {
                    url = material.getFilePath();
                    JLogUtils.D("数据库中存在该项，且播放地址相同，且本地存在该视频");
                } else {
                    url = videoInfo.getSrcUrl();
                    JLogUtils.D("数据库中存在该项， 本地不存在该视频，播放网络地址");
                }
            } else {
                JLogUtils.D("数据库中存在该视频，但是播放地址已经改变 删除数据库视频");
                try {
                    downloadManager.removeDownload(material);
                    downloadManager.updateAllDownload();
                } catch (DbException e) {
                    JLogUtils.E(e);
                }
                if (isInsideDownloadFolder(videoInfo.getTitle() + ".mp4")
                        && JSDcardUtils.isExistVideoFile(videoInfo.getTitle() + ".mp4", Constant.download_video_path)) {
                    JLogUtils.D("数据库中存在该视频，但是播放地址已经改变 删除本地视频");
                    JSDcardUtils.deleteFile(Constant.download_video_path + videoInfo.getTitle() + ".mp4");
                }
                url = videoInfo.getSrcUrl();
            }
        } else {
            if (isInsideDownloadFolder(videoInfo.getTitle() + ".mp4")
                    && JSDcardUtils.isExistVideoFile(videoInfo.getTitle() + ".mp4", Constant.download_video_path)) {
                JLogUtils.D("数据库中不存在该视频，本地存在，删除本地视频");
                JSDcardUtils.deleteFile(Constant.download_video_path + videoInfo.getTitle() + ".mp4");
            }
            url = videoInfo.getSrcUrl();
        }
        return url;
    }

    /**
     * Canonicalizes the folder and the target, then walks up the target's parents to the root; any
     * parent equal to the folder gives true. "a.mp4" has the folder as its parent and passes,
     * while "../a.mp4" has the folder's parent and fails. An IOException gives false.
     */
    private static boolean isInsideDownloadFolder(String fileName) {
        try {
            File base = new File(Constant.download_video_path).getCanonicalFile();
            File target = new File(Constant.download_video_path + fileName).getCanonicalFile();
            for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            JLogUtils.E(e);
            return false;
        }
    }

}
