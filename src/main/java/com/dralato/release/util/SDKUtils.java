/*
 * Reads values from the application's manifest meta-data, which supplies the base URL, the
 * platform class and the app id.
 */
package com.dralato.release.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SDKUtils {
    /** A manifest meta-data value as text; "" when missing. */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Non-string values such as numbers come back through toString; a missing key, bundle
            // or package gives empty text.
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppId(Activity activity) {
        return getMetaData(activity, "YYSDK_APPID");
    }
}
