/*
 * Handles the generic page requests shared by web screens, chosen by funcName. Loading requests
 * are only logged, and three kinds of message requests show an alert built from JSON in data. A
 * confirm request shows a two-button dialog whose answer is sent back to the page. Unknown or null
 * names do nothing, and JSON errors are printed and swallowed.
 */
package com.torvovan.ibmcu.activity.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.mdx.mobile.log.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class XMobileJSBridge {

    public static void frameMethod(final WebView webview, Context context, String funcName, String data, final String callbackName) {
        if(funcName!=null&&funcName.equals("frameShowLoading")){//加载框
            JLogUtils.D("frameShowLoading");
        }
        if(funcName!=null&&funcName.equals("frameDismissLoading")){//去掉加载框
            JLogUtils.D("frameDismissLoading");
        }
        // The loading checks above are separate ifs, so this chain is still evaluated after them.
        // Here message is read unconditionally, so data without it throws, is caught, and shows
        // nothing.
        if(funcName!=null&&funcName.equals("frameShowAlert")){//弹出框有确定按钮
            JLogUtils.D("frameShowAlert");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("type")) {
                        String showtype =  jsonObject.getString("type");
                        MLog.E(showtype);
                    }
                    XMessage.alert(context, jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(funcName!=null&&funcName.equals("showMessage")){
            JLogUtils.D("showMessage");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("msg")) {
                        String showmsg=  jsonObject.getString("msg");
                       XMessage.alert(context, ""+ showmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(funcName!=null&&funcName.equals("frameShowMsg")){//提示文字
            JLogUtils.D("frameShowMsg");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // type is only logged and never changes how the message is shown.
                    if (jsonObject.has("type")) {
                        String showtype =  jsonObject.getString("type");
                        MLog.E(showtype);
                    }
                    if (jsonObject.has("message")) {
                        String showmsg=  jsonObject.getString("message");
                       XMessage.alert(context, ""+ showmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(funcName!=null&&funcName.equals("frameShowConfirm")){//对话框有确定和取消按钮
            JLogUtils.D("frameShowConfirm");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("message")) {
                        jsonObject.getString("message");
                        // webview is final so that both button callbacks can reach it after
                        // frameMethod returns.
                        XMessage.message( context, jsonObject.getString("message"),"取消", new XCallbackListener() {
                            @Override
                            protected void callback(Object... obj) {
                                webview.loadUrl("javascript:"+callbackName+"(0)");
                            }
                        },"确定", new XCallbackListener() {
                            @Override
                            protected void callback(Object... obj) {
                                webview.loadUrl("javascript:"+callbackName+"(1)");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
