/*
 * What HttpEngine needs for one call, plus the response that NetTask answers.
 */
package com.dralato.release.net;

import java.util.Map;

public abstract class Request {
    public abstract String getUrl();

    public abstract HttpEngine.Method getMethod();

    public abstract Map<String, String> getParams();

    public abstract IHttpResponse getResponse();
}
