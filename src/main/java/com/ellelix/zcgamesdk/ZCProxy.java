/*
 * Static facade the game calls for the channel SDK. attachBaseContext stores the context in
 * ZCHttpEngine. init stores the app id, key and event receiver in statics and loads the server
 * config. Logout, exit, pay and role reporting then answer through the stored receiver, and login
 * opens a separate screen. Server calls go through LoginRepository with a ResultCallBack, and each
 * receiver call checks for null, so events are dropped while no receiver is set.
 */
package com.ellelix.zcgamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellelix.zcgamesdk.http.ZCHttpEngine;
import com.ellelix.zcgamesdk.minterface.ZCSDKEventReceiver;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.model.GameRoleInfo;
import com.ellelix.zcgamesdk.model.PayInfo;
import com.ellelix.zcgamesdk.plugin.ZCLoginActivity;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.UserInfo;

import java.util.Map;

/** Entry point of the channel SDK: the game drives everything through these statics. */
public class ZCProxy {
    private static final String TAG = "ZCProxy";
    public static String mGameId, mGameKey;
    /**
     * Shared by all callbacks and replaced on each init call.
     */
    public static ZCSDKEventReceiver zcsdkEventReceiver;

    public static void attachBaseContext(Context base) {
        ZCHttpEngine.setContext(base);
    }

    public static void init(Activity activity, String appId, String appKey, int orientation, ZCSDKEventReceiver receiver) {
        mGameId = appId;
        mGameKey = appKey;
        zcsdkEventReceiver = receiver;
        LoginRepository.INSTANCE.anyCallbackNeedError(PluginApi.service().config(), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Only a ConfigBean result replaces the stored settings; any other success still
                // reports init success and leaves the defaults in place.
                if (o instanceof ConfigBean) ConfigBean.setInstance((ConfigBean) o);
                if (zcsdkEventReceiver != null) zcsdkEventReceiver.onZCInitSuccess();
            }

            @Override
            public void onFailure(String errMsg) {
                if (zcsdkEventReceiver != null) zcsdkEventReceiver.onZCInitFailed(errMsg);
            }
        });
    }

    public static void startLogin(Activity activity) {
        // Returns at once; this method reports nothing to the receiver.
        activity.startActivity(new Intent(activity, ZCLoginActivity.class));
    }

    public static void exitLogin(Activity activity) {
        // Clears the stored user with four empty values, then reports logout success without a
        // server call.
        UserInfo.setUserInfo(ConfigUtil.ins(activity), "", "", "", "");
        if (zcsdkEventReceiver != null) zcsdkEventReceiver.onZCLogoutSuccess();
    }

    public static void exitApp(Activity activity) {
        // Only the confirm button reports onZCSDKExit; cancel just closes the dialog, and the app
        // is not closed here.
        new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", (d, w) -> {
                    if (zcsdkEventReceiver != null) zcsdkEventReceiver.onZCSDKExit();
                })
                .setNegativeButton("取消", (d, w) -> d.dismiss())
                .show();
    }

    public static void startPay(Activity activity, PayInfo p) {
        // Passes the order fields as given, all as text, in the order the pay service takes them.
        LoginRepository.INSTANCE.anyCallbackNeedError(PluginApi.service().pay(p.getOrder(), p.getOrder_amount(),
                p.getProduct_id(), p.getProduct_name(), p.getProduct_quantity(), p.getZone(), p.getZone_id(),
                p.getRole(), p.getRole_id(), p.getCallback()), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (zcsdkEventReceiver == null) return;
                // Success counts only when the reply is a map whose paid entry is Boolean true. A
                // string true, a missing entry or a non-map reply all report a pay failure with a
                // fixed message.
                if (o instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) o).get("paid")))
                    zcsdkEventReceiver.onZCPaySuccess();
                else zcsdkEventReceiver.onZCPayFailed("支付未完成");
            }

            @Override
            public void onFailure(String errMsg) {
                if (zcsdkEventReceiver != null) zcsdkEventReceiver.onZCPayFailed(errMsg);
            }
        });
    }

    public static void reportRoleInfo(Activity activity, GameRoleInfo r) {
        // Sends no receiver event either way; a failure is only logged.
        LoginRepository.INSTANCE.anyCallbackNeedError(PluginApi.service().role(r.getZone(), r.getZone_id(),
                r.getRole(), r.getRole_id(), r.getRole_level(), r.getBalance()), new ResultCallBack<Object>() {
            @Override
            public void onFailure(String errMsg) {
                Log.e(TAG, "role report failed: " + errMsg);
            }
        });
    }

    /**
     * These hooks only log and keep no state.
     */
    public static void onZCRestart() { Log.d(TAG, "onZCRestart"); }

    public static void onZCResume() { Log.d(TAG, "onZCResume"); }

    public static void onZCPause() { Log.d(TAG, "onZCPause"); }

    public static void onZCStop() { Log.d(TAG, "onZCStop"); }

    public static void onZCDestroy() { Log.d(TAG, "onZCDestroy"); }

    public static void onZCBackPressed(Activity activity) { Log.d(TAG, "onZCBackPressed"); }
}
