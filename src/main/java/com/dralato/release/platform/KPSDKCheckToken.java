/*
 * Sends a POST to the kepan session path under Url.BASE_URL, carrying the app id, the platform id
 * and the caller's fields, and hands the reply to the given IHttpResponse. The static check method
 * is the only way in: it builds the request and runs it on a new NetTask.
 */
package com.dralato.release.platform;

import com.dralato.release.api.Url;
import com.dralato.release.net.HttpEngine;
import com.dralato.release.net.IHttpResponse;
import com.dralato.release.net.NetTask;
import com.dralato.release.net.StringRequest;
import com.dralato.release.util.SDKUtils;

import java.util.HashMap;
import java.util.Map;

public class KPSDKCheckToken extends StringRequest {
    private Map<String, String> paramMap = new HashMap<String, String>();
    private KPSDKCheckToken(BasePlatform platform, HashMap<String, String> map, IHttpResponse response) {
        paramMap.put("ygAppId", SDKUtils.getAppId(platform.getActivity()));
        paramMap.put("platformId", platform.getPlatformId());
        // The caller's entries go in after the two fixed keys, so on a duplicate key the caller's
        // value is the one sent.
        paramMap.putAll(map);

        setResponse(response);
    }

    @Override
    public String getUrl() {
        return Url.BASE_URL + "/platform/kepan/session";
    }

    @Override
    public HttpEngine.Method getMethod() {
        return HttpEngine.Method.POST;
    }

    @Override
    public Map<String, String> getParams() {
        return  paramMap;
    }

    public static void check(BasePlatform platform, HashMap<String, String> map, IHttpResponse response) {
        new NetTask().execute(new KPSDKCheckToken(platform, map, response));
    }
}
