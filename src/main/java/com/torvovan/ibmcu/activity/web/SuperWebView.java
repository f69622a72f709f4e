/*
 * Sets up a WebView and links it to two optional views. The WebViewClient keeps web, file and
 * javascript links inside the view and sends other schemes out as intents. On a main-frame error
 * it sets loadFailed and puts the error panel in place of the view. The ChromeClient drives the
 * progress bar. loadFailed is shared: onPageStarted clears it, and onPageFinished shows the page
 * again only while it is clear. A panel set late replays a failure that already happened.
 */
package com.torvovan.ibmcu.activity.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;

/**
 * WebView for the app's H5 pages: JavaScript and DOM storage on, links open inside the view,
 * load progress shown in an optional ProgressBar, and an optional error panel that replaces the
 * page when the main page fails to load. Tapping the panel tries again.
 */
public class SuperWebView extends WebView {

    private ProgressBar progressBar;
    private LinearLayout errorPanel;
    private XCallbackListener retryListener;
    /** Set when the main page of the current load failed. */
    private boolean loadFailed = false;

    public SuperWebView(Context context) {
        super(context);
        init();
    }

    public SuperWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // In a layout editor the settings and clients are skipped.
        if (isInEditMode()) return;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Both clients are inner classes, so they can reach progressBar, errorPanel and
        // loadFailed.
        setWebViewClient(new SuperWebViewClient());
        setWebChromeClient(new SuperWebChromeClient());
    }

    /**
     * Shows the load progress (0-100) in the given bar; the bar is hidden when a load completes.
     */
    public void showProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        if (progressBar != null) {
            // A max of 100 matches the 0-100 values that onProgressChanged receives.
            progressBar.setMax(100);
        }
    }

    /**
     * Sets the panel shown instead of the page when the main page fails to load. A tap on it hides
     * it, shows the page again and retries: the listener is called to do the retry (for example
     * by calling reload()); without a listener the view reloads itself.
     */
    public void setLl_show_error(LinearLayout llShowError, XCallbackListener listener) {
        this.errorPanel = llShowError;
        this.retryListener = listener;
        if (errorPanel == null) return;
        errorPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: clear the flag, show the page, then retry. If the retry fails,
                // onReceivedError puts the panel back.
                loadFailed = false;
                showPage();
                if (retryListener != null) {
                    retryListener.call();
                } else {
                    reload();
                }
            }
        });
        // A failure that came before the panel was set.
        if (loadFailed) {
            showError();
        } else {
            errorPanel.setVisibility(View.GONE);
        }
    }

    private void showError() {
        if (errorPanel == null) return;
        errorPanel.setVisibility(View.VISIBLE);
        // The view hides itself so the panel takes its place. With no panel set, the method
        // returns early and the page stays visible.
        setVisibility(View.GONE);
    }

    private void showPage() {
        if (errorPanel != null) errorPanel.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    private class SuperWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null url is left for the view to handle.
            if (url == null || url.startsWith("http://") || url.startsWith("https://")
                    || url.startsWith("file:") || url.startsWith("javascript:")) {
                // Loaded here, inside this view.
                return false;
            }
            // Other schemes (tel:, mailto:, ...) go to whatever app handles them.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is needed because getContext() may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                JLogUtils.E(e);
            }
            // true tells the WebView the url is handled, even when no app took it.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new load starts as not failed; an error during the load sets the flag again.
            loadFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            // A load that went through after an earlier failure (e.g. a reload) shows the page.
            if (!loadFailed && getVisibility() != View.VISIBLE) {
                showPage();
            }
        }

        /**
         * Main-frame failures only: on newer systems the default onReceivedError(view, request,
         * error) forwards here just for the main frame.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            JLogUtils.D("web error " + errorCode + " " + description + " " + failingUrl);
            // Set before showError, so an onPageFinished that runs after the failure keeps the
            // panel up.
            loadFailed = true;
            showError();
        }
    }

    private class SuperWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar == null) return;
            // 100 or more hides the bar; any lower value shows it, so the bar reappears on a new
            // load.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }
}
