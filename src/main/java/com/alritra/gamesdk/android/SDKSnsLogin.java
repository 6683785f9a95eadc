/*
 * Passes each third-party identity to the one hook set last. That hook starts as a plain login
 * with no type or extras, and each setSnsCallbackHook replaces it for every later identity.
 */
package com.alritra.gamesdk.android;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * Hands a third SDK's identity to the hook set last; a plain login by default.
 */
public class SDKSnsLogin {
    private static SDKSnsLogin _ins = null;

    public static SDKSnsLogin getIns() {
        if (_ins == null) {
            _ins = new SDKSnsLogin();
        }
        return _ins;
    }

    private SnsCallbackHook mHook = new LoginBySnsIdImp(null, null);

    public void setSnsCallbackHook(SnsCallbackHook hook) {
        mHook = hook;
    }

    public void snsLogin(String snsId, SDKCallBack.Sns listener) {
        // This path passes neither extra data nor a Bundle to the hook.
        mHook.snsLogin(snsId, null, null, listener);
    }
}
