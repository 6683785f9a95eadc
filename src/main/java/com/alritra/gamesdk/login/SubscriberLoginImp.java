/*
 * Forwards a login request's outcome to LoginManager. The JSON answer is parsed as login data, and
 * an error becomes loginFailed.
 */
package com.alritra.gamesdk.login;

import com.alritra.gamesdk.api.SDKWrapper;

import org.json.JSONObject;

import rx.Subscriber;

public class SubscriberLoginImp extends Subscriber<JSONObject> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        // Code 6 is used when handledNetworkError returns true; otherwise code 2 is used with the
        // throwable's localized message.
        if (SDKWrapper.getInstance().handledNetworkError(throwable)) {
            LoginManager.getInstance().loginFailed(6, "Network connection failed");
        } else {
            LoginManager.getInstance().loginFailed(2, throwable.getLocalizedMessage());
        }

    }

    @Override
    public void onNext(JSONObject jsonObject) {
        LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), jsonObject.toString(), null);
    }
}
