/*
 * Connects the game's platform hooks to ZCProxy calls: init, login, pay, logout, exit, role
 * reports and activity lifecycle. Each outgoing call stores the game's listener in a field. The
 * ZCSDKEventReceiver built in initKPSDK reads those fields when a result comes back, so each
 * result reaches the listener from the latest call of its kind. A successful login is first
 * confirmed with KPSDKCheckToken and then turned into a token through getToken. If the account
 * differs from the last one confirmed, the app restarts instead.
 */
package com.dralato.release.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dralato.release.ICallback;
import com.dralato.release.api.GetTokenApi;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.net.JsonCallback;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;
import com.dralato.release.util.SDKUtils;
import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.minterface.ZCSDKEventReceiver;
import com.ellelix.zcgamesdk.model.GameRoleInfo;
import com.ellelix.zcgamesdk.model.PayInfo;
import com.ellelix.zcgamesdk.model.SubAccount;

import java.util.HashMap;

import org.json.JSONObject;

public class KPSDKPlatform extends BasePlatform {
    private static final String TAG = KPSDKPlatform.class.getSimpleName();
    /**
     * Set once init has passed the receiver to ZCProxy.init, before init reports success or
     * failure; until then the lifecycle hooks skip their ZCProxy calls.
     */
    private boolean isInit = false;
    private OnKeyPress onKeyPress;
    private LoginService.GameLoginListener loginListener;
    private LogOutService.GameLogoutListener gameLogoutListener;
    private OrderGenerateService.OrderGenerateListener orderGenerateListener;
    /**
     * Main-looper handler, so switchAccount's delayed restart runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Id of the last sub-account whose session check succeeded. It stays empty until then, so the
     * first login never restarts the app.
     */
    private String lastSubAccount = "";
    /**
     * Order id of the latest pay call, returned to the pay listener on success; a second pay call
     * before the first result replaces it.
     */
    private String orderId;

