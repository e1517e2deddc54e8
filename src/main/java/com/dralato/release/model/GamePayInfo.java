/*
 * Immutable purchase that BasePlatform.pay receives with an order id: amount as text, product id
 * and name, and an integer count.
 */
package com.dralato.release.model;

public class GamePayInfo {
    private final String money; // in fen
    private final String productId, productName;
    private final int productCount;

    /**
     * Money comes in as text, so the caller formats the amount; no value is checked.
     */
    public GamePayInfo(String money, String productId, String productName, int productCount) {
        this.money = money;
        this.productId = productId;
        this.productName = productName;
        this.productCount = productCount;
    }

    public String getMoney() {
        return money;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductCount() {
        return productCount;
    }
}
