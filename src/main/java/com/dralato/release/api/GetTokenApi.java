/*
 * Describes the token request that BasePlatform.getToken sends: a POST of six form fields to the
 * release server. The fields come from three public fields and three setter-filled fields, read
 * when HttpEngine calls getParams.
 */
package com.dralato.release.api;

import com.dralato.release.net.HttpEngine;
import com.dralato.release.net.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** POST to BASE_URL + "/platform/token" for the game token of a checked account. */
public class GetTokenApi extends StringRequest {
    public String appId;
    public String platformId;
    public String extend;
    private String uid;
    private boolean isAuthenticated;
    private String birthday;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setIsAuthenticated(boolean isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public String getUrl() {
        return Url.BASE_URL + "/platform/token";
    }

    @Override
    public HttpEngine.Method getMethod() {
        return HttpEngine.Method.POST;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("platformId", platformId);
        params.put("extend", extend);
        params.put("uid", uid);
        // Sent as the text true or false; the other fields go as they were set, and HttpEngine
        // sends an unset one as the text null.
        params.put("isAuthenticated", String.valueOf(isAuthenticated));
        params.put("birthday", birthday);
        return params;
    }
}
