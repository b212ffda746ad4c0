/*
 * Stand-in for the host framework's result of a payment, handed to the game by onPaid.
 */
package com.welretia.sdk;

public class PayResult {
    private final String productId;
    private final String orderId;
    private final String productName;
    private final String extension;

    public PayResult(String productId, String orderId, String productName, String extension) {
        this.productId = productId;
        this.orderId = orderId;
        this.productName = productName;
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "PayResult(productId=" + productId + ", orderId=" + orderId + ", productName=" + productName + ", extension=" + extension + ")";
    }
}
