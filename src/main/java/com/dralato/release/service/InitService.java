/*
 * Callback given to BasePlatform.init; success carries an auto-login flag and the user.
 */
package com.dralato.release.service;

import com.dralato.release.model.UserInfoModel;

public interface InitService {
    interface GameInitListener {
        void initSuccess(boolean isAutoLogin, UserInfoModel userInfo);

        void initFail(String msg);
    }
}
