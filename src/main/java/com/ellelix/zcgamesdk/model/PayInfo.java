/*
 * Mutable order the game fills with setters before ZCProxy.startPay passes all ten values as text
 * to the pay service. They are the zone and role, the game's order number and amount, the product
 * id, name and quantity, and the callback. Unset fields stay null.
 */
package com.ellelix.zcgamesdk.model;

public class PayInfo {
    /**
     * Amount and quantity are text, so the caller chooses their format; nothing here checks them.
     */
    private String zone, zone_id, role, role_id, order, order_amount, product_id, product_name, product_quantity, callback;

    public String getZone() { return zone; }
    public void setZone(String zone) { this.zone = zone; }
    public String getZone_id() { return zone_id; }
    public void setZone_id(String zone_id) { this.zone_id = zone_id; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getRole_id() { return role_id; }
    public void setRole_id(String role_id) { this.role_id = role_id; }
    public String getOrder() { return order; }
    public void setOrder(String order) { this.order = order; }
    public String getOrder_amount() { return order_amount; }
    public void setOrder_amount(String order_amount) { this.order_amount = order_amount; }
    public String getProduct_id() { return product_id; }
    public void setProduct_id(String product_id) { this.product_id = product_id; }
    public String getProduct_name() { return product_name; }
    public void setProduct_name(String product_name) { this.product_name = product_name; }
    public String getProduct_quantity() { return product_quantity; }
    public void setProduct_quantity(String product_quantity) { this.product_quantity = product_quantity; }
    public String getCallback() { return callback; }
    public void setCallback(String callback) { this.callback = callback; }
}
