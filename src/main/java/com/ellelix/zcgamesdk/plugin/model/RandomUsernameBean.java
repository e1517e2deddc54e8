/*
 * Gson fills username from the random_username answer's data; nothing else is read.
 */
package com.ellelix.zcgamesdk.plugin.model;

public class RandomUsernameBean {
    private String username;

    public String getUsername() { return username; }
}
