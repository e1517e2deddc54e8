/*
 * Finishes a login. JsonCallback hands it the parsed token reply; it either stores the token in
 * the user model and reports LoginSuccess with that model, or passes the server or parse message
 * to LoginFail.
 */
package com.dralato.release.platform;

import com.dralato.release.model.UserInfoModel;
import com.dralato.release.net.JsonCallback;
import com.dralato.release.service.LoginService;

import org.json.JSONObject;

/** On the token, tells the listener of the logged-in user; on failure, LoginFail. */
public class TokenListener extends JsonCallback {
    private final UserInfoModel userInfoModel;
    private final LoginService.GameLoginListener listener;

    public TokenListener(UserInfoModel userInfoModel, LoginService.GameLoginListener listener) {
        this.userInfoModel = userInfoModel;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Reads data.token; a missing token field yields an empty string.
        userInfoModel.token = response.optJSONObject("data").optString("token");
        listener.LoginSuccess(userInfoModel);
    }

    @Override
    public void onFail(String message) {
        listener.LoginFail(message);
    }
}
