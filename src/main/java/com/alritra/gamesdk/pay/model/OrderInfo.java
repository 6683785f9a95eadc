/*
 * Holds the fields of the server's order answer; parse copies them in and returns the same object,
 * so a new instance can be filled in one expression.
 */
package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

/**
 * The order the server made for a pay.
 */
public class OrderInfo {
    public String platformOrderId;
    public String chargeType;
    public int diamondCount;
    /**
     * What the pay channel is told: amount, productName, productId, notifyUrl and rate.
     */
    public JSONObject chargeData;

    /**
     * Missing keys leave "" for the strings and 0 for diamondCount; chargeData is null when its
     * key is absent or holds no object.
     */
    public OrderInfo parse(JSONObject result) {
        platformOrderId = result.optString("platformOrderId");
        chargeType = result.optString("chargeType");
        diamondCount = result.optInt("diamondCount");
        chargeData = result.optJSONObject("chargeData");
        return this;
    }
}
