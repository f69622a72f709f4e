/*
 * Integer status codes for a download task. START is the only negative code, and the five values
 * are all distinct.
 */
package com.torvovan.ibmcu.eventbus;

public class MDownloadStaue {
    /**
     * 任务开始
     */
    public static final int START = -1;
    /**
     * 任务完成
     */
    public static final int SUCCESS = 0;
    /**
     * 任务创建失败
     */
    public static final int FAILURE = 1;

    /**
     * 任务已取消
     */
    public static final int CANCEL = 2;
    /**
     * 任务进度更新
     */
    public static final int LOADING = 3;

}
