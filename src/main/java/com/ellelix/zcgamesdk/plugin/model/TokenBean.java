/*
 * Field names are the JSON keys, since Gson maps by name; act_type stays 0 when its key is absent.
 */
package com.ellelix.zcgamesdk.plugin.model;

/** Answer of login, register and mobile_login. */
public class TokenBean {
    private String id, token_type, token;
    private int act_type;

    public String getId() { return id; }
    public String getToken_type() { return token_type; }
    public String getToken() { return token; }
    public int getAct_type() { return act_type; }
}
