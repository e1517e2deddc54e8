/*
 * One remembered-account row; its fields are package-private so ZCSDKRepository reads all five
 * when saving, while outside code sees only account and password.
 */
package com.ellelix.zcgamesdk.plugin.model.data;

/** A remembered account (ZCSDKRepository). */
public class LoggedUser {
    final String account, password, userId, gameId, appName;

    public LoggedUser(String account, String password, String userId, String gameId, String appName) {
        this.account = account;
        this.password = password;
        this.userId = userId;
        this.gameId = gameId;
        this.appName = appName;
    }

    public String getAccount() { return account; }
    public String getPassword() { return password; }
}
