/*
 * Plays two parts: one process-wide instance holding the profile Gson fills from userinfo or
 * realname answers, and static helpers that write the session (account, password, token, user id)
 * to ConfigUtil and read the token back. Gson builds separate UserInfo objects; setUserinfo copies
 * their fields into the shared one.
 */
package com.ellelix.zcgamesdk.util;

/** The logged-in user (GET /zc/userinfo) and the stored session (ConfigUtil). */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();
    private String id, username, mobile, realname, birthday;
    private int is_verify_realname;
    /**
     * transient, so Gson neither fills nor writes it, and setUserinfo leaves it as it is.
     */
    private transient boolean first = true;

    public static UserInfo getInstance() { return instance; }

    public void setUserinfo(UserInfo u) {
        id = u.id;
        username = u.username;
        mobile = u.mobile;
        realname = u.realname;
        birthday = u.birthday;
        is_verify_realname = u.is_verify_realname;
    }

    public void setFirst(boolean first) { this.first = first; }
    public int getIs_verify_realname() { return is_verify_realname; }

    public static void setUserInfo(ConfigUtil cfg, String account, String password, String authToken, String userid) {
        cfg.putString("account", account);
        cfg.putString("password", password);
        setUserInfo(cfg, authToken, userid);
    }

    public static void setUserInfo(ConfigUtil cfg, String authToken, String userid) {
        cfg.putString("token", authToken);
        cfg.putString("userid", userid);
    }

    /** "Bearer abc" after a login, "" when none. */
    public static String getToken(ConfigUtil cfg) {
        return cfg.getString("token");
    }
}
