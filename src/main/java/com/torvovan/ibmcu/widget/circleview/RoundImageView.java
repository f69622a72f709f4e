/*
 * An image view from the mdx widget library that draws its loaded bitmaps through a
 * RoundedBitmapDisplayer with a corner radius of 180. Each of the three constructors installs the
 * same displayer, so the view rounds alike whether built in code or inflated from XML.
 */
package com.torvovan.ibmcu.widget.circleview;

import android.content.Context;
import android.util.AttributeSet;

import com.mdx.mobile.widget.UILImageView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class RoundImageView extends UILImageView {

    public RoundImageView(Context context) {
        super(context);
        displayer(new RoundedBitmapDisplayer(180));
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayer(new RoundedBitmapDisplayer(180));
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        displayer(new RoundedBitmapDisplayer(180));
    }
}
