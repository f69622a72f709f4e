/*
 * Immutable carrier for one download event: a numeric status code plus the record's file type,
 * handed to subscribers.
 */
package com.torvovan.ibmcu.activity.download;

/**
 * Download progress event. code: -1 added or resumed, 0 success, 1 failure, 2 cancelled,
 * 3 progress (see MDownloadStaue). message is the record's fileType ("2002", "2003", "2004",
 * "02003"), which subscribers filter on.
 */
public class MDownload {

    private int code;
    private String message;

    public MDownload(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
