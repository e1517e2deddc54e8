package com.dralato.release.api;

public class Url {
    /** The release SDK's server, from the meta-data YYSDK_BASE_URL (set by YYSDKApplication). */
    public static String BASE_URL = "";
}
