/*
 * Checks device and account state before any payment call is passed to ApiPayManager. Every method
 * first checks the network; if it is down it shows a toast and returns code -2. For charge and
 * consume, three more checks follow in order: a user id that differs from the logged-in one gives
 * code 3, no logged-in user gives code 3, and a mode other than API gives code 1. Only then does
 * the call go on. v2Pay checks only the network and the mode. v2QueryOrder subscribes to the query
 * and turns its result or error into a callback.
 */
package com.alritra.gamesdk.pay.payimpl;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.ApiPayManager;
import com.alritra.gamesdk.pay.IPayApi;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import rx.Subscriber;

/**
 * Api实现类
 */

public class PayApiImpl implements IPayApi {
    private static PayApiImpl _ins = null;


    /**
     * Creates the instance lazily on first call and returns the same one afterwards.
     */
    public static PayApiImpl getIns() {
        if (_ins == null) {
            _ins = new PayApiImpl();
        }
        return _ins;
    }


    public void init() {

    }
    // ****************************充值绑定接口2.0**************************************

    /**
     * 发起充值请求
     *
     * @param payReq   充值信息参数
     * @param callBack 充值回调
     */
    @Override
    public void v2Charge(PayEventData.PayReq payReq, final SDKCallBack<String> callBack) {
        SDKLog.i("v2Charge :" + SDKWrapper.getInstance().getmSdkMode() +"UID："+ SDKWrapper.getInstance().getUid());
        if (SDKWrapper.getInstance().isNetAvailable()) {
            // An empty payReq.userId skips this check entirely. Because this check runs before the
            // login check, userId "42" with no logged-in user gives "用户ID不匹配" rather than "请先登录",
            // since equals("42", null) is false.
            if (!TextUtils.isEmpty(payReq.userId) && !TextUtils.equals(payReq.userId, SDKWrapper.getInstance().getUid())) {
                callBack.call(3, null, "用户ID不匹配");
            } else if (TextUtils.isEmpty(SDKWrapper.getInstance().getUid())) {
                callBack.call(3, null, "请先登录");
            } else if (SDKWrapper.getInstance().getmSdkMode() != TyEnum.ESdkMode.API) {
                // Reached only when a user is logged in and any given userId matches them.
                callBack.call(1, null, "支付模式错误");
            } else {
                ApiPayManager.getIns().v2Charge(payReq,callBack);
            }
        } else {
            SDKToast.Toast("网络异常");
            // Reports -2 after the toast so the caller can tell a network failure apart from codes
            // 1 and 3.
            callBack.call(-2, null, "网络异常");
        }
    }

    /**
     * 发起消费请求
     *
     * @param payReq   消费信息参数
     * @param callBack 消费回调
     */
    @Override
    public void v2Consume(PayEventData.PayReq payReq, final SDKCallBack<String> callBack) {
        SDKLog.i("consume");
        if (SDKWrapper.getInstance().isNetAvailable()) {
            // Uses the same checks and order as v2Charge, including the rule that an empty userId
            // skips the match test.
            if (!TextUtils.isEmpty(payReq.userId) && !TextUtils.equals(payReq.userId, SDKWrapper.getInstance().getUid())) {
                callBack.call(3, null, "用户ID不匹配");
            } else if (TextUtils.isEmpty(SDKWrapper.getInstance().getUid())) {
                callBack.call(3, null, "请先登录");
            } else if (SDKWrapper.getInstance().getmSdkMode() != TyEnum.ESdkMode.API) {
                callBack.call(1, null, "支付模式错误");
            } else {
                ApiPayManager.getIns().v2Consume(payReq,callBack);
            }
        } else {
            SDKToast.Toast("网络异常");
            callBack.call(-2, null, "网络异常");
        }
    }

    @Override
    public void v2Pay(PayType payInfo, ProductInfo productInfo, SDKCallBack.Pay callback) {
        SDKLog.i("order");
        // Unlike charge and consume, this checks neither the login nor the user id before the
        // payment.
        if (!SDKWrapper.getInstance().isNetAvailable()) {
            SDKToast.Toast("网络异常");
            callback.callback(-2, "网络异常");
        } else if (SDKWrapper.getInstance().getmSdkMode() != TyEnum.ESdkMode.API){
            callback.callback(1, "支付模式错误");
        } else {
            ApiPayManager.getIns().v2Pay(payInfo, productInfo, callback);
        }
    }


    /**
     * v2查询订单
     *
     * @param payType 支付方式
     * @param orderId 订单id
     */
    @Override
    public void v2QueryOrder(String payType, String orderId, final SDKCallBack<OrderQueryResult> callBack) {
        if (!SDKWrapper.getInstance().isNetAvailable()) {
            SDKToast.Toast("网络异常");
            callBack.call(-2, null, "网络异常");
        } else {
            // No schedulers are set here, so the callback runs on whichever thread emits from the
            // Observable returned by queryOrder.
            ApiPayManager.getIns().v2QueryOrder(payType,orderId)
                    .subscribe(new Subscriber<OrderQueryResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            SDKLog.e(e.getMessage(), e);
                            callBack.call(1, null, e.getMessage());
                        }

                        @Override
                        public void onNext(OrderQueryResult orderQueryResult) {
                            // On success it returns the parsed result and uses its info text as
                            // the message.
                            callBack.call(0, orderQueryResult, orderQueryResult.getInfo());
                        }
                    });
        }
    }

}
