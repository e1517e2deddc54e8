/*
 * Callback given to BasePlatform.exit; it only reports success.
 */
package com.dralato.release.service;

public interface ExitService {
    interface GameExitListener {
        void onSuccess();
    }
}
