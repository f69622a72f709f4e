/*
 * A custom title bar that inflates a layout into itself and offers setters for a back area, a
 * centered title, a right text action and three right image actions. Every setter except the
 * Activity-based setBack goes through click. There an int type code picks the child view to change
 * and wires a click listener that calls the given XCallbackListener with no arguments. Setters can
 * be called in any order after construction. A later call that passes a listener replaces the
 * earlier handler on that view.
 */
package com.torvovan.ibmcu.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;

public class HeadTitleView extends RelativeLayout {

    private LayoutInflater mLayoutInflater;
    private LinearLayout ll_headviewback;
    private TextView tv_headview_title;
    private TextView tv_headview_aciton;
    private ImageView img_headview_aciton;
    private ImageView img_headview_aciton1;
    private ImageView img_headview_aciton2;

    /**
     * Type codes for click. They are compile-time constants, which lets them serve as switch case
     * labels.
     */
    private final int left = 0;
    private final int center = 1;
    private final int right_tv = 2;
    private final int right_img = 3;
    private final int right_img1 = 4;
    private final int right_img2 = 5;


    public HeadTitleView(Context context) {
        this(context, null);
    }

    public HeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors inflate at once, so the child views are ready as soon as the view
        // exists, including when it is built from XML.
        initView(context);
    }

    private void initView(Context context) {

        mLayoutInflater = LayoutInflater.from(context);

        // With this as root, the layout is attached to this view and inflate returns this. The
        // lookups below therefore search this view's own children.
        View headview = mLayoutInflater.inflate(R.layout.headview, this);

        img_headview_aciton = headview.findViewById(R.id.img_headview_action);
        img_headview_aciton1 = headview.findViewById(R.id.img_headview_action1);
        img_headview_aciton2 = headview.findViewById(R.id.img_headview_action2);
        tv_headview_title = headview.findViewById(R.id.tv_headview_title);
        tv_headview_aciton = headview.findViewById(R.id.tv_headview_action);
        ll_headviewback = headview.findViewById(R.id.ll_headview_back);

    }

    /**
     * context must be an Activity, otherwise a click throws ClassCastException. Unlike
     * setBack(listener), this always shows the back area and does not go through click.
     */
    public void setBack(final Context context){
        this.ll_headviewback.setVisibility(VISIBLE);
        this.ll_headviewback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
    }

    public void setBack(final XCallbackListener listener) {
        // A null listener leaves the back area untouched, neither shown nor hidden.
        click(this.left, null, null, listener);
    }

    /**
     * An empty or null title leaves the current text and visibility as they were.
     */
    public void setHeadviewTitle(String title) {
        click(this.center, title, null, null);
    }

    /**
     * Unlike the center title, an empty title here hides the text action. A non-null listener is
     * still attached to it.
     */
    public void setRightTvAction(String title, XCallbackListener listener) {
        click(this.right_tv, title, null, listener);
    }

    /**
     * id is a drawable resource set as the background. A null id keeps the image's current look
     * and visibility but still attaches a non-null listener.
     */
    public void setRightImgAction(Integer id, XCallbackListener listener) {
        click(this.right_img, null, id, listener);
    }

    /**
     * Same contract as setRightImgAction, applied to the second right image.
     */
    public void setRightImgAction1(Integer id, XCallbackListener listener) {
        click(this.right_img1, null, id, listener);
    }

    /**
     * Same contract as setRightImgAction, applied to the third right image.
     */
    public void setRightImgAction2(Integer id, XCallbackListener listener) {
        click(this.right_img2, null, id, listener);
    }

    /**
     * Null listeners are ignored, so earlier click handlers stay in place. Any exception from a
     * view call is logged and swallowed, so no setter throws.
     */
    private void click(Integer type, final String title, final Integer id, final XCallbackListener listener) {
        try {
            // type is unboxed here, so a null would throw NullPointerException, which the catch
            // below logs. Every public setter passes one of the constants.
            switch (type) {
                case left:
                    if (listener != null) {
                        ll_headviewback.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.call();
                            }
                        });
                        ll_headviewback.setVisibility(View.VISIBLE);
                    }
                    break;
                case center:
                    if (!TextUtils.isEmpty(title)) {
                        tv_headview_title.setVisibility(View.VISIBLE);
                        tv_headview_title.setText("" + title);
                    }
                    break;
                case right_tv:
                    if (!TextUtils.isEmpty(title)) {
                        tv_headview_aciton.setText("" + title);
                        tv_headview_aciton.setVisibility(View.VISIBLE);
                    } else {
                        tv_headview_aciton.setVisibility(View.GONE);
                    }
                    if (listener != null) {
                        tv_headview_aciton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.call();
                            }
                        });
                    }
                    break;
                case right_img:
                    if (id != null) {
                        img_headview_aciton.setVisibility(View.VISIBLE);
                        // The drawable is applied as the background rather than the image source,
                        // so it fills the view's bounds.
                        img_headview_aciton.setBackgroundResource(id);
                    }
                    if (listener != null) {
                        img_headview_aciton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.call();
                            }
                        });
                    }
                    break;
                case right_img1:
                    if (id != null) {
                        img_headview_aciton1.setVisibility(View.VISIBLE);
                        img_headview_aciton1.setBackgroundResource(id);
                    }
                    if (listener != null) {
                        img_headview_aciton1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.call();
                            }
                        });
                    }
                    break;
                case right_img2:
                    if (id != null) {
                        img_headview_aciton2.setVisibility(View.VISIBLE);
                        img_headview_aciton2.setBackgroundResource(id);
                    }
                    if (listener != null) {
                        img_headview_aciton2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.call();
                            }
                        });
                    }
                    break;
            }
        } catch (Exception ex) {
            JLogUtils.E(ex);
        }
    }

}
