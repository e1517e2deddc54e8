/*
 * Base for one channel SDK. YYSDKApplication builds the subclass by class name and forwards the
 * application's start to it. init stores the activity that getActivity returns, so that value
 * stays null until init has run. Subclasses implement login, pay, logout, exit, role and level
 * reporting and back-key handling, and may override the empty lifecycle hooks. After the channel
 * login, a subclass can call getToken with a filled GetTokenApi to receive the release server's
 * token through TokenListener.
 */
package com.dralato.release.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dralato.release.ICallback;
import com.dralato.release.api.GetTokenApi;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.net.NetTask;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;
import com.dralato.release.util.SDKUtils;

/** One channel's SDK behind the release SDK's calls; the game activity drives it. */
public abstract class BasePlatform {
    /**
     * Null until init runs; a subclass that overrides init must call super to set it.
     */
    protected Activity mActivity;

    public Activity getActivity() {
        return mActivity;
    }

    public abstract String getPlatformId();

    /** A manifest meta-data value. */
    public String getValue(Activity activity, String key) {
        return SDKUtils.getMetaData(activity, key);
    }

    /**
     * Called from YYSDKApplication.attachBaseContext, before onAppCreate and before any activity
     * exists; empty by default.
     */
    public void onAppAttachBaseContext(Context baseContext, Application application) {
    }

    public void onAppCreate(Application application) {
    }

    public void init(Activity activity, InitService.GameInitListener initListener, ICallback callback) {
        mActivity = activity;
    }

    public abstract void login(Activity activity, LoginService.GameLoginListener gameLoginListener);

    public abstract void showFloat(Activity activity);

    public abstract void logOut(Activity activity, LogOutService.GameLogoutListener gameLogoutListener, GameInfo gameInfo);

    public abstract void exit(Activity activity, ExitService.GameExitListener gameExitListener, GameInfo gameInfo);

    public abstract void pay(Activity activity, GamePayInfo gamePayInfo, String orderId, GameInfo gameInfo, String callbackUrl,
                             OrderGenerateService.OrderGenerateListener orderGenerateListener);

    public abstract void createRole(Activity activity, GameInfo gameInfo, CreateRoleService.CreateRoleListener createRoleListener);

    public abstract void setGameInfo(Activity activity, GameInfo gameInfo, SetGameInfoService.SetGameInfoListener setGameInfoListener);

    public abstract void levelUpdate(Activity activity, GameInfo gameInfo, LevelUpdateService.LevelUpdateListener levelUpdateListener);

    /**
     * Empty lifecycle hooks; a subclass overrides only those its channel SDK needs.
     */
    public void onCreate(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestory(Activity activity) {
    }

    public abstract void onBackKey(Activity activity, OnKeyPress onKeyPress);

    public abstract void onBackPressed();

    /** Asks the release SDK's server for the game token; the answer reaches tokenListener. */
    public void getToken(GetTokenApi getTokenApi, TokenListener tokenListener) {
        // The response is attached before executing because NetTask reads it from the request when
        // the answer arrives on the main thread. TokenListener then stores the token and reports
        // login success or failure.
        getTokenApi.setResponse(tokenListener);
        new NetTask().execute(getTokenApi);
    }
}
