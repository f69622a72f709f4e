// Stand-in for xUtils 2 (com.lidroid.xutils): HttpUtils, starts downloads and uploads on its own thread pool.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    private int poolSize = 3;
    /**
     * Each HttpUtils owns a separate pool here, so the size limits only this instance; xUtils 2
     * shares one static executor among all instances, and configRequestThreadPoolSize resizes that
     * one.
     */
    private ThreadPoolExecutor executor;

    public HttpUtils() {
    }

    /** Number of requests of this instance that run at the same time; the others wait. */
    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        poolSize = Math.max(1, threadPoolSize);
        if (executor != null) {
            if (poolSize > executor.getMaximumPoolSize()) {
                executor.setMaximumPoolSize(poolSize);
                executor.setCorePoolSize(poolSize);
            } else {
                executor.setCorePoolSize(poolSize);
                executor.setMaximumPoolSize(poolSize);
            }
        }
        return this;
    }

    /**
     * Downloads url into target. With autoResume an existing partial file is continued (Range
     * request); the file is always written at target (no renaming, whatever autoRename says).
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(callBack);
        handler.startDownload(executor(), url, target, autoResume);
        return handler;
    }

    /** Sends the request with params as a multipart body; the reply body arrives as a String. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(callBack);
        handler.startSend(executor(), method, url, params);
        return handler;
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(poolSize, poolSize, 5, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "xUtils-http");
                    t.setDaemon(true);
                    return t;
                }
            });
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }
}
