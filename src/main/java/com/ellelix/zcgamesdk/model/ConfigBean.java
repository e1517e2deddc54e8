package com.ellelix.zcgamesdk.model;

/** Server settings (GET /zc/config); defaults until init has loaded them. */
public class ConfigBean {
    private static ConfigBean instance = new ConfigBean();
    private int verify_realname_model;

    public static ConfigBean getInstance() { return instance; }
    public static void setInstance(ConfigBean bean) { instance = bean; }
    public int getVerify_realname_model() { return verify_realname_model; }
}
