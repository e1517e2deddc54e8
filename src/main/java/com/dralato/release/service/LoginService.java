/*
 * Callback that BasePlatform.login and TokenListener report the logged-in user or the failure text
 * to.
 */
package com.dralato.release.service;

import com.dralato.release.model.UserInfoModel;

public interface LoginService {
    interface GameLoginListener {
        void LoginSuccess(UserInfoModel userInfo);

        void LoginFail(String msg);
    }
}
