/*
 * Binds a third-party (SNS) account to an existing user. When the SNS step delivers snsId and
 * snsOthers, they go to LoginNetMsgCenter.BindBySnsId together with the stored userId and passwd,
 * and the outcome is reported to the callback given at construction. Whether the request ends in
 * an error or an answer, SDKSnsLogin's hook is then replaced by a LoginBySnsIdImp with no type or
 * extras. So this binding hook handles a single SNS result, and later results go through plain SNS
 * login.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindBySnsIdImp implements SnsCallbackHook {

    /**
     * These are the credentials of the account the SNS identity is bound to, passed unchanged to
     * BindBySnsId.
     */
    private String userId , passwd;
    private SDKCallBack.Base1 callback;
    public BindBySnsIdImp(String userId, String passwd, SDKCallBack.Base1 callback){

        this.userId = userId;
        this.passwd = passwd;
        this.callback = callback;
    }
    @Override
    public void snsLogin(String snsId, String snsOthers, Bundle data, final SDKCallBack.Sns listener) {
        // Subscription to the request happens on the IO scheduler, while onNext and onError run on
        // the main thread.
        LoginNetMsgCenter.getInstance().BindBySnsId(SDKWrapper.getInstance().getContext() ,snsId ,snsOthers, userId, passwd)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                        // An error is reported as code 1 with the throwable's localized message,
                        // which may be null.
                        SDKWrapper.getInstance().handledNetworkError(throwable);
                        if(null != callback){

                            callback.callback( 1 ,throwable.getLocalizedMessage());
                        }
                        SDKSnsLogin.getIns().setSnsCallbackHook(new LoginBySnsIdImp(null,null));
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {

                            // The code that LoginResult parses and its JSON form are passed on as
                            // they are, so success or failure is whatever that code says.
                            LoginResult result =  new LoginResult().parse(jsonObject);
                            String resultString = result.getJson();
                            if(null != callback){

                                callback.callback(result.getCode() ,resultString);
                            }

                        } else {


                            callback.callback( 1 ,"result json is null");
                        }
                        SDKSnsLogin.getIns().setSnsCallbackHook(new LoginBySnsIdImp(null,null));
                    }
                });
    }
}
