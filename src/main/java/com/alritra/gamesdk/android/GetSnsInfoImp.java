/*
 * A hook that, instead of logging in, gives the third-party identity to the caller's callback as
 * an SnsInfo. It then puts a plain login hook back on SDKSnsLogin, so only one identity is
 * diverted.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;

/**
 * Hook that hands the third-party identity to its callback instead of logging in; the instance is for one use.
 */
public class GetSnsInfoImp implements SnsCallbackHook {
    private String loginType;
    private HashMap<String, String> extras;
    private SDKCallBack<SnsInfo> callback;

    public GetSnsInfoImp(String loginType, HashMap<String, String> extras, SDKCallBack<SnsInfo> callback) {
        this.loginType = loginType;
        this.extras = extras;
        this.callback = callback;
    }

    @Override
    public void snsLogin(String snsId, String snsOthers, Bundle data, SDKCallBack.Sns listener) {
        SnsInfo info = new SnsInfo();
        // The identity as LoginBySnsIdImp sends it, so that v2LoginBySnsInfo can log in with it.
        info.indentity = AlriTraUtil.desEncodeString(snsId);
        // The ids map is always created, and it gets "snsToken" only when the SDK passed extra
        // data.
        info.ids = new HashMap<>();
        if (snsOthers != null) {
            info.ids.put("snsToken", snsOthers);
        }
        // Restored before the callback runs, so the next identity is logged in with this hook's
        // login type and extras.
        SDKSnsLogin.getIns().setSnsCallbackHook(new LoginBySnsIdImp(loginType, extras));
        // Code 0, with the login type as the message.
        callback.call(0, info, loginType);
    }
}
