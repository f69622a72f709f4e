/*
 * Builds a list's placeholder view in code, sized from the RecyclerView it will sit in.
 */
package com.torvovan.ibmcu.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Views built in code.
 */
public class JViewsUtils {

    /**
     * The empty view of a list: a centred grey "暂无数据" as wide as the list and, once the list
     * has been laid out, as high as it.
     */
    public static View getEmptyView(Context context, RecyclerView recyclerView) {
        TextView tv = new TextView(context);
        tv.setText("暂无数据");
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER);
        // 40dp in pixels, truncated: 120 px above and below at density 3.0, 60 at 1.5.
        int pad = (int) (40 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Before the list's first layout getHeight is 0, so the view falls back to wrap_content; a
        // null list gets the same.
        if (recyclerView != null && recyclerView.getHeight() > 0) {
            height = recyclerView.getHeight();
        }
        // RecyclerView.LayoutParams lets the view be a child of a RecyclerView; the width always
        // matches the parent.
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return tv;
    }
}
