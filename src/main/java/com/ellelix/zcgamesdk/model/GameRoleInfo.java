/*
 * Mutable role data the game fills with setters before ZCProxy.reportRoleInfo sends zone, zone id,
 * role, role id, level and balance as text. Unset fields stay null.
 */
package com.ellelix.zcgamesdk.model;

public class GameRoleInfo {
    /**
     * Nothing here is validated; any field may be left null.
     */
    private String zone, zone_id, role, role_id, role_level, balance;

    public String getZone() { return zone; }
    public void setZone(String zone) { this.zone = zone; }
    public String getZone_id() { return zone_id; }
    public void setZone_id(String zone_id) { this.zone_id = zone_id; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getRole_id() { return role_id; }
    public void setRole_id(String role_id) { this.role_id = role_id; }
    public String getRole_level() { return role_level; }
    public void setRole_level(String role_level) { this.role_level = role_level; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
}
