// Stand-in for the mdx mobile app framework (com.mdx.mobile): container for MActivityGroup's children.
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout that holds the child screen shown by MActivityGroup. */
public class AMLayout extends FrameLayout {

    public AMLayout(Context context) {
        super(context);
    }

    public AMLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
