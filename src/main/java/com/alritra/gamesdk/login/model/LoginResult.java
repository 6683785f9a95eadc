/*
 * Parses a server login answer into public fields and keeps the "result" object whole as userInfo.
 */
package com.alritra.gamesdk.login.model;

import org.json.JSONObject;

/**
 * A login answer of the server: {"result":{"code":…,"userId":…,…}}.
 */
public class LoginResult {
    /**
     * Stays -1 unless parse finds a "result" object that has a code, so an answer without one
     * counts as failed.
     */
    private int code = -1;
    private String json;
    public String userId = "";
    public String userName = "";
    public String token;
    public String userPwd;
    /**
     * The answer's "result" object, whose user fields the device stores.
     */
    public JSONObject userInfo = new JSONObject();

    public LoginResult parse(JSONObject jsonObject) {
        // The raw text is kept even when there is no "result" object.
        json = jsonObject.toString();
        JSONObject result = jsonObject.optJSONObject("result");
        if (result != null) {
            userInfo = result;
            code = result.optInt("code", -1);
            // optString gives "" for missing fields, so after a parse that found "result" none of
            // these four fields is null.
            userId = result.optString("userId");
            userName = result.optString("userName");
            token = result.optString("token");
            userPwd = result.optString("userPwd");
        }
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getJson() {
        return json;
    }
}
