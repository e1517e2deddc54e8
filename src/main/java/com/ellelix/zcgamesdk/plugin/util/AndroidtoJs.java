package com.ellelix.zcgamesdk.plugin.util;

import android.app.Activity;

/** The object the SDK web page sees as "kepan"; it offers the page no methods. */
public class AndroidtoJs {
    private final Activity activity;

    public AndroidtoJs(Activity activity) {
        this.activity = activity;
    }
}
