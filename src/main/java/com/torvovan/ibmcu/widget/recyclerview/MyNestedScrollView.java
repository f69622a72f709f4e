/*
 * A NestedScrollView with just the two constructors needed to build it in code or inflate it from
 * XML. It changes no scrolling behaviour.
 */
package com.torvovan.ibmcu.widget.recyclerview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The scroll view around the nested lists of the apply screen (declared in XML).
 */
public class MyNestedScrollView extends NestedScrollView {

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
