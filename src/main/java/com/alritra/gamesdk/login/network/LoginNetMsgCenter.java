/*
 * Builds every login and account request to the SDK server. Each named method turns its arguments
 * into key/value pairs for post, which adds appId and clientId, posts the fields to a path under
 * the base URL and returns an Observable of the parsed JSON answer. The Retrofit UserService is
 * built on first use and rebuilt whenever SDKWrapper's server URL changes, so init must run first.
 * Requests that identify the device send a random id that is made on first use and kept in a
 * preferences file of its own.
 */
package com.alritra.gamesdk.login.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The login and account requests to the SDK server, at the base URL SDKWrapper was inited with.
 * Every request runs on an io thread, whichever thread subscribes.
 */
public class LoginNetMsgCenter {
    private static LoginNetMsgCenter _ins = null;

    public static LoginNetMsgCenter getInstance() {
        if (_ins == null) {
            _ins = new LoginNetMsgCenter();
        }
        return _ins;
    }

    /**
     * The URL the current service was built for, compared on each call to tell when to rebuild.
     */
    private String mBaseUrl;
    private UserService mUserService;

    /**
     * synchronized, so that callers on different threads do not build two services for one URL.
     */
    public synchronized UserService getUserService() {
        String baseUrl = SDKWrapper.getInstance().getServerUrl();
        if (mUserService == null || !baseUrl.equals(mBaseUrl)) {
            mBaseUrl = baseUrl;
            mUserService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                            return new Converter<ResponseBody, JSONObject>() {
                                @Override
                                public JSONObject convert(ResponseBody body) throws IOException {
                                    try {
                                        return new JSONObject(body.string());
                                    } catch (JSONException e) {
                                        // A body that is not JSON becomes an IOException, which
                                        // SDKWrapper.handledNetworkError treats as a network
                                        // failure.
                                        throw new IOException(e);
                                    }
                                }
                            };
                        }
                    })
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(UserService.class);
        }
        return mUserService;
    }

    /**
     * Posts the app's ids and the given key/value pairs to path; a null value is left out.
     */
    public Observable<JSONObject> post(String path, String... keyValues) {
        // Built fresh for each request. appId and clientId go in first, so a caller's pair with
        // the same key overwrites them.
        Map<String, String> fields = new HashMap<>();
        fields.put("appId", SDKWrapper.getInstance().getAppId());
        fields.put("clientId", SDKWrapper.getInstance().getClientId());
        // Pairs are read two at a time, and an odd trailing key has no value and is dropped; e.g.
        // ("a","1","b",null,"c") sends only a=1 besides the ids.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                fields.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return getUserService().post(path, fields);
    }

    /**
     * This device's id, made once and kept.
     */
    private String deviceId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("alritra_device", Context.MODE_PRIVATE);
        // Written on the first call; apply updates the in-memory preferences at once, so the read
        // below sees the new id.
        if (!prefs.contains("deviceId")) {
            prefs.edit().putString("deviceId", UUID.randomUUID().toString()).apply();
        }
        return prefs.getString("deviceId", null);
    }

    public Observable<JSONObject> BindBySnsId(Context ctx, String snsId, String snsOthers, String userId, String passwd) {
        // A null snsOthers or passwd is left out of the request rather than sent empty.
        return post("sns/bind", "snsId", snsId, "snsOthers", snsOthers, "userId", userId, "passwd", passwd);
    }

    public Observable<JSONObject> LoginBySnsId(Context ctx, String snsId, String snsOthers, String tyId, String pwd) {
        // Only the requests that identify the device call deviceId, and the first of them creates
        // the id.
        return post("sns/login", "snsId", snsId, "snsOthers", snsOthers, "tyId", tyId, "pwd", pwd, "deviceId", deviceId(ctx));
    }

    public Observable<JSONObject> requestBindTyIDCode(Context ctx, String mobile, String userId, String pwd) {
        return post("user/bindmobile", "mobile", mobile, "userId", userId, "pwd", pwd);
    }

    public Observable<JSONObject> v6sendBindCode(String mobile, String type) {
        return post("sms/send", "phone", mobile, "whatFor", type);
    }

    public Observable<JSONObject> deviceAccountExistCheck(Context ctx) {
        return post("device/check", "deviceId", deviceId(ctx));
    }

    public Observable<JSONObject> accountExistCheck(Context ctx, String key) {
        return post("account/check", "key", key);
    }

    public Observable<JSONObject> listUserByToken(Context ctx, String token) {
        return post("user/list", "token", token);
    }

    public Observable<JSONObject> setPwdByVerifyCode(Context ctx, ViewEventData.LoginClick data) {
        // Fields of the LoginClick that are null, e.g. a missing password, are not sent.
        return post("user/resetpwd", "account", data.account, "password", data.password, "smsCode", data.smsCode);
    }

    public Observable<JSONObject> checkSmsVerifyCode(Context ctx, ViewEventData.LoginClick data) {
        return post("sms/check", "account", data.account, "smsCode", data.smsCode, "deviceId", deviceId(ctx));
    }

    public Observable<JSONObject> tyIdLogin(String userId, String passwd) {
        return post("user/tyid", "userId", userId, "passwd", passwd);
    }

    public Observable<JSONObject> loginByToken(Context ctx, String token) {
        return post("user/token", "token", token);
    }

    public Observable<JSONObject> loginGuest(Context ctx) {
        // A guest login is tied to this device's id alone.
        return post("user/guest", "deviceId", deviceId(ctx));
    }
}
