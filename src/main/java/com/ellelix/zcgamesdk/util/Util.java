/*
 * Static helpers for the SDK: resource ids by name, manifest meta-data, the list of open SDK
 * screens, a mobile number check, network and screen measures. Those that take no Context use
 * ZCHttpEngine.getContext(), so that context has to be set before they are called.
 */
package com.ellelix.zcgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import com.ellelix.zcgamesdk.http.ZCHttpEngine;

import java.util.ArrayList;
import java.util.List;

public class Util {
    public enum AgentType { NORMAL_AGENT }

    /**
     * Filled and emptied by BaseActivity's onCreate and onDestroy; it is a plain ArrayList with no
     * locking.
     */
    private static final List<Activity> activityList = new ArrayList<>();

    /** Resource id by type and name in the app's package, 0 when missing. */
    public static int getIdByName(String type, String name) {
        Context c = ZCHttpEngine.getContext();
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    /**
     * agentType does not change the lookup; the result equals the two-argument form.
     */
    public static int getIdByName(String type, String name, AgentType agentType) {
        return getIdByName(type, name);
    }

    /** The SDK screens now open. */
    public static List<Activity> getActivityList() {
        return activityList;
    }

    public static boolean checkMobile(String mobile) {
        // Eleven digits, a 1 then 3 to 9: "13812345678" passes, "12812345678" fails on its second
        // digit and "1381234567" on length.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    public static String getAppName() {
        Context c = ZCHttpEngine.getContext();
        return c.getApplicationInfo().loadLabel(c.getPackageManager()).toString();
    }

    /** String manifest meta-data of the application, null when missing. */
    public static String getMetaData(Context c, String key) {
        try {
            Bundle b = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getString gives null for a value stored as a number, so numeric meta-data
            // also reads as null.
            return b == null ? null : b.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isWifiConnect(Context c) {
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, nc is null and the answer is false.
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } catch (RuntimeException e) { // no service or no ACCESS_NETWORK_STATE
            return false;
        }
    }

    public static int screenWidth() {
        // These are the display metrics of the system resources, not of any app window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int statusBarHeight() {
        Resources r = Resources.getSystem();
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform defines no such dimension.
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }

    public static String getTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Apps may not read the IMEI since Android 10: always unknown. */
    public static String getIMEI(Context c) {
        return "";
    }

    /** The OAID needs a vendor SDK this build does not carry: unknown. */
    public static String getOaid(Context c) {
        return "";
    }
}
