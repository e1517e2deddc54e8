package com.ellelix.zcgamesdk.model;

/** One game sub-account of the logged-in user (GET /zc/subaccounts). */
public class SubAccount {
    private String id, name, birthday;
    private boolean is_authenticated;

    public String getId() { return id; }
    public String getName() { return name; }
    public boolean isAuthenticated() { return is_authenticated; }
    public String getBirthday() { return birthday; }
}
