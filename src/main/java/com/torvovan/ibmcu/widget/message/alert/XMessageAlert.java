/*
 * Shows a message as an Android toast. The public entry always asks for LENGTH_LONG, and the
 * private overload gives a short toast only for LENGTH_SHORT and a long one for any other value.
 */
package com.torvovan.ibmcu.widget.message.alert;

import android.content.Context;
import android.widget.Toast;

public class XMessageAlert {

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int len) {
        if (len == Toast.LENGTH_SHORT) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
