/*
 * Handles an answer that should carry a token. When result.code is 0 it starts a token login whose
 * outcome SubscriberLoginImp reports. Otherwise, or when the JSON lacks those fields,
 * LoginManager.loginFailed gets code 2.
 */
package com.alritra.gamesdk.login;

import android.util.Log;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 处理请求结果，成功时用返回的token登录
 */

public class SubscriberPro extends Subscriber<JSONObject> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {

        // Both branches pass a fixed message rather than the throwable's own message; code 6
        // applies only when handledNetworkError returns true.
        if (SDKWrapper.getInstance().handledNetworkError(throwable)) {
            LoginManager.getInstance().loginFailed(6, "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        } else {
            LoginManager.getInstance().loginFailed(2, "\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        }
    }

    @Override
    public void onNext(JSONObject jsonObject) {
//        取出json对象里面的result object再获取其中的code，为0时用其中的token登录。

        try {


            Log.i("SubscriberPro", "onNext");
            // getJSONObject, getInt and getString throw JSONException when a key is missing or has
            // the wrong type, and the catch turns that into code 2.
            JSONObject result = jsonObject.getJSONObject("result");


            if (result.getInt("code") == 0) {
                String token = result.getString("token");



                // No scheduler is set on this second request, so it runs wherever the returned
                // Observable itself runs.
                LoginNetMsgCenter.getInstance().loginByToken(
                        SDKWrapper.getInstance().getContext(), token).subscribe(new SubscriberLoginImp());

            } else {
                // The whole answer, not just its result object, is sent as the failure message.
                LoginManager.getInstance().loginFailed(2, jsonObject.toString());
            }


        } catch (JSONException e) {
            e.printStackTrace();
            LoginManager.getInstance().loginFailed(2, e.getLocalizedMessage());
        }
    }
}
