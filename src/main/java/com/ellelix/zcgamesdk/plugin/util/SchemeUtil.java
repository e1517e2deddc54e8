package com.ellelix.zcgamesdk.plugin.util;

public class SchemeUtil {
    /** The uri a web page asked for, as handed to other apps (passed on unchanged). */
    public static String formatUriFromSDK(String uri) {
        return uri;
    }
}
