/*
 * Reads the server base URL and the platform class name from manifest meta-data while the
 * application attaches. It builds that platform by reflection into the static field that
 * getPlatform returns, then forwards attach and create to it.
 */
package com.dralato.release;

import android.app.Application;
import android.content.Context;

import com.dralato.release.api.Url;
import com.dralato.release.platform.BasePlatform;
import com.dralato.release.util.SDKUtils;

/**
 * Creates the platform named by the meta-data YYSDK_PLATFORM and forwards the application's start to it.
 */
public class YYSDKApplication extends Application {
    private static BasePlatform platform;

    public static BasePlatform getPlatform() {
        return platform;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Url.BASE_URL = SDKUtils.getMetaData(base, "YYSDK_BASE_URL");
        try {
            // A missing or wrong class name, or a class with no public no-argument constructor,
            // stops the start with IllegalStateException.
            platform = (BasePlatform) Class.forName(SDKUtils.getMetaData(base, "YYSDK_PLATFORM")).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no platform", e);
        }
        platform.onAppAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        platform.onAppCreate(this);
    }
}
