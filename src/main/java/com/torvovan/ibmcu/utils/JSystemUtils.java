/*
 * Static helpers built on Android system services and resources. They detect an attached debugger,
 * convert between dp and px with the display density, and format a value divided by 1000 to one
 * decimal. They also read the screen size from an Activity's default display, measure a decoded
 * drawable resource and hide the soft keyboard. Each call reads current state; nothing is cached
 * between calls.
 */
package com.torvovan.ibmcu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;

/**
 * 系统信息获取
 *
 */
public class JSystemUtils {

    /**
     * 是否调试模式
     *
     * @return
     */
    public static boolean isDebugMode() {
        // Reports whether a debugger is attached at this moment, not whether the build is
        // debuggable.
        return Debug.isDebuggerConnected();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounded to the nearest dp. For example, 60px at density 2 is 30, plus 0.5 truncates to 30.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 除以1000并保留一位小数，小于100时返回"<0.1"
     * @return
     */
    public static String get2Point(int point){
         // For 1250 the quotient 1.25 rounds half up to 1.3; any value below 100, including
         // negatives, gives "<0.1".
         return  point<100?"<0.1":new BigDecimal(point*1.0/1000).setScale(1,BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 除以1000并保留一位小数，小于100时返回"<0.1"
     * @return
     */
    public static String get2Point(double point){
        // The same rule for doubles: 100.0 gives 0.1, while 99.9 gives "<0.1".
        return  point<100?"<0.1":new BigDecimal(point/1000).setScale(1,BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 获取屏幕的宽度
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context)
    {
        // context must be an Activity, because the cast below throws ClassCastException for any
        // other Context; the result is in pixels.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        Log.d("metric.widthPixels ",metric.widthPixels +"");

        return metric.widthPixels;
    }

    /**
     * 获取屏幕的高度
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context)
    {
        // As with the width, context must be an Activity, and the value is the default display's
        // height in pixels.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        Log.d("metric.heightPixels ",metric.heightPixels +"");
        return metric.heightPixels;
    }

    /**
     *获取默认宽度
     */
    public static int getDefaultImgWidth(Context context,int resoursed){
        // decodeResource scales the bitmap to the device density, so the width may differ from the
        // image file's own width; a resource that cannot be decoded yields null, and the next call
        // throws.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resoursed );
        Log.d("bitmap.getWidth() ",bitmap.getWidth() +"");
        return bitmap.getWidth();
    }

    /**
     *获取默认高度
     */
    public static int getDefaultImgHeight(Context context,int resoursed){
        // The height is density-scaled in the same way, and an undecodable resource makes the next
        // call throw.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resoursed );
        Log.d("bitmap.getHeight() ",bitmap.getHeight() +"");
        return bitmap.getHeight();
    }

    /**
     * 关闭虚拟键盘
     *
     * @param mActivity
     */
    public static void closeSoftInputWindow(Activity mActivity) {
        if (mActivity != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mInputMethodManager != null) {
                // Hiding needs a window token, and that comes from the focused view, so nothing
                // happens when no view has focus; HIDE_NOT_ALWAYS leaves a keyboard that was shown
                // with SHOW_FORCED open.
                if (mActivity.getCurrentFocus() != null) {
                    mInputMethodManager.hideSoftInputFromWindow(mActivity
                                    .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }
}
