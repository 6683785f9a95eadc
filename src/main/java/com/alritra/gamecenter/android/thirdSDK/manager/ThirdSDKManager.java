/*
 * Keeps the third-party SDKs by login type, here one Qihoo under "360", and routes their login,
 * exit and pay to them. The constructor subscribes to the EventBus event "THIRD_SDK_ORDER", so
 * getIns must run before such an event is published, or publish finds no subscriber and the pay
 * goes nowhere; SDKWrapper.init does this when it calls init. A published pay of a "360dj." type
 * is first ordered with the server, then handed on the main thread to the Qihoo SDK with its order
 * filled in. Every failure goes back to the request's own pay callback with code 1.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;

import com.alritra.gamecenter.android.third.Qihoo;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Holds the third SDKs by login type: here the 360 SDK under "360", which pays the "360dj." pay types.
 */
public class ThirdSDKManager {
    private static final String LOGIN_TYPE_360 = "360";
    private static final String PAY_TYPE_360 = "360dj.";
    /**
     * Made on the first getIns without locking, and that first call is also what subscribes the
     * instance to pay orders.
     */
    private static ThirdSDKManager _ins = null;

    public static ThirdSDKManager getIns() {
        if (_ins == null) {
            _ins = new ThirdSDKManager();
        }
        return _ins;
    }

    /**
     * Insertion order keeps getAllLoginTypes and init in the order the SDKs were put in.
     */
    private final Map<String, Qihoo> sdks = new LinkedHashMap<>();

    private ThirdSDKManager() {
        sdks.put(LOGIN_TYPE_360, new Qihoo());
        EventBus.subscribe("THIRD_SDK_ORDER", new Action1<Object>() {
            @Override
            public void call(Object payData) {
                order((PayEventData.PayData) payData);
            }
        });
    }

    /**
     * Called once from SDKWrapper.init; each SDK gets the Application through onApplicationCreate
     * before its init runs.
     */
    public void init(Activity activity) {
        for (Qihoo sdk : sdks.values()) {
            sdk.onApplicationCreate(activity.getApplication());
            sdk.init(activity, false);
        }
    }

    public List<String> getAllLoginTypes() {
        return new ArrayList<>(sdks.keySet());
    }

    /**
     * Expects a login type from getAllLoginTypes; LoginManager.thirdLogin checks the type before
     * it calls this.
     */
    public void login(String loginType) {
        sdks.get(loginType).login(new LoginEventData.Login());
    }

    /**
     * False when no third SDK has the login type; else opens its exit dialog.
     */
    public boolean exit(String loginType, SDKCallBack.Exit callback) {
        if (!sdks.containsKey(loginType)) {
            return false;
        }
        sdks.get(loginType).exitGame(callback);
        return true;
    }

    /**
     * Creates the pay's order with the server, then pays it through the SDK of its pay type.
     */
    private void order(final PayEventData.PayData payData) {
        final SDKCallBack.Pay pay = payData.payReq.pay;
        // For a pay type "360dj.wx" the prefix matches and ordering goes on; for "alipay" the
        // callback gets 1 and a message naming that type.
        if (!payData.payType.paytype.startsWith(PAY_TYPE_360)) {
            pay.callback(1, "no third SDK pays " + payData.payType.paytype);
            return;
        }
        // The answer is observed on the main thread, so both the pay callback and thirdSDKPay run
        // there.
        PayNetMsgCenter.getIns().createOrder(payData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        pay.callback(1, e.toString());
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        JSONObject result = json.optJSONObject("result");
                        // A missing "result" object, or a code other than 0 (including -1 when
                        // "code" is absent), fails with the whole answer as the message.
                        if (result == null || result.optInt("code", -1) != 0) {
                            pay.callback(1, json.toString());
                            return;
                        }
                        // The parsed order is set on the same PayData that the SDK then pays with.
                        payData.orderInfo = new OrderInfo().parse(result);
                        // Always the "360" SDK, the only one whose pay types get past the prefix
                        // check above.
                        sdks.get(LOGIN_TYPE_360).thirdSDKPay(payData);
                    }
                });
    }
}
