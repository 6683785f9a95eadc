/*
 * One strategy for an identity that a third-party SDK returns; SDKSnsLogin holds the current one.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * What the SDK does with a third-party identity: log in with it, bind it, or hand it on.
 */
public interface SnsCallbackHook {
    void snsLogin(String snsId, String snsOthers, Bundle data, SDKCallBack.Sns listener);
}
