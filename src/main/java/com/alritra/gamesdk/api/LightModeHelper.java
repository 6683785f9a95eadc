/*
 * Reads for a game that has no UI of its own: the server's game config, posted to "game/config"
 * and returned as JSON text through a callback, and the login entries that LocalDataManager keeps
 * on the device. The getters that take a user id look up that user's stored entry. They throw
 * JSONException when the entry or the field is missing.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * The game's config from the server, and the logins stored on this device.
 */
public class LightModeHelper {
    private static LightModeHelper _ins = null;

    public static LightModeHelper getInstance() {
        if (_ins == null) {
            _ins = new LightModeHelper();
        }
        return _ins;
    }

    /**
     * The callback gets 0 and the JSON answer, or 1 and the error's message. No observeOn is
     * applied, so it runs on the io thread that delivers the answer.
     */
    public void getLoginConfig(final SDKCallBack.Base1 callBack) {
        LoginNetMsgCenter.getInstance().post("game/config").subscribe(new Subscriber<JSONObject>() {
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

    /**
     * A JSON array as text, or null when nothing is stored.
     */
    public String getLoginData() {
        return LocalDataManager.getIns().getLocalLoginData();
    }

    public String getEmail(String userId) throws JSONException {
        return LocalDataManager.getIns().getLogin(userId).getString("email");
    }

    public String getSnsId(String userId) throws JSONException {
        return LocalDataManager.getIns().getLogin(userId).getString("snsId");
    }

    /**
     * The "source" field holds SDKWrapper's last login SDK at the time the entry was saved.
     */
    public String getTyUidSource(String userId) throws JSONException {
        return LocalDataManager.getIns().getLogin(userId).getString("source");
    }
}
