/*
 * Callback given to BasePlatform.levelUpdate; it only reports success.
 */
package com.dralato.release.service;

public interface LevelUpdateService {
    interface LevelUpdateListener {
        void LevelUpdateSuccess();
    }
}
