/*
 * Declares the SDK server's form-posted calls for Retrofit, which builds each request from the
 * annotations. Each @Field becomes one form field, and post takes any path together with a map of
 * fields. Retrofit leaves out an @Field whose value is null, but a null value inside the post map
 * makes it throw.
 */
package com.alritra.gamesdk.login.network;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The SDK server's HTTP calls; each answers a JSON object.
 */
public interface UserService {
    @FormUrlEncoded
    @POST("sms/send")
    Observable<JSONObject> getSmsLoginVerifyCode(@Field("appId") String appId, @Field("clientId") String clientId,
                                                 @Field("phone") String phone, @Field("whatFor") String whatFor,
                                                 @Field("userId") String userId);

    @FormUrlEncoded
    @POST("user/password")
    Observable<JSONObject> checkPassword(@Field("appId") String appId, @Field("clientId") String clientId,
                                         @Field("account") String account, @Field("passwd") String passwd,
                                         @Field("userId") String userId);

    /**
     * The path given at call time replaces a fixed one, so one method serves every endpoint that
     * takes plain form fields.
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> post(@Url String path, @FieldMap Map<String, String> fields);
}
