/*
 * Application class that adds nothing to the start-up inherited from YYSDKApplication.
 */
package org.cocos2dx.lua;

import com.dralato.release.YYSDKApplication;

public class AppApplication extends YYSDKApplication {

    private static final String TAG = "AppApplication";

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
