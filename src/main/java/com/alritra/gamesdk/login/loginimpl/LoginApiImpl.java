/*
 * Implements the login API as one shared instance that passes each call on to the SDK's login,
 * network and storage helpers and reports back through callbacks. Third-party flows (login, bind,
 * fetching SNS info) first install a hook on SDKSnsLogin, and for login also register the listener
 * with SDKCallBacks, before LoginManager.thirdLogin starts authorization. Account, id, code, token
 * and guest logins register the listener and hand the network Observable to a shared subscriber
 * object that processes the login result. Query methods subscribe to a LoginNetMsgCenter
 * Observable and turn its error or JSON result into a numeric code plus a text payload. Stored
 * login records are reshaped into one fixed key layout by convertUserInfo before being returned.
 */
package com.alritra.gamesdk.login.loginimpl;

import android.app.Activity;
import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.android.BindBySnsIdImp;
import com.alritra.gamesdk.android.GetSnsInfoImp;
import com.alritra.gamesdk.android.LoginBySnsIdImp;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.ILoginApi;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.SubscriberLoginImp;
import com.alritra.gamesdk.login.SubscriberPro;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class LoginApiImpl implements ILoginApi {

    /**
     * Shared instance; it stays null until the first getIns call creates it.
     */
    private static LoginApiImpl _ins = null;

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static LoginApiImpl getIns() {
        if (_ins == null) {
            _ins = new LoginApiImpl();
        }
        return _ins;
    }

    public void init() {

    }

    @Override
    public boolean v2ValidationPayType(TyEnum.EPayType payType, Activity activity) {
        SDKLog.i("LoginApiImpl v2ValidationPayType");
        return LoginManager.getInstance().checkPayType(payType, activity);
    }

    @Override
    public void v2LoginWithType(String loginType, HashMap<String, String> extras, boolean ignoreLoginWhileSdkExist, SDKCallBack.Login loginCallback) {
        SDKLog.i("LoginApiImpl v2LoginWithType begin");
        {// 注册登录回调
            // The listener and the SNS hook are both installed before thirdLogin is called, so
            // they are already in place when authorization starts.
            SDKCallBacks.getIns().addLoginListener(loginCallback);
            SDKSnsLogin.getIns().setSnsCallbackHook(new LoginBySnsIdImp(loginType, extras));
        }
        // thirdLogin returns false when it cannot start authorization for this login type; the
        // failure is then reported through LoginManager.loginFailed instead of through
        // loginCallback directly.
        if (!LoginManager.getInstance().thirdLogin(SDKWrapper.getInstance().getContext(), loginType, extras, ignoreLoginWhileSdkExist)) {
            LoginManager.getInstance().loginFailed("拉起三方授权失败，登录方式不合法");
        }
        SDKLog.i("LoginApiImpl v2LoginWithType end");
    }

    @Override
    public void v2BindBySnsId(String userId, String passwd, String loginType, HashMap<String, String> exts, SDKCallBack.Base1 callBack) {
        SDKLog.i("LoginApiImpl v2BindBySnsId begin");
        SDKSnsLogin.getIns().setSnsCallbackHook(new BindBySnsIdImp(userId,passwd, callBack));
        // Unlike v2LoginWithType, no login listener is registered here and
        // ignoreLoginWhileSdkExist is always true; a failure to start authorization still goes to
        // LoginManager.loginFailed and not to callBack.
        if (!LoginManager.getInstance().thirdLogin(SDKWrapper.getInstance().getContext(), loginType, exts, true)) {
            LoginManager.getInstance().loginFailed("拉起三方授权失败，登录方式不合法");
        }
        SDKLog.i("LoginApiImpl v2BindBySnsId end");
    }

    @Override
    public List<String> v2GetRegistLoginTypes() {
        SDKLog.i("LoginApiImpl v2GetRegistLoginTypes:" );
        return ThirdSDKManager.getIns().getAllLoginTypes();
    }

    @Override
    public void v2GetVerifyCode(String phone, String whatFor, String userId, final SDKCallBack.Base1 callBack) {
        SDKLog.i("LoginApiImpl v2GetVerifyCode:");
        // The response passes through TyTransformer's JSON transformer before it reaches the
        // subscriber below.
        LoginNetMsgCenter.getInstance().getUserService()
                .getSmsLoginVerifyCode(SDKWrapper.getInstance().getAppId(), SDKWrapper.getInstance().getClientId(), phone, whatFor, userId)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(SDKWrapper.getInstance().getContext()))
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.callback(1, e.getMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        callBack.callback(0, jsonObject.toString());
                    }
                });
    }

    @Override
    public void v2GetBindCode(String mobile, String userId,String pwd, final SDKCallBack.Base1 callBack) {
        LoginNetMsgCenter.getInstance().requestBindTyIDCode(SDKWrapper.getInstance().getContext(), mobile, userId, pwd)
                .subscribe(
                        new Subscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors here are reported as -1, not the 1 used by most other
                                // query methods in this class.
                                callBack.callback(-1, e.getMessage());
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {
                                callBack.callback(0, jsonObject.toString());
                            }
                        }
                );
    }

    @Override
    public void v2SendBindCode(String mobile, String type, final SDKCallBack.Base1 callBack) {
        LoginNetMsgCenter.getInstance().v6sendBindCode(mobile, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // In this method an error is reported as 0 with e.toString(), and
                                // a result as 1 with the JSON text, so callers must read the codes
                                // the opposite way from the other Base1 methods here.
                                callBack.callback(0, e.toString());
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {
                                callBack.callback(1, jsonObject.toString());
                            }
                        }
                );
    }

    @Override
    public void v2GetGameConfig(SDKCallBack.Base1 callBack) {
        LightModeHelper.getInstance().getLoginConfig(callBack);
    }

    @Override
    public void v2CheckDevice(Context ctx, final SDKCallBack.Base1 callback) {
        LoginNetMsgCenter.getInstance().deviceAccountExistCheck(ctx)
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.callback(1, e.getMessage());
                        }

                        @Override
                        public void onNext(JSONObject json) {
                            // The code passed on is the response's "code" field; optInt yields 0
                            // when that field is missing or not a number.
                            callback.callback(json.optInt("code"), json.toString());
                        }
                    }
                );
    }

    @Override
    public void v2CheckMobile(String strValue, final SDKCallBack.Base1 callback) {
        LoginNetMsgCenter.getInstance().accountExistCheck(SDKWrapper.getInstance().getContext(), "mobile:" + strValue).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.callback(1, e.getMessage());
            }

            @Override
            public void onNext(JSONObject json) {
                callback.callback(0, json.toString());
            }
        });
    }

    @Override
    public void v2ListUserByToken(String token, final SDKCallBack.Base1 callback) {
        LoginNetMsgCenter.getInstance().listUserByToken(SDKWrapper.getInstance().getContext(), token).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.callback(1, e.getMessage());
            }

            @Override
            public void onNext(JSONObject json) {
                callback.callback(0, json.toString());
            }
        });
    }

    @Override
    public void v2ResetPassword(String strAccount, String strNewPassword, String strSmsCode, final SDKCallBack.Base1 callBack) {
        ViewEventData.LoginClick data = new ViewEventData.LoginClick();
        data.smsCode = strSmsCode;
        data.password = strNewPassword;
        data.account = strAccount;
        LoginNetMsgCenter.getInstance().setPwdByVerifyCode(SDKWrapper.getInstance().getContext(), data).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.callback(1, e.getMessage());
            }

            @Override
            public void onNext(JSONObject json) {
                callBack.callback(0, json.toString());
            }
        });
    }

    @Override
    public void v2CheckSmsVerifyCode(String strAccount, String strSmsVerifyCode, final SDKCallBack.Base1 callBack) {
        ViewEventData.LoginClick data = new ViewEventData.LoginClick();
        data.smsCode = strSmsVerifyCode;
        data.account = strAccount;
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(SDKWrapper.getInstance().getContext(), data).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callBack.callback(1, e.getMessage());
            }

            @Override
            public void onNext(JSONObject json) {
                callBack.callback(0, json.toString());
            }
        });
    }

    @Override
    public void v2LastUserInfo(final SDKCallBack.Base1 callBack) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String loginData = LightModeHelper.getInstance().getLoginData();
                JSONObject last = null;
                try {
                    // For times 5, 9, 9 the record at index 1 is kept, because only a strictly
                    // larger time replaces the current choice, so ties keep the earlier record.
                    JSONArray array = new JSONArray(loginData);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        if (last == null) {
                            last = jsonObject;
                        }
                        // getInt throws when a record has no numeric "time"; the catch below then
                        // drops the whole result.
                        int lastTime = last.getInt("time");
                        int currTime = jsonObject.getInt("time");
                        if (lastTime < currTime) {
                            last = jsonObject;
                        }
                    }
                    if (last != null) {
                        JSONObject result = convertUserInfo(last);
                        subscriber.onNext(result.toString());
                        return;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Reached on an empty array, a parse error or a conversion error; the callback
                // then gets code 0 with a null string, not an error code.
                subscriber.onNext(null);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.callback(1, e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        callBack.callback(0, s);
                    }
                });
    }

    @Override
    public void v2GetLoginData(final SDKCallBack.Base1 callBack) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // When isForCP is true no local data is read, and the callback receives code 1
                // with "msg is null".
                if (!SDKWrapper.getInstance().isForCP()) {
                    String data = LocalDataManager.getIns().getLocalLoginData();
                    subscriber.onNext(data);
                } else {
                    subscriber.onNext(null);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.callback(1, e.getMessage());
            }

            @Override
            public void onNext(String msg) {
                if (msg != null) {
                    JSONArray ret = new JSONArray();
                    try {
                        JSONArray array = new JSONArray(msg);
                        for (int i = 0; i < array.length(); i++) {
                            // Each record is converted on its own; a record that throws, for
                            // example one with no "token", is left out and the rest are still
                            // returned.
                            try {
                                JSONObject result = convertUserInfo(array.getJSONObject(i));
                                ret.put(result);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        // If the callback throws on the success call, it is called a second time
                        // with code 1 and that exception's message.
                        try {
                            callBack.callback(0, ret.toString());
                        } catch (Throwable e) {
                            callBack.callback(1, e.getLocalizedMessage());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.callback(1, e.getLocalizedMessage());
                    }
                } else {
                    callBack.callback(1, "msg is null");
                }
            }
        });
    }

    @Override
    public String v2GetLastSuccessLoginType() {
        String sdkId = LocalDataManager.getIns().getLastLoginType();
        return (sdkId != null ? sdkId : "");
    }

    @Override
    public void v2LoginWithPassword(String account, String passwd, String userId, SDKCallBack.Login callBack) {
        {// 注册登录回调
            SDKCallBacks.getIns().addLoginListener(callBack);
            LoginManager.getInstance().saveLoginType("tyAccount");
            SDKWrapper.getInstance().setLastLoginSdk("tyAccount");
        }

        LoginNetMsgCenter.getInstance()
                .getUserService()
                .checkPassword(SDKWrapper.getInstance().getAppId(), SDKWrapper.getInstance().getClientId(), account, passwd, userId)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(SDKWrapper.getInstance().getContext()))
                .subscribe(new SubscriberPro());
    }

    @Override
    public void v2LoginWithTyId(String userId, String passwd, SDKCallBack.Login callBack) {
        SDKCallBacks.getIns().addLoginListener(callBack);
        LoginManager.getInstance().saveLoginType("tyId");
        SDKWrapper.getInstance().setLastLoginSdk("tyId");
        LoginNetMsgCenter.getInstance().tyIdLogin(userId, passwd).subscribe(new SubscriberPro());
    }

    @Override
    public void v2LoginWithCode(String account, String code, SDKCallBack.Login callback) {
        SDKCallBacks.getIns().addLoginListener(callback);
        ViewEventData.LoginClick data = new ViewEventData.LoginClick();
        data.smsCode = code;
        data.account = account;
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(SDKWrapper.getInstance().getContext(), data).subscribe(new SubscriberPro());
    }

    @Override
    public void v2LoginWithToken(String token, SDKCallBack.Login callBack) {
        SDKCallBacks.getIns().addLoginListener(callBack);
        LoginNetMsgCenter.getInstance().loginByToken(SDKWrapper.getInstance().getContext(), token).subscribe(new SubscriberLoginImp());
    }

    @Override
    public void v2LoginGuest(SDKCallBack.Login callBack) {
        SDKCallBacks.getIns().addLoginListener(callBack);
        LoginManager.getInstance().saveLoginType("tyGuest");
        SDKWrapper.getInstance().setLastLoginSdk("tyGuest");
        LoginNetMsgCenter.getInstance()
                .loginGuest(SDKWrapper.getInstance().getContext())
                .subscribe(new SubscriberPro());
    }

    @Override
    public void v2GetSnsInfo(String loginType, HashMap<String, String> extras, boolean ignoreLoginWhileSdkExist, SDKCallBack<SnsInfo> callback) {
        SDKLog.i("login begin");
        SDKSnsLogin.getIns().setSnsCallbackHook(new GetSnsInfoImp(loginType, extras, callback));
        if (!LoginManager.getInstance().thirdLogin(SDKWrapper.getInstance().getContext(), loginType, extras, ignoreLoginWhileSdkExist)) {
            LoginManager.getInstance().loginFailed("拉起三方授权失败，登录方式不合法");
        }
        SDKLog.i("login end");
    }

    @Override
    public void v2LoginBySnsInfo(SnsInfo snsInfo, final SDKCallBack.Login callback) {
        String snsToken = null;
        if (snsInfo.ids != null && snsInfo.ids.containsKey("snsToken")){
            snsToken = snsInfo.ids.get("snsToken");
        }

        LoginNetMsgCenter.getInstance()
                .LoginBySnsId(SDKWrapper.getInstance().getContext(), snsInfo.indentity, snsToken, null, null)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   // The error goes to SDKWrapper.handledNetworkError before the
                                   // callback, and callback may be null here.
                                   SDKWrapper.getInstance().handledNetworkError(e);
                                   if (callback != null) {
                                       callback.callback(1, e.toString());
                                   }
                               }

                               @Override
                               public void onNext(JSONObject json) {
                                   // A null reply is ignored, so the callback is never called for
                                   // it.
                                   if (json != null) {
                                       LoginResult result = new LoginResult().parse(json);
                                       String msg = result.getJson();
                                       if (callback != null) {
                                           // parseLoginResult runs in both branches; with a
                                           // callback it runs first, then the callback gets the
                                           // code parsed by LoginResult and the same JSON text.
                                           LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), msg, null);
                                           callback.callback(result.getCode(), msg);
                                       } else {
                                           LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), msg, null);
                                       }
                                   }
                               }
                           }
                );
    }

    @Override
    public void v2CheckSnsInfo(String snsInfo, final SDKCallBack.Base1 callback) {
        LoginNetMsgCenter.getInstance().accountExistCheck(SDKWrapper.getInstance().getContext(), snsInfo).subscribe(new Observer<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.callback(1, e.toString());
            }

            @Override
            public void onNext(JSONObject json) {
                callback.callback(0, json.toString());
            }
        });
    }

    @Override
    public void v2Logout() {
        SDKLog.i("logout");
        LoginManager.getInstance().v2logout();
    }

    /**
     * Maps a stored record to the key layout callers receive; "id" and "token" are required, since
     * getString throws when either is missing, while each other field falls back on its own.
     */
    private JSONObject convertUserInfo(JSONObject obj) throws Throwable {
        String userId = obj.getString("id");
        String token = obj.getString("token");
        JSONObject result = new JSONObject();
        result.put("token", token);
        try {
            // optString gives "" for a missing field, and parseInt then throws, so the count
            // becomes 0; "12" gives 12 and "abc" gives 0.
            String coins = obj.optString("coins");
            result.put("coinNum", Integer.parseInt(coins));
        } catch (Throwable e) {
            result.put("coinNum", 0);
        }
        try {
            // The stored "juan" value is reported under "couponNum" with the same parse-or-0 rule
            // as the coins.
            String juan = obj.optString("juan");
            result.put("couponNum", Integer.parseInt(juan));
        } catch (Throwable e) {
            result.put("couponNum", 0);
        }
        try {
            // Email and SNS info are looked up by user id in LightModeHelper rather than read from
            // the record.
            String email = LightModeHelper.getInstance().getEmail(userId);
            result.put("email", email);
        } catch (Throwable e) {
            // With org.json, putting a null value removes the key, so "email" is simply absent
            // when the lookup throws.
            result.put("email", null);
        }
        try {
            String picUrl = obj.optString("picUrl");
            result.put("headUrl", picUrl);
        } catch (Throwable e) {
            result.put("headUrl", null);
        }
        try {
            // The stored "pwd" value is passed on under the key "passWord".
            String pwd = obj.optString("pwd");
            result.put("passWord", pwd);
        } catch (Throwable e) {
            result.put("passWord", null);
        }
        try {
            String phone = obj.optString("phone");
            result.put("phone", phone);
        } catch (Throwable e) {
            result.put("phone", null);
        }
        try {
            String snsinfo = LightModeHelper.getInstance().getSnsId(userId);
            result.put("snsInfo", snsinfo);
        } catch (Throwable e) {
            result.put("snsInfo", null);
        }
        // A non-numeric id throws on purpose, so such an entry is never reported with only part
        // of its fields.
        result.put("userId", Integer.parseInt(userId));
        try {
            String name = obj.optString("name");
            result.put("userName", name);
        } catch (Throwable e) {
            result.put("name", null);
        }
        try {
            // When the package name cannot be read, the "package" key is left out and the trace is
            // printed.
            String packageName = SDKWrapper.getInstance().getPackageName();
            result.put("package", packageName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // The login type of the user's last successful login comes from LightModeHelper by
            // user id; on failure the key is left out.
            String source = LightModeHelper.getInstance().getTyUidSource(userId);
            result.put("lastSucLoginType", source);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
