package com.ellelix.zcgamesdk.plugin.module.base;

import android.app.Activity;
import android.os.Bundle;

import com.ellelix.zcgamesdk.util.Util;

/** Base of the SDK screens: keeps itself in Util.getActivityList() while alive. */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.getActivityList().add(this);
    }

    @Override
    protected void onDestroy() {
        Util.getActivityList().remove(this);
        super.onDestroy();
    }
}
