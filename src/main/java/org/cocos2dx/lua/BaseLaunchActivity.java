/*
 * Base Android activity whose onCreate loads the native libraries and then calls the sdkprepare
 * hook, which is empty here and left for subclasses to fill. On every resume it hides the
 * navigation and status bars. getMetaData reads string values from the application's manifest
 * metadata and returns the empty string when it cannot. The constructor stores the object returned
 * by LittleHelper.getActivityInstance() before any lifecycle callback runs.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxReflectionHelper;
import org.cocos2dx.lib.LittleHelper;

public class BaseLaunchActivity extends Activity{
    private boolean initOk = false;
    /**
     * Set once in the constructor from LittleHelper.getActivityInstance(), so it is available to
     * subclasses before onCreate.
     */
    LittleHelper mLittleHelper;

    public BaseLaunchActivity(){
        mLittleHelper = (LittleHelper)LittleHelper.getActivityInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("zwjzwj", "BaseLaunchActivity onCreate");
        super.onCreate(savedInstanceState);
        // Libraries are loaded before sdkprepare, so an overriding hook can rely on the native
        // code being present.
        onLoadNativeLibraries();
        sdkprepare();
    }

    protected String getMetaData(String name){
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A key with no string value, like a failed package lookup, yields the empty string.
            return appInfo.metaData.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hook called once, at the end of onCreate, after the native libraries load; the base version
     * does nothing.
     */
    protected void sdkprepare(){
    }


    /**
     * Load order is ogg first, then cocos2dlua; a missing library makes System.loadLibrary throw
     * and aborts onCreate.
     */
    protected void onLoadNativeLibraries() {
        System.loadLibrary("ogg");
        System.loadLibrary("cocos2dlua");
    }

    protected void hideVirtualButton() {
        // From KitKat on, the immersive-sticky flag keeps the bars hidden, letting them reappear
        // only briefly after a swipe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Class viewClass = View.class;
            try {
                // Each flag is read by name through reflection; a null result throws
                // NullPointerException when unboxed to int.
                final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = (Integer) Cocos2dxReflectionHelper.getConstantValue(viewClass, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                final int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = (Integer) Cocos2dxReflectionHelper.getConstantValue(viewClass, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                final int SYSTEM_UI_FLAG_HIDE_NAVIGATION = (Integer) Cocos2dxReflectionHelper.getConstantValue(viewClass, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                final int SYSTEM_UI_FLAG_FULLSCREEN = (Integer) Cocos2dxReflectionHelper.getConstantValue(viewClass, "SYSTEM_UI_FLAG_FULLSCREEN");
                final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = (Integer) Cocos2dxReflectionHelper.getConstantValue(viewClass, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                final int SYSTEM_UI_FLAG_LAYOUT_STABLE = (Integer) Cocos2dxReflectionHelper.getConstantValue(viewClass, "SYSTEM_UI_FLAG_LAYOUT_STABLE");

                int flag = SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        SYSTEM_UI_FLAG_FULLSCREEN |
                        SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                Cocos2dxReflectionHelper.<Void>invokeInstanceMethod(
                        getWindow().getDecorView(),
                        "setSystemUiVisibility",
                        new Class[]{Integer.TYPE},
                        new Object[]{flag});
            } catch (NullPointerException e) {
                Log.e("zwjzwj", "hideVirtualButton", e);
            }

        } else if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission results are discarded here, and super is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reapplied on every resume because the system can show the bars again while the activity
        // is in the background.
        hideVirtualButton();
    }
}
