/*
 * Logged-in user passed to login listeners; TokenListener fills its token.
 */
package com.dralato.release.model;

public class UserInfoModel {
    public String id;
    public String userName;
    public String pid;
    public String token;
}
