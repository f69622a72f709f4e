// Stand-in for xUtils 2 (com.lidroid.xutils): RequestParams, the multipart body of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public RequestParams() {
    }

    /** Adds a file part, sent with its file name as application/octet-stream. */
    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    Map<String, File> getFileParams() {
        return fileParams;
    }
}
