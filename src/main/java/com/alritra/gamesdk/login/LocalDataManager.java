/*
 * Stores the device's logins in the private SharedPreferences file "alritra_sdk": a JSON array
 * under "login_data" with one entry per user id, and the last login type. Every call reads through
 * the context that SDKWrapper was inited with, so init must come first. saveLogin is the only
 * writer of entries, called by LoginManager after a successful login; getLogin and LightModeHelper
 * read them.
 */
package com.alritra.gamesdk.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.LoginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logins stored on this device, one entry a user, and the last login type.
 */
public class LocalDataManager {
    private static final String PREFS = "alritra_sdk";
    private static final String LOGIN_DATA = "login_data";
    private static final String LAST_LOGIN_TYPE = "last_login_type";
    private static LocalDataManager _ins = null;

    public static LocalDataManager getIns() {
        if (_ins == null) {
            _ins = new LocalDataManager();
        }
        return _ins;
    }

    /**
     * Looked up on every call rather than cached, so it follows the context of the latest init.
     */
    private SharedPreferences prefs() {
        return SDKWrapper.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored logins as a JSON array; null when none is stored.
     */
    public String getLocalLoginData() {
        return prefs().getString(LOGIN_DATA, null);
    }

    public String getLastLoginType() {
        return prefs().getString(LAST_LOGIN_TYPE, null);
    }

    public void saveLastLoginType(String type) {
        prefs().edit().putString(LAST_LOGIN_TYPE, type).apply();
    }

    /**
     * The stored entry of userId; throws when there is none.
     */
    public JSONObject getLogin(String userId) throws JSONException {
        JSONArray array = new JSONArray(getLocalLoginData());
        // A linear scan where the first entry whose "id" equals userId wins; an entry without "id"
        // compares as the empty string.
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString("id").equals(userId)) {
                return array.getJSONObject(i);
            }
        }
        throw new JSONException("no login stored for " + userId);
    }

    /**
     * Stores the login in place of the user's earlier entry, with the time in seconds and the login type.
     */
    public void saveLogin(LoginResult login) throws JSONException {
        String data = getLocalLoginData();
        // Nothing stored is treated as an empty array.
        JSONArray old = new JSONArray(data == null ? "[]" : data);
        JSONArray array = new JSONArray();
        // Rebuilding the array without the user's old entry keeps at most one entry per id and
        // moves the new one to the end; e.g. saving A into [A, B] gives [B, A'].
        for (int i = 0; i < old.length(); i++) {
            if (!old.getJSONObject(i).optString("id").equals(login.userId)) {
                array.put(old.getJSONObject(i));
            }
        }
        JSONObject info = login.userInfo;
        JSONObject entry = new JSONObject();
        entry.put("id", login.userId);
        entry.put("token", login.token);
        // Seconds since the epoch, cast to int.
        entry.put("time", (int) (System.currentTimeMillis() / 1000));
        // optString gives "" for any field the server's answer lacks, so every entry has these
        // keys filled.
        entry.put("coins", info.optString("coins"));
        entry.put("juan", info.optString("juan"));
        entry.put("picUrl", info.optString("picUrl"));
        entry.put("pwd", login.userPwd);
        entry.put("phone", info.optString("phone"));
        entry.put("name", login.userName);
        entry.put("email", info.optString("email"));
        entry.put("snsId", info.optString("snsId"));
        // The login type set by the last thirdLogin, or null if none happened.
        entry.put("source", SDKWrapper.getInstance().getLastLoginSdk());
        array.put(entry);
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        prefs().edit().putString(LOGIN_DATA, array.toString()).apply();
    }
}
