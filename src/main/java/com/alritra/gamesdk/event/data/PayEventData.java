/*
 * Pay payloads passed over the EventBus: the game's PayReq is wrapped in a PayData, which
 * ThirdSDKManager fills with the server's order before the third SDK pays it.
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;

public class PayEventData {
    /**
     * A charge or consume request, and the pay callback of the pay that follows it.
     */
    public static class PayReq {
        public String userId;
        public String gameId;
        public String clientId;
        public String productId;
        public String productName;
        /**
         * Price and count travel as strings, as the request gives them.
         */
        public String productPrice;
        public String productCount;
        /**
         * Every outcome of the pay is reported here, and each failure with code 1.
         */
        public SDKCallBack.Pay pay;
    }

    /**
     * A pay: the request, the chosen pay type and product, and the order the server made for it.
     */
    public static class PayData {
        public PayReq payReq;
        public PayType payType;
        public ProductInfo productInfo;
        public OrderInfo orderInfo;
    }
}
