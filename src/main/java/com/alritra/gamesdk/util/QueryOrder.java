/*
 * Turns the server's answer on an order into the final pay result for the pay callback.
 */
package com.alritra.gamesdk.util;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.ApiPayManager;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;

import rx.Subscriber;

public class QueryOrder {
    /**
     * Asks the server for the pay's order and tells the pay callback: 0 when it is paid, else 1.
     */
    public void queryOrderStatus(PayEventData.PayData payData) {
        // orderInfo must already hold the created order; its chargeType goes in as the pay type
        // and platformOrderId as the order id.
        ApiPayManager.getIns().v2QueryOrder(payData.orderInfo.chargeType, payData.orderInfo.platformOrderId)
                .subscribe(new Subscriber<OrderQueryResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed query the text is the exception's toString, not a server
                        // message.
                        SDKCallBacks.getIns().getPayCallback().callback(1, e.toString());
                    }

                    @Override
                    public void onNext(OrderQueryResult result) {
                        // Only the state "paid" gives 0; "unpaid", "cancelled" or a missing state
                        // all give 1, e.g. "unpaid" sends 1 with the server's info.
                        SDKCallBacks.getIns().getPayCallback().callback("paid".equals(result.state) ? 0 : 1, result.getInfo());
                    }
                });
    }
}
