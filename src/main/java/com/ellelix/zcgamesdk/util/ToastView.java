/*
 * Shows short toasts, ignoring a null context so callers without a screen may pass one; toastInfo
 * is the same call.
 */
package com.ellelix.zcgamesdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastView {
    public static void makeText(Context context, String msg) {
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastInfo(Context context, String msg) {
        makeText(context, msg);
    }
}
