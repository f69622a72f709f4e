/*
 * Shows a message as a long-duration Toast; it must be called on a thread with a Looper, normally
 * the main thread.
 */
package com.torvovan.ibmcu.utils;

import android.content.Context;
import android.widget.Toast;

public class JToastUtils {

      /**
       *   提示信息
       * @param context
       * @param msg
       */

    public static void showToast(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

}
