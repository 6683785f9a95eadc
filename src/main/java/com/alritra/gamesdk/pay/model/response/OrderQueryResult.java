/*
 * Parsed answer to an order query, read by QueryOrder.
 */
package com.alritra.gamesdk.pay.model.response;

import org.json.JSONObject;

/**
 * The server's answer on an order: its state ("unpaid", "paid" or "cancelled") and a text on it.
 */
public class OrderQueryResult {
    public String state;
    private String info;

    /**
     * Without a "result" object, state and info keep their earlier values, null on a fresh object,
     * so QueryOrder then reports code 1.
     */
    public OrderQueryResult parse(JSONObject jsonObject) {
        JSONObject result = jsonObject.optJSONObject("result");
        if (result != null) {
            state = result.optString("state");
            info = result.optString("info");
        }
        return this;
    }

    public String getInfo() {
        return info;
    }
}
