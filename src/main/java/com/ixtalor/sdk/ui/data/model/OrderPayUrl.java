/*
 * Holds a payment code and its pay page URL as an immutable, serializable pair so a list of them
 * can travel in a Bundle; only the URL has a getter.
 */
package com.ixtalor.sdk.ui.data.model;

import java.io.Serializable;

/**
 * An order's pay page for one payment method.
 */
public class OrderPayUrl implements Serializable {
    private final String payCode;
    private final String url;

    private OrderPayUrl(String payCode, String url) {
        this.payCode = payCode;
        this.url = url;
    }

    public static OrderPayUrl create(String payCode, String url) {
        return new OrderPayUrl(payCode, url);
    }

    public String getUrl() {
        return url;
    }
}
