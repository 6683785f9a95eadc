/*
 * Sends API-mode payment requests and returns their results to the caller. v2Charge and v2Consume
 * send the request through PayNetMsgCenter on an IO thread. They then call back on the Android
 * main thread, with code 0 and the reply JSON as text, or code 1 and the error text. Both also
 * store the request in the shared payReq field. v2Pay reads that field to attach the pay callback
 * and publish a THIRD_SDK_ORDER event, so one of them must run before v2Pay. v2QueryOrder only
 * builds an Observable that turns the reply JSON into an OrderQueryResult; it sets no threads
 * itself.
 */
package com.alritra.gamesdk.pay;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * pay manager in api mode
 */

public class ApiPayManager {

    private static ApiPayManager _ins = null;


    /**
     * Creates the single instance on first use and returns that same instance on every later call,
     * so the stored payReq is shared by all callers.
     */
    public static ApiPayManager getIns() {
        if (_ins == null) {
            _ins = new ApiPayManager();
        }
        return _ins;
    }

    //v2充值绑定Api模式下
    private PayEventData.PayReq payReq;

    /**
     * 充值信息
     *
     * @param payReq   充值信息参数
     * @param callBack 充值回调
     */
    public void v2Charge(PayEventData.PayReq payReq, final SDKCallBack<String> callBack) {
        // Kept so that a later v2Pay can reuse this request; each new charge or consume replaces
        // it.
        this.payReq = payReq;
        PayNetMsgCenter.getIns().charge(payReq)
                //在IO线程中数据请求
                .subscribeOn(Schedulers.io())
                //数据返回在MainUi主线程中处理
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        callBack.call(1, null, e.toString());
                    }

                    @Override
                    public void onNext(JSONObject productInfo) {
                        callBack.call(0,productInfo.toString(), "获取商品信息成功");
                    }

                });
    }

    /**
     * 消费信息
     * @param payReq 消费信息参数
     * @param callBack 消费回调
     */
    public void v2Consume(PayEventData.PayReq payReq, final SDKCallBack<String> callBack) {
        this.payReq = payReq;
        PayNetMsgCenter.getIns().consume(payReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        callBack.call(1, null, e.toString());
                    }

                    @Override
                    public void onNext(JSONObject consumeInfo) {
                        callBack.call(0,consumeInfo.toString(), "获取商品信息成功");
                    }

                });
    }


    /**
     * 发起支付
     * @param choosePayInfo 选择支付方式
     * @param productInfo   商品信息
     * @param callback      回调
     */
    public void v2Pay(final PayType choosePayInfo, ProductInfo productInfo,
                      final SDKCallBack.Pay callback) {
        // Uses the request stored by the most recent v2Charge or v2Consume. It attaches the pay
        // callback to that request and also registers it with SDKCallBacks.
        payReq.pay = callback;
        SDKCallBacks.getIns().setPayCallback(payReq.pay);
        //发布订单事件

        PayEventData.PayData payData = new PayEventData.PayData();
        payData.payReq = payReq;
        payData.payType = choosePayInfo;
        payData.productInfo = productInfo;
        // The order travels only as this event, together with the request, chosen pay type and
        // product. This method itself calls no callback.
        EventBus.publish("THIRD_SDK_ORDER", payData);
    }

    /**
     * v2查询订单信息
     *
     * @param payType 支付方式
     * @param orderId 订单id
     */
    public Observable<OrderQueryResult> v2QueryOrder(String payType, String orderId) {
        // Passes orderId first, in the order queryOrder takes, which is the reverse of this
        // method's parameters.
        return PayNetMsgCenter.getIns().queryOrder(orderId, payType)
                .map(new Func1<JSONObject, OrderQueryResult>() {
                    @Override
                    public OrderQueryResult call(JSONObject jsonObject) {
                        return new OrderQueryResult().parse(jsonObject);
                    }
                });
    }

}
