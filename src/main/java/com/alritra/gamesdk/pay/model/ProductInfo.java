/*
 * Holds the product id that createOrder sends as "productId".
 */
package com.alritra.gamesdk.pay.model;

public class ProductInfo {
    /**
     * The product to pay for, as the charge answer names it.
     */
    public String productId;
}
