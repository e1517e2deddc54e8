/*
 * Checks FLAG_DEBUGGABLE of the host app on every call, so logging follows the app's build; with
 * no context yet, nothing is logged.
 */
package com.ellelix.zcgamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.ellelix.zcgamesdk.http.ZCHttpEngine;

/** Logs only in a debuggable app. */
public class Logger {
    public static boolean debug() {
        Context c = ZCHttpEngine.getContext();
        return c != null && (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void e(String tag, String msg) {
        if (debug()) Log.e(tag, msg);
    }
}
