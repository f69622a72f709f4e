/*
 * Sets up the process when the application starts: it sets the server address, loads the user data
 * saved on the device, and starts the image loader with its default settings.
 */
package com.torvovan.ibmcu;

import android.app.Application;

import com.mdx.mobile.Frame;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torvovan.ibmcu.utils.JLogUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * 应用入口：服务器地址、本地保存的用户信息、图片加载
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Frame.INITCONFIG.setUri(getServerUri());
        DataSaveManager.init(this);
        DataSaveManager.getUserInfo(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 服务器地址：assets/server.properties 的 uri，系统属性 ibmcu.server 优先
     */
    private String getServerUri() {
        Properties pro = new Properties();
        // A missing or unreadable asset is only logged, so pro stays empty and the result is the
        // system property or null.
        try {
            InputStream is = getAssets().open("server.properties");
            pro.load(is);
            is.close();
        } catch (Exception e) {
            JLogUtils.E(e);
        }
        return System.getProperty("ibmcu.server", pro.getProperty("uri"));
    }
}
