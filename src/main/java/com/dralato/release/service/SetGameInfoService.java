/*
 * Callback given to BasePlatform.setGameInfo; it only reports success.
 */
package com.dralato.release.service;

public interface SetGameInfoService {
    interface SetGameInfoListener {
        void onSuccess();
    }
}
