/*
 * Reports a cancelled order to the server, then ends the pay with code 1 through the pay callback,
 * using msg as its text.
 */
package com.alritra.gamesdk.util;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import org.json.JSONObject;

import rx.Subscriber;

public class ActionRecord {
    /**
     * Records the cancel with the server, then tells the pay callback code 1 with msg.
     */
    public static void cancelOrder(String orderId, String payType, final String msg, int flag) {
        PayNetMsgCenter.getIns().cancelOrder(orderId, payType, msg, flag).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e("cancelOrder", e);
                // Code 1 goes out on a failed request as well, so the pay callback hears of the
                // cancel whether or not the server recorded it; the error itself only reaches the
                // log.
                SDKCallBacks.getIns().getPayCallback().callback(1, msg);
            }

            @Override
            public void onNext(JSONObject json) {
                SDKCallBacks.getIns().getPayCallback().callback(1, msg);
            }
        });
    }
}
