// Stand-in for xUtils 2 (com.lidroid.xutils): HttpHandler, one running download or upload (HttpURLConnection).
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * The transfer runs on a worker thread; every callback is posted to the main thread and sets the
 * state just before the callback runs. After cancel() no other callback is delivered.
 */
public class HttpHandler<T> {

    /** Keep this order: TableMaterial parcels the ordinal. */
    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /** The state with this value; WAITING for an unknown value. */
        public static State valueOf(int value) {
            for (State s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return WAITING;
        }
    }

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int TIMEOUT_MS = 15000;
    /**
     * Progress is throttled to a fixed 100 ms here; xUtils 2 throttles by the callback's rate,
     * which is 1000 ms unless set.
     */
    private static final long LOADING_INTERVAL_MS = 100;

    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private volatile Future<?> future;
    private long lastLoadingTime;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops the transfer; state becomes CANCELLED and onCancelled() follows (at once on the main thread). */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        state = State.CANCELLED;
        if (future != null) {
            future.cancel(true);
        }
        HttpURLConnection conn = connection;
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Throwable ignored) {
                // the worker sees the cancelled flag anyway
            }
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            mainHandler.post(notify);
        }
    }

    /** Starts a download on the executor (used by HttpUtils). */
    public void startDownload(ExecutorService executor, final String url, final String target, final boolean autoResume) {
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                download(url, target, autoResume);
            }
        });
    }

    /** Starts a request with a multipart body on the executor (used by HttpUtils). */
    public void startSend(ExecutorService executor, final HttpRequest.HttpMethod method, final String url, final RequestParams params) {
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                send(method, url, params);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void download(String url, String target, boolean autoResume) {
        if (cancelled) {
            return;
        }
        postStart();
        File file = new File(target);
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long existing = autoResume && file.isFile() ? file.length() : 0;
            HttpURLConnection conn = open(url, "GET");
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (existing > 0 && code == 416) {
                // nothing left to fetch: the file is already complete
                postSuccess((T) file);
                return;
            }
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? existing : 0;
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : current + length;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (cancelled) {
                        return;
                    }
                    out.write(buf, 0, n);
                    current += n;
                    postLoading(total, current, false, false);
                }
            } finally {
                closeQuietly(out);
                closeQuietly(in);
            }
            postLoading(total, current, false, true);
            postSuccess((T) file);
        } catch (Exception e) {
            postFailure(e);
        } finally {
            disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private void send(HttpRequest.HttpMethod method, String url, RequestParams params) {
        if (cancelled) {
            return;
        }
        postStart();
        try {
            HttpURLConnection conn = open(url, method.name());
            Map<String, File> files = params == null ? null : params.getFileParams();
            if (method != HttpRequest.HttpMethod.GET && files != null && !files.isEmpty()) {
                writeMultipart(conn, files);
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                copy(in, body, null, 0, 0);
            } finally {
                closeQuietly(in);
            }
            if (cancelled) {
                return;
            }
            postSuccess((T) new String(body.toByteArray(), UTF_8));
        } catch (Exception e) {
            postFailure(e);
        } finally {
            disconnect();
        }
    }

    /** Writes the files as multipart/form-data parts, reporting upload progress. */
    private void writeMultipart(HttpURLConnection conn, Map<String, File> files) throws IOException {
        String boundary = "----xutils" + System.nanoTime();
        List<byte[]> heads = new ArrayList<byte[]>();
        long total = 0;
        for (Map.Entry<String, File> e : files.entrySet()) {
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + e.getValue().getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";
            byte[] bytes = head.getBytes(UTF_8);
            heads.add(bytes);
            total += bytes.length + e.getValue().length() + 2;
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(UTF_8);
        total += tail.length;

        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(total);
        OutputStream out = conn.getOutputStream();
        try {
            long current = 0;
            int i = 0;
            for (File file : files.values()) {
                byte[] head = heads.get(i++);
                out.write(head);
                current += head.length;
                InputStream in = new FileInputStream(file);
                try {
                    current = copy(in, out, this, total, current);
                } finally {
                    closeQuietly(in);
                }
                out.write('\r');
                out.write('\n');
                current += 2;
            }
            out.write(tail);
            postLoading(total, current + tail.length, true, true);
        } finally {
            closeQuietly(out);
        }
    }

    /** Copies in to out; with a progress handler, reports upload progress. Returns the new position. */
    private static long copy(InputStream in, OutputStream out, HttpHandler<?> progress, long total, long current) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            if (progress != null && progress.cancelled) {
                throw new IOException("cancelled");
            }
            out.write(buf, 0, n);
            current += n;
            if (progress != null) {
                progress.postLoading(total, current, true, false);
            }
        }
        return current;
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestMethod(method);
        connection = conn;
        if (cancelled) {
            throw new IOException("cancelled");
        }
        return conn;
    }

    private void disconnect() {
        HttpURLConnection conn = connection;
        connection = null;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    // ---- delivery on the main thread ----

    private void postStart() {
        deliver(new Runnable() {
            @Override
            public void run() {
                state = State.STARTED;
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
    }

    /** Posts progress at most every LOADING_INTERVAL_MS, and always when last is true. */
    private void postLoading(final long total, final long current, final boolean uploading, boolean last) {
        long now = System.nanoTime() / 1000000;
        if (!last && lastLoadingTime != 0 && now - lastLoadingTime < LOADING_INTERVAL_MS) {
            return;
        }
        lastLoadingTime = now;
        deliver(new Runnable() {
            @Override
            public void run() {
                state = State.LOADING;
                if (callBack != null) {
                    callBack.onLoading(total, current, uploading);
                }
            }
        });
    }

    private void postSuccess(final T result) {
        deliver(new Runnable() {
            @Override
            public void run() {
                state = State.SUCCESS;
                if (callBack != null) {
                    callBack.onSuccess(new ResponseInfo<T>(result));
                }
            }
        });
    }

    private void postFailure(Exception e) {
        final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
        final String msg = error.getMessage() != null ? error.getMessage() : e.toString();
        deliver(new Runnable() {
            @Override
            public void run() {
                state = State.FAILURE;
                if (callBack != null) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }

    /** Runs r on the main thread unless the handler has been cancelled by then. */
    private void deliver(final Runnable r) {
        if (cancelled) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }
}
