/*
 * Two hooks: one for a failed login with code and message, one for parsing login data.
 */
package com.alritra.gamesdk.login;

import android.content.Context;

public interface APILoginCallbackHook {
    void loginFailedCustomAPI(int errorCode, String errorMessage) ;
    void parseLoginResultCustomAPI(Context context, String loginData, String gameProperties) ;
}
