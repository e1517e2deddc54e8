package com.ellelix.zcgamesdk.http;

import android.content.Context;

/** Holds the application context the SDK works on (set from ZCProxy.attachBaseContext). */
public class ZCHttpEngine {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}
