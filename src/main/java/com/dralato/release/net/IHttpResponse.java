/*
 * NetTask calls one of these per request, on the main thread.
 */
package com.dralato.release.net;

public interface IHttpResponse {
    void onResponse(String body);

    void onFail(String message);
}
