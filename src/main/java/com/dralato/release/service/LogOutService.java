/*
 * Callback given to BasePlatform.logOut; it only reports success.
 */
package com.dralato.release.service;

public interface LogOutService {
    interface GameLogoutListener {
        void logoutSuccess();
    }
}