    private ExitService.GameExitListener exitlistener;
    @Override
    public String getPlatformId() {
        return "112";
    }

    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);
        Log.e(TAG, "application oncreate: ");
    }

    @Override
    public void onAppAttachBaseContext(Context baseContext, Application application) {
        super.onAppAttachBaseContext(baseContext, application);
        // The SDK gets the base context here, at the attach stage of the Application, which comes
        // before onAppCreate.
        ZCProxy.attachBaseContext(baseContext);
    }

    @Override
    public void init(Activity activity, InitService.GameInitListener initListener, ICallback callback) {
        super.init(activity, initListener, callback);
        mActivity = activity;
        Log.e(TAG, "init: " );
        // If this guard returns, initListener is never called and isInit stays false, so the
        // lifecycle hooks keep skipping ZCProxy.
        if (TextUtils.isEmpty(getPlatformId())) {
            Toast.makeText(mActivity, "pid is null", Toast.LENGTH_LONG).show();
            return;
        }
        initKPSDK(activity, initListener);
        isInit = true;
    }

    @Override
    public void login(Activity activity, LoginService.GameLoginListener gameLoginListener) {
        Log.e(TAG, "login: " );
        mActivity = activity;
        loginListener = gameLoginListener;
        ZCProxy.startLogin(activity);
    }

    @Override
    public void showFloat(Activity activity) {
        Log.e(TAG, "showFloat: " );
    }

    @Override
    public void logOut(Activity activity, LogOutService.GameLogoutListener gameLogoutListener, GameInfo gameInfo) {
        Log.e(TAG, "logOut: " );
        // Only logoutSuccess is ever delivered, from onZCLogoutSuccess; the receiver has no logout
        // failure path.
        this.gameLogoutListener = gameLogoutListener;
        ZCProxy.exitLogin(activity);
    }

    @Override
    public void exit(Activity activity, ExitService.GameExitListener gameExitListener, GameInfo gameInfo) {
        Log.e(TAG, "exit: " );
        // The exit result reaches exitlistener only through onZCSDKExit, which also notifies any
        // stored onKeyPress.
        ZCProxy.exitApp(activity);
        exitlistener = gameExitListener;
    }

    @Override
    public void pay(Activity activity, GamePayInfo gamePayInfo, String orderId, GameInfo gameInfo, String callbackUrl, OrderGenerateService.OrderGenerateListener orderGenerateListener) {
        // Money is parsed as a number and divided by 100, e.g. "600" becomes 6.0 and is sent as
        // "6.0". Non-numeric money throws NumberFormatException and null throws
        // NullPointerException, before any field is stored.
        double price = Double.parseDouble(gamePayInfo.getMoney())/100;
        Log.e(TAG, "pay: " );
        mActivity = activity;
        // Both values are kept for the receiver's pay callbacks; onZCPaySuccess reports this
        // orderId.
        this.orderGenerateListener = orderGenerateListener;
        this.orderId = orderId;


        PayInfo sdkPayInfo = new PayInfo();
        sdkPayInfo.setZone(gameInfo.getZoneName()); //游戏区服名
        sdkPayInfo.setZone_id(gameInfo.getZoneId()); //游戏区服ID
        sdkPayInfo.setRole(gameInfo.getRoleName()); //玩家角色名
        sdkPayInfo.setRole_id(gameInfo.getRoleId());//玩家角色ID
        sdkPayInfo.setOrder(orderId); //订单号
        sdkPayInfo.setOrder_amount(String.valueOf(price));//价格
        sdkPayInfo.setProduct_id(gamePayInfo.getProductId()); //商品id
        sdkPayInfo.setProduct_name(gamePayInfo.getProductName()); //商品名称
        sdkPayInfo.setProduct_quantity(String.valueOf(gamePayInfo.getProductCount())); //游戏商品数量
        sdkPayInfo.setCallback(callbackUrl);//同步回调地址

        // The outcome arrives through onZCPaySuccess, onZCPayFailed or onZCPayCancel.
        ZCProxy.startPay(activity, sdkPayInfo);
    }

    @Override
    public void createRole(Activity activity, GameInfo gameInfo, CreateRoleService.CreateRoleListener createRoleListener) {
        Log.e(TAG, "createRole: ");
        // The listener is told success right after the report is handed to ZCProxy, without any
        // result from it. setGameInfo and levelUpdate do the same, and they call their listener
        // even before reporting.
        setGameInfo(activity, gameInfo);
        createRoleListener.onSuccess();
        mActivity = activity;
    }

    /**
     * Copies zone, role, level and balance from the game's info into the SDK's role record and
     * reports it. createRole, setGameInfo and levelUpdate all use this method.
     */
    private void setGameInfo (Activity activity, GameInfo gameInfo){
        GameRoleInfo sdkGameRoleInfo = new GameRoleInfo();
        sdkGameRoleInfo.setZone(gameInfo.getZoneName()); //游戏区服名
        sdkGameRoleInfo.setZone_id(gameInfo.getZoneId()); //游戏区服ID
        sdkGameRoleInfo.setRole(gameInfo.getRoleName()); //玩家角色名
        sdkGameRoleInfo.setRole_id(gameInfo.getRoleId()); //玩家角色ID
        sdkGameRoleInfo.setRole_level(gameInfo.getRoleLevel()); //玩家角色等级
        sdkGameRoleInfo.setBalance(gameInfo.getBalance()); //账号余额
        ZCProxy.reportRoleInfo(activity, sdkGameRoleInfo);
    }

    @Override
    public void setGameInfo(Activity activity, GameInfo gameInfo, SetGameInfoService.SetGameInfoListener setGameInfoListener) {
        Log.e(TAG, "setGameInfo: " );
        setGameInfoListener.onSuccess();
        // mActivity is kept current for switchAccount, which restarts through it.
        mActivity = activity;
        setGameInfo(activity, gameInfo);
    }

    @Override
    public void levelUpdate(Activity activity, GameInfo gameInfo, LevelUpdateService.LevelUpdateListener levelUpdateListener) {
        Log.e(TAG, "levelUpdate: " );
        levelUpdateListener.LevelUpdateSuccess();
        mActivity = activity;
        setGameInfo(activity, gameInfo);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Log.e(TAG, "onCreate: " );
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        Log.e(TAG, "onRestart: " );
        // Like the other lifecycle hooks below, it forwards to ZCProxy only after init has run, so
        // no lifecycle call reaches the SDK before ZCProxy.init.
        if (!isInit) return;
        ZCProxy.onZCRestart();
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.e(TAG, "onStart: " );
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.e(TAG, "onResume: " );
        if (!isInit) return;
        ZCProxy.onZCResume();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.e(TAG, "onPause: " );
        if (!isInit) return;
        ZCProxy.onZCPause();
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Log.e(TAG, "onStop: " );
        if (!isInit) return;
        ZCProxy.onZCStop();
    }

    @Override
    public void onDestory(Activity activity) {
        super.onDestory(activity);
        Log.e(TAG, "onDestory: " );
        if (!isInit) return;
        ZCProxy.onZCDestroy();
    }

    @Override
    public void onBackKey(Activity activity, OnKeyPress onKeyPress) {
        Log.e(TAG, "onBackKey: " );
        // The listener is kept for onZCSDKExit. exitApp runs before the isInit guard, so it is
        // called even without init, while onZCBackPressed is forwarded only after init.
        this.onKeyPress = onKeyPress;
        ZCProxy.exitApp(activity);
        if (!isInit) return;
        ZCProxy.onZCBackPressed(activity);
    }

    @Override
    public void onBackPressed() {
        Log.e("YYReleaseSDK", "onBackPressed: " );
    }

    private void initKPSDK(Activity activity, InitService.GameInitListener gameInitListener) {
        // Both values are read by key through getValue; appId also goes into the session check and
        // the token request built on login.
        String appId = getValue(activity, "KP_APPID");
        String appKey = getValue(activity, "KP_APPKEY");
        Log.e(TAG, "appId:" + appId);
        // The receiver reads the listener fields each time an event arrives, not when it is built,
        // so later login, pay, logout and exit calls redirect its results.
        ZCSDKEventReceiver callback = new ZCSDKEventReceiver() {
            @Override
            public void onZCInitFailed(String msg) {
                if (gameInitListener != null) {
                    gameInitListener.initFail(msg);
                }
            }

            @Override
            public void onZCInitSuccess() {
                if (gameInitListener != null)
                    gameInitListener.initSuccess(false,null);
            }

            @Override
            public void onZCLoginCancel(String msg) {
                // A cancelled login reaches the game as an ordinary LoginFail carrying the SDK's
                // message.
                if (loginListener == null) return;
                loginListener.LoginFail(msg);
            }

            @Override
            public void onZCLoginFailed(String msg) {
                Log.e(TAG, "SD\t" + msg);
                if (loginListener == null) return;
                loginListener.LoginFail(msg);
            }

            @Override
            public void onZCLoginSuccess(SubAccount subAccount) {
                if (loginListener == null) return;

                // Example: if "A" passed the check earlier, a login as "B" leads to switchAccount
                // and is never reported to the game, while "A" logging in again goes on to the
                // check.
                if (!TextUtils.isEmpty(lastSubAccount) && !lastSubAccount.equals(subAccount.getId())) {
                    switchAccount();
                    return;
                }

                HashMap<String, String> map = new HashMap<>();
                final UserInfoModel userInfoModel = new UserInfoModel();
                userInfoModel.id = subAccount.getId();
                userInfoModel.userName = subAccount.getName();
                userInfoModel.pid = getPlatformId();

                // Seconds since the epoch as text, e.g. 1234567 ms gives "1234".
                String time = System.currentTimeMillis() / 1000 + "";
                map.put("appid", appId);
                map.put("accountId", subAccount.getId());
                map.put("timestamp", time);
                // ygAppId and platformId are also added by the KPSDKCheckToken constructor; these
                // entries overwrite them with the same values.
                map.put("ygAppId", SDKUtils.getAppId(activity));
                map.put("platformId", getPlatformId());
                // The JSON body is not inspected: any onSuccess goes straight on to the token
                // request.
                KPSDKCheckToken.check(KPSDKPlatform.this, map, new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        TokenListener tokenListener = new TokenListener(userInfoModel, loginListener);
                        GetTokenApi getTokenApi = new GetTokenApi();
                        getTokenApi.appId = appId;
                        getTokenApi.platformId = getPlatformId();
                        getTokenApi.extend = subAccount.getId();
                        getTokenApi.setUid(subAccount.getId());
                        getTokenApi.setIsAuthenticated(subAccount.isAuthenticated());
                        getTokenApi.setBirthday(subAccount.getBirthday());
                        // Recorded only after the check succeeds and before the token result is
                        // known. A failed check leaves the previous account in place.
                        lastSubAccount = subAccount.getId();
                        // TokenListener carries the user model and the login listener, so the
                        // token result completes the game's login.
                        getToken(getTokenApi, tokenListener);

                    }

                    @Override
                    public void onFail(String message) {
                        loginListener.LoginFail(message);
                    }
                });
            }

            @Override
            public void onZCLogoutSuccess() {
                if (gameLogoutListener == null) return;
                gameLogoutListener.logoutSuccess();
            }

            @Override
            public void onZCPayCancel() {
                // A cancelled payment is reported as onFail with a fixed message instead of the
                // SDK's text.
                if (orderGenerateListener != null)
                    orderGenerateListener.onFail("用户取消");
            }

            @Override
            public void onZCPayFailed(String msg) {
                if (orderGenerateListener != null)
                    orderGenerateListener.onFail(msg);
            }

            @Override
            public void onZCPaySuccess() {
                if (orderGenerateListener != null) {
                    orderGenerateListener.onSuccess(orderId);
                }
            }

            @Override
            public void onZCSDKExit() {
                // Both exit routes are served: onKeyPress from onBackKey and exitlistener from
                // exit, each only if it has been set.
                if (onKeyPress != null)
                    onKeyPress.exitGame();
                if (exitlistener != null) {
                    exitlistener.onSuccess();
                }
            }
        };


        // The SDK is started with the activity's requested orientation and the receiver that
        // carries every result back.
        ZCProxy.init(activity, appId, appKey, activity.getRequestedOrientation(), callback);
    }

    /**
     * Shows a toast, then after 2000 ms relaunches the app's launch intent with clear-top and
     * clear-task flags and ends the process. It uses mActivity, which is why the role-reporting
     * hooks keep that field current.
     */
    private void switchAccount() {
        Toast.makeText(mActivity, "切换账号成功,请稍等.....", Toast.LENGTH_LONG).show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent restartIntent = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mActivity.startActivity(restartIntent);
                // The process is killed right after the relaunch request, so none of this
                // session's in-memory state, such as lastSubAccount, carries over.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }, 2000);
    }

    /**
     * Returns the package's non-localized label, or a fixed package-style string when the activity
     * is null or the package lookup fails.
     */
    private String getAppName(Activity activity) {
        if (activity == null) return "com.kepan.jjfmlbt";
        PackageManager pm = activity.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getPackageInfo(activity.getPackageName(), 0).applicationInfo;
            return applicationInfo.nonLocalizedLabel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "com.kepan.jjfmlbt";
        }
    }
}
