/*
 * Implemented by the game. ZCProxy calls it for init, logout, pay and exit, in each case only when
 * a receiver was set.
 */
package com.ellelix.zcgamesdk.minterface;

import com.ellelix.zcgamesdk.model.SubAccount;

/** What the SDK tells the game. */
public interface ZCSDKEventReceiver {
    void onZCInitFailed(String msg);

    void onZCInitSuccess();

    void onZCLoginCancel(String msg);

    void onZCLoginFailed(String msg);

    void onZCLoginSuccess(SubAccount subAccount);

    void onZCLogoutSuccess();

    void onZCPayCancel();

    void onZCPayFailed(String msg);

    void onZCPaySuccess();

    void onZCSDKExit();
}
