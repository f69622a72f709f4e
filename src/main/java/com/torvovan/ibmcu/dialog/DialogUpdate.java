/*
 * Builds the update dialog in code, with no layout file. It is a vertical white panel with a bold
 * title, a scrolling change log and two equal-width buttons, and its width is 85% of the screen.
 * Null info or empty fields fall back to a plain title and an empty log. Install calls
 * BDAutoUpdateSDK.cpUpdateInstall with the install path, then dismisses the dialog. force hides
 * the later button and blocks cancelling.
 */
package com.torvovan.ibmcu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;

/**
 * New-version dialog: the version name and its change log, "立即更新" to install, and
 * "稍后再说" to go on (it cancels the dialog, so the caller's OnCancelListener runs). A forced
 * update has no "稍后再说" and cannot be cancelled.
 */
public class DialogUpdate extends Dialog {

    public DialogUpdate(boolean force, AppUpdateInfo info, final AppUpdateInfoForInstall infoForInstall, final Activity activity) {
        super(activity);
        // Has to come before setContentView, because the platform rejects a window feature
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(20), dp(18), dp(20), dp(12));

        String versionName = info != null ? info.getAppVersionName() : null;
        TextView title = new TextView(activity);
        title.setText(TextUtils.isEmpty(versionName) ? "发现新版本" : "发现新版本 " + versionName);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFF333333);
        root.addView(title);

        String changeLog = info != null ? info.getAppChangeLog() : null;
        TextView log = new TextView(activity);
        if (TextUtils.isEmpty(changeLog)) {
            log.setText("");
        } else if (changeLog.contains("<")) {
            // The change log may come as HTML (e.g. lines split by <br>).
            log.setText(Html.fromHtml(changeLog));
        } else {
            log.setText(changeLog);
        }
        log.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        log.setTextColor(0xFF666666);
        // Adds 3dp between lines; the multiplier of 1 keeps the normal line height.
        log.setLineSpacing(dp(3), 1f);
        ScrollView logScroll = new ScrollView(activity);
        logScroll.addView(log);
        LinearLayout.LayoutParams logParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        // The weight lets a long log shrink (and scroll) so the buttons stay on screen.
        logParams.topMargin = dp(12);
        logParams.bottomMargin = dp(12);
        root.addView(logScroll, logParams);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button later = new Button(activity);
        later.setText("稍后再说");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button update = new Button(activity);
        update.setText("立即更新");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null infoForInstall passes a null install path to the SDK.
                BDAutoUpdateSDK.cpUpdateInstall(activity, infoForInstall != null ? infoForInstall.getInstallPath() : null);
                // dismiss rather than cancel, so choosing install does not run the
                // OnCancelListener.
                dismiss();
            }
        });
        // Width 0 with weight 1 on each splits the row in half. When later is GONE, update takes
        // the whole row.
        buttons.addView(later, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(update, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        if (force) {
            later.setVisibility(View.GONE);
            // Back presses and outside touches are both blocked, so only the update button closes
            // the dialog.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // For example, a screen 1080 px wide gives a dialog 918 px wide; the height follows
            // the content.
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(int value) {
        // Turns dp into pixels using the display density, truncated; for example, 20dp at density
        // 3 is 60 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
