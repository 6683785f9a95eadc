/*
 * The contract pay implementations fulfil: charge and consume take a PayReq and report a String,
 * pay takes the chosen channel and product, and the query reports a parsed order.
 */
package com.alritra.gamesdk.pay;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;

/**
 * Charge, consume, pay and order query. Results come back through the given callbacks.
 */
public interface IPayApi {
    void v2Charge(PayEventData.PayReq payReq, SDKCallBack<String> callBack);

    void v2Consume(PayEventData.PayReq payReq, SDKCallBack<String> callBack);

    void v2Pay(PayType payInfo, ProductInfo productInfo, SDKCallBack.Pay callback);

    /**
     * Takes the pay type first and the order id second, the reverse of PayNetMsgCenter.queryOrder.
     */
    void v2QueryOrder(String payType, String orderId, SDKCallBack<OrderQueryResult> callBack);
}
