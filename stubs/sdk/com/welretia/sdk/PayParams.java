/*
 * Stand-in for the host framework's order that a game hands to pay().
 */
package com.welretia.sdk;

public class PayParams {
    private final String productId;
    private final String productName;
    private final String price;
    private final int buyNum;
    private final String cpOrderId;
    private final String extension;

    public PayParams(String productId, String productName, String price, int buyNum, String cpOrderId, String extension) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.buyNum = buyNum;
        this.cpOrderId = cpOrderId;
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtension() {
        return extension;
    }
}
