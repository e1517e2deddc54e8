/*
 * Callback given to BasePlatform.createRole; it only reports success.
 */
package com.dralato.release.service;

public interface CreateRoleService {
    interface CreateRoleListener {
        void onSuccess();
    }
}
