/*
 * Logs in with a third-party (SNS) account once the SNS step yields its identity. The snsId, after
 * AlriTraUtil.desEncodeString, and snsOthers go to LoginNetMsgCenter.LoginBySnsId along with an
 * optional tyId and password taken from extras. Results arrive on the main thread, and errors
 * reach the listener as code 1. A parsed answer goes to the listener first, and
 * LoginManager.parseLoginResult completes the login when there is no listener or when the listener
 * returns 18.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 使用三方登录方式进行登录 如weixin qq sina
 */

public class LoginBySnsIdImp implements SnsCallbackHook {
    private String typeName;
    /**
     * May be null; only the keys tyId and tyPwd are read from it.
     */
    private HashMap<String ,String >extras;
    public LoginBySnsIdImp(String typeName, HashMap<String ,String >extras){

        this.typeName = typeName;
        this.extras = extras;
    }
    @Override
    public void snsLogin(String snsId, String snsOthers, Bundle data, final SDKCallBack.Sns listener) {

        // Both stay null when extras is null or lacks the key, and are then sent as null.
        String tyId = null;
        String pwd = null;
        if(null != extras){
            if(extras.containsKey("tyId")){

                tyId = extras.get("tyId");
            }
            if(extras.containsKey("tyPwd")){

                pwd = extras.get("tyPwd");
            }
        }
        // Only snsId goes through AlriTraUtil.desEncodeString; snsOthers is sent as given.
        LoginNetMsgCenter.getInstance().LoginBySnsId(SDKWrapper.getInstance().getContext() ,AlriTraUtil.desEncodeString( snsId) ,snsOthers ,tyId ,pwd)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {

            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {


                        SDKWrapper.getInstance().handledNetworkError(throwable);
                        if(null != listener){

                            // toString gives the exception's class name followed by its message,
                            // not the localized message alone.
                            listener.callback( 1 ,throwable.toString());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // A null answer is dropped, so neither the listener nor LoginManager hears
                        // of it.
                        if (jsonObject != null) {

                            LoginResult result =  new LoginResult().parse(jsonObject);
                            String resultString = result.getJson();
                            if(null != listener){

                                // The listener's return value decides whether the SDK finishes the
                                // login itself; any value other than 18 leaves the result with the
                                // listener.
                                if(listener.callback(result.getCode() ,resultString) == 18 ){

                                    LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), resultString, null);
                                }
                            }
                            else {

                                LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), resultString, null);
                            }

                        }
                    }
                });
    }

}
