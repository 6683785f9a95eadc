/*
 * Holds the pay type text that createOrder sends as "payType".
 */
package com.alritra.gamesdk.pay.model;

public class PayType {
    /**
     * The channel and the way of paying, e.g. "360dj.alipay".
     */
    public String paytype;
}
