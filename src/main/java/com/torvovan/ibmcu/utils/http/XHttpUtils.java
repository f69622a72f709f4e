/*
 * Wraps the xUtils HttpUtils client for one file upload and four resumable downloads. The upload
 * posts a local file, shows a spinner until the request ends, parses the server reply and passes
 * the first returned file id to the caller's listener. Each download overload writes to the path
 * held by its model object, updates that object's status and progress fields as the transfer runs,
 * and hands the same object back to the listener after every change. Callers therefore read
 * progress from the object they passed in. Every call builds its own HttpUtils, and results arrive
 * later through callbacks, not as return values.
 */
package com.torvovan.ibmcu.utils.http;

import android.content.Context;

import com.torvovan.ibmcu.activity.download.db.TableMaterial;
import com.torvovan.ibmcu.data.URLManager;
import com.torvovan.ibmcu.model.MCommon;
import com.torvovan.ibmcu.model.db.MCertificateDownload;
import com.torvovan.ibmcu.model.db.MPdfDownload;
import com.torvovan.ibmcu.model.db.MVideoDownload;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JSDcardUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mdx.mobile.tasks.MException;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求工具类
 *
 */
public class XHttpUtils {
    // 调用此方法上传文件
    public static void request(final Context ctx, String filePath, final XCallbackListener listener) {
        // The spinner is cancellable and has no dim, so the user can close it and still see the
        // screen behind. It is dismissed in both onSuccess and onFailure, and nothing here ties a
        // user cancel to the request itself.
        final KProgressHUD kdPro = KProgressHUD.create(ctx);
        kdPro.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在上传...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0f)
                .show();

        // The server receives the file under the multipart field "pic", so that name must match
        // what upload_URL expects.
        RequestParams params = new RequestParams();
        File file = new File(filePath);
        params.addBodyParameter("pic", file);

