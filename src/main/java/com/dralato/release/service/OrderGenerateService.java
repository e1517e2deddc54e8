/*
 * Callback given to BasePlatform.pay; success carries the order id.
 */
package com.dralato.release.service;

public interface OrderGenerateService {
    interface OrderGenerateListener {
        void onSuccess(String orderId);

        void onFail(String msg);
    }
}
