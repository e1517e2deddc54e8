package com.dralato.release.net;

import org.json.JSONException;
import org.json.JSONObject;

/** Answers with the whole JSON object when the server's code is 0, else with its message. */
public abstract class JsonCallback implements IHttpResponse {
    @Override
    public void onResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("code", -1) == 0) {
                onSuccess(json);
            } else {
                onFail(json.optString("msg"));
            }
        } catch (JSONException e) {
            onFail("数据解析失败");
        }
    }

    public abstract void onSuccess(JSONObject response);
}