        // 创建 HttpUtils
        HttpUtils http = new HttpUtils();
        // 发起请求
        http.send(HttpRequest.HttpMethod.POST,
                URLManager.upload_URL,
                params,
                new RequestCallBack<String>() {// 上传回调
                    // Only delegates to the base class; the spinner shows no upload progress.
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Dismissed first, so the spinner closes however the parsing below ends.
                        kdPro.dismiss();
                        // The listener fires only when the data holds a non-empty "fileIdList",
                        // and it receives just the first id. On an empty list, a missing key or a
                        // parse error it is never called; a server error shows its text.
                        Object uuid = null;
                        try {
                            MCommon mCommon = JsonUtils.parseResponse(responseInfo.result);
                            // For data {"fileIdList":["a1","b2"]} the value handed on is "a1".
                            // get(0) keeps the entry's JSON type, so a numeric id arrives as a
                            // number, not a string.
                            JSONObject jo = new JSONObject(mCommon.getData());
                            if (jo.has("fileIdList")) {
                                JSONArray fileIdList = jo.getJSONArray("fileIdList");
                                if (fileIdList.length() > 0) {
                                    uuid = fileIdList.get(0);
                                    listener.call(uuid);
                                    JLogUtils.D("uuid " + uuid);
                                }
                            }
                        } catch (JSONException e) {
                            // Logged only; unlike the MException branch below, no alert is shown
                            // to the user.
                            JLogUtils.E(e);
                        } catch (MException e) {
                            JLogUtils.E(e);
                            // The empty-string prefix turns a null message into the text "null"
                            // rather than passing null to the alert.
                            XMessage.alert(ctx, "" + e.getMessage());
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // s is the library's error text. The alert is raised before the spinner is
                        // dismissed.
                        XMessage.alert(ctx, "" + s);
                        kdPro.dismiss();
                    }
                });
    }


    /**
     * Pdf有斷點續傳功能的下載
     *
     * @param pdfDownload
     */
    public static void downloadFile(final MPdfDownload pdfDownload, final XCallbackListener listener) {
        // The try only covers starting the download. An exception thrown while building the
        // request is logged and the listener is never called. Errors during the transfer arrive in
        // onFailure instead.
        try {
            HttpUtils ht = new HttpUtils();
            // The first flag resumes from a partial file already at getFilePath(). The second
            // flag, false, keeps that exact path instead of renaming the file from the response.
            // Both getters must return usable values before this call.
            ht.download(pdfDownload.getFileUrl(), pdfDownload.getFilePath(), true, false, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    JLogUtils.D("下载成功，" + responseInfo.result.getPath());
                    // Status 1 marks a finished file, while onLoading uses 0 and onFailure uses
                    // -1. The same object goes to the listener in all three cases.
                    pdfDownload.setStatue(1);
                    listener.call(pdfDownload);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // This fires repeatedly. With total 2048000 and current 512000, the object
                    // holds those two sizes and status 0, and the listener is called again. The
                    // listener must therefore cope with many calls per download.
                    pdfDownload.setTotalSize(total);
                    pdfDownload.setCurrentSize(current);
                    pdfDownload.setStatue(0);
                    JLogUtils.D("download: 大小：" + JSDcardUtils.FormetFileSize(total) + "    已下载：" + JSDcardUtils.FormetFileSize(current));
                    listener.call(pdfDownload);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    JLogUtils.D("下载失败，" + s);
                    // The failure is only logged at debug level, so callers detect it from status
                    // -1.
                    pdfDownload.setStatue(-1);
                    listener.call(pdfDownload);
                }
            });
        } catch (Exception e) {
            JLogUtils.E(e);
        }
    }


    /**
     * Certificate有斷點續傳功能的下載
     *
     * @param certificateDownload
     */
    public static void downloadFile(final MCertificateDownload certificateDownload, final XCallbackListener listener) {
        try {
            HttpUtils ht = new HttpUtils();
            // Mirrors the PDF overload step for step, using the certificate model's URL, path,
            // size and status fields.
            ht.download(certificateDownload.getFileUrl(), certificateDownload.getFilePath(), true, false, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    JLogUtils.D("下载成功，" + responseInfo.result.getPath());
                    certificateDownload.setStatue(1);
                    listener.call(certificateDownload);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    certificateDownload.setTotalSize(total);
                    certificateDownload.setCurrentSize(current);
                    certificateDownload.setStatue(0);
                    JLogUtils.D("download: 大小：" + JSDcardUtils.FormetFileSize(total) + "    已下载：" + JSDcardUtils.FormetFileSize(current));
                    listener.call(certificateDownload);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    JLogUtils.D("下载失败，" + s);
                    certificateDownload.setStatue(-1);
                    listener.call(certificateDownload);
                }
            });
        } catch (Exception e) {
            JLogUtils.E(e);
        }
    }

    public static void downloadFile(final TableMaterial material, final XCallbackListener listener) {
        try {
            HttpUtils ht = new HttpUtils();
            // Only this overload sets a request thread pool size, here one, on its client before
            // starting. The other overloads keep the library default.
            ht.configRequestThreadPoolSize(1);//设置多线程下载的数量
            ht.download(material.getFileUrl(), material.getFilePath(), true, false, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    JLogUtils.D("下载成功，" + responseInfo.result.getPath());
                    // Only the in-memory object changes here; nothing in this method stores it.
                    material.setStatue(1);
                    listener.call(material);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    material.setTotalSize(total);
                    material.setCurrentSize(current);
                    material.setStatue(0);
                    JLogUtils.D("download: 大小：" + JSDcardUtils.FormetFileSize(total) + "    已下载：" + JSDcardUtils.FormetFileSize(current));
                    listener.call(material);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    JLogUtils.D("下载失败，" + s);
                    material.setStatue(-1);
                    listener.call(material);
                }
            });
        } catch (Exception e) {
            JLogUtils.E(e);
        }
    }

    /**
     * Video有斷點續傳功能的下載
     *
     * @param videoDownload
     */
    public static void downloadFile(final MVideoDownload videoDownload, final XCallbackListener listener) {
        try {
            HttpUtils ht = new HttpUtils();
            // Mirrors the PDF overload, writing the video to getFilePath() with resume enabled.
            ht.download(videoDownload.getFileUrl(), videoDownload.getFilePath(), true, false, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    JLogUtils.D("下载成功，" + responseInfo.result.getPath());
                    videoDownload.setStatue(1);
                    listener.call(videoDownload);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    videoDownload.setTotalSize(total);
                    videoDownload.setStatue(0);
                    JLogUtils.D("download: 大小：" + JSDcardUtils.FormetFileSize(total) + "    已下载：" + JSDcardUtils.FormetFileSize(current));
                    listener.call(videoDownload);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    JLogUtils.D("下载失败，" + s);
                    videoDownload.setStatue(-1);
                    listener.call(videoDownload);
                }
            });
        } catch (Exception e) {
            JLogUtils.E(e);
        }
    }
}
