package org.cocos2dx.lib;

// Stand-in for the Lua bridge: keeps and logs what the game's Lua side would be told.

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LittleHelper {
    private static final LittleHelper sInstance = new LittleHelper();
    public final List<String> told = new ArrayList<>();
    private Activity mActivity;
    private Activity mBaseAppActivity;

    public static Object getActivityInstance() {
        return sInstance;
    }

    public void setActivityInstance(Activity activity) {
        mActivity = activity;
    }

    public void setBaseAppActivity(Activity activity) {
        mBaseAppActivity = activity;
    }

    private void tell(String what) {
        Log.i("LittleHelper", "to Lua: " + what);
        synchronized (told) {
            told.add(what);
        }
    }

    public void setBattleryPower(float power) {
        tell("battery " + power);
    }

    public void statusBarOrientationChanged() {
        tell("statusBarOrientationChanged");
    }

    public void loginCallback(String userId, String userName, String token) {
        tell("login " + userId + " " + userName + " " + token);
    }

    public void loginFailCallback(String msg) {
        tell("loginFail " + msg);
    }

    public void payCallback(String orderId) {
        tell("pay " + orderId);
    }

    public void payFailCallback(String msg) {
        tell("payFail " + msg);
    }

    public void logoutCallback() {
        tell("logout");
    }
}
