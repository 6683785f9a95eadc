/*
 * Builds the pay requests to the SDK server, each sent through LoginNetMsgCenter's post with the
 * path first and then alternating field names and values. Every method returns the answer as an
 * Observable of the server's JSON, and callers such as ActionRecord subscribe to it. Charge sends
 * the user id carried in the request, while consume and order creation send the SDK's logged-in
 * uid.
 */
package com.alritra.gamesdk.pay.network;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;

import org.json.JSONObject;

import rx.Observable;

/**
 * The pay requests to the SDK server.
 */
public class PayNetMsgCenter {
    private static PayNetMsgCenter _ins = null;

    /**
     * Created on the first call and reused after that.
     */
    public static PayNetMsgCenter getIns() {
        if (_ins == null) {
            _ins = new PayNetMsgCenter();
        }
        return _ins;
    }

    public Observable<JSONObject> charge(PayEventData.PayReq payReq) {
        return LoginNetMsgCenter.getInstance().post("pay/charge", "userId", payReq.userId, "gameId", payReq.gameId,
                "productId", payReq.productId, "productName", payReq.productName,
                "productPrice", payReq.productPrice, "productCount", payReq.productCount);
    }

    public Observable<JSONObject> consume(PayEventData.PayReq payReq) {
        return LoginNetMsgCenter.getInstance().post("pay/consume", "userId", SDKWrapper.getInstance().getUid(),
                "gameId", payReq.gameId, "clientId", payReq.clientId, "productId", payReq.productId,
                "productName", payReq.productName, "productPrice", payReq.productPrice, "productCount", payReq.productCount);
    }

    /**
     * The order the pay needs, for the logged-in user.
     */
    public Observable<JSONObject> createOrder(PayEventData.PayData payData) {
        // payData needs productInfo, payReq and payType all set, or this line throws
        // NullPointerException.
        return LoginNetMsgCenter.getInstance().post("order/create", "userId", SDKWrapper.getInstance().getUid(),
                "productId", payData.productInfo.productId, "productCount", payData.payReq.productCount,
                "payType", payData.payType.paytype);
    }

    public Observable<JSONObject> cancelOrder(String orderId, String payType, String msg, int flag) {
        // flag goes as decimal text, e.g. 2 becomes "2".
        return LoginNetMsgCenter.getInstance().post("order/cancel", "orderId", orderId, "payType", payType,
                "msg", msg, "flag", String.valueOf(flag));
    }

    public Observable<JSONObject> queryOrder(String orderId, String payType) {
        return LoginNetMsgCenter.getInstance().post("order/query", "orderId", orderId, "payType", payType);
    }
}
