package com.ixtalor.sdk.ui.payment.callback;

public interface OnPayResultCallback {
    /**
     * 1 when the player says the payment is done; the server's order status decides.
     */
    void onPayResult(int result);
}
