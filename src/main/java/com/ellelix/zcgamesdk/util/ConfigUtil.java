/*
 * ins builds a new wrapper on each call over the same private zcsdk_config preferences. Missing
 * keys read as "", and apply makes a put visible at once while writing it to disk later.
 */
package com.ellelix.zcgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's SharedPreferences. */
public class ConfigUtil {
    private final SharedPreferences sp;

    private ConfigUtil(Context context) {
        sp = context.getSharedPreferences("zcsdk_config", Context.MODE_PRIVATE);
    }

    public static ConfigUtil ins(Context context) {
        return new ConfigUtil(context);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
