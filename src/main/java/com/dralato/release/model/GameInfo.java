/*
 * Immutable snapshot of the player's zone, role, level and balance, all as text. BasePlatform
 * passes it to the channel calls for logout, exit, pay, role creation, game info and level
 * updates.
 */
package com.dralato.release.model;

public class GameInfo {
    private final String zoneName, zoneId, roleName, roleId, roleLevel, balance;

    /**
     * Takes the six values in field order and checks none of them.
     */
    public GameInfo(String zoneName, String zoneId, String roleName, String roleId, String roleLevel, String balance) {
        this.zoneName = zoneName;
        this.zoneId = zoneId;
        this.roleName = roleName;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.balance = balance;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getBalance() {
        return balance;
    }
}
