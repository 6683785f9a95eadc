/*
 * Ends every login. A server answer goes through parseLoginResult, which on code 0 keeps the login
 * in SDKWrapper, saves it on the device and tells the SDKCallBacks listeners with code 0; failures
 * go through loginFailed. When the game has set an APILoginCallbackHook, both methods hand their
 * input to the hook and skip all of that. thirdLogin records the login type before handing over to
 * ThirdSDKManager, and v2logout tells the listeners 3, then clears the login.
 */
package com.alritra.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login state: every login outcome ends here and reaches the login listeners, or the game's
 * APILoginCallbackHook when it set one.
 */
public class LoginManager {
    private static LoginManager _ins = null;

    public static LoginManager getInstance() {
        if (_ins == null) {
            _ins = new LoginManager();
        }
        return _ins;
    }

    private APILoginCallbackHook apiLoginCallbackHook;

    /**
     * The game's hook takes login failures and results in place of the default handling; null restores it.
     */
    public void setAPILoginCallbackHook(APILoginCallbackHook hook) {
        apiLoginCallbackHook = hook;
    }

    /**
     * Code 1 is the default failure code.
     */
    public void loginFailed(String msg) {
        loginFailed(1, msg);
    }

    public void loginFailed(int code, String msg) {
        SDKLog.i("loginFailed " + code + ": " + msg);
        // With a hook set, the listeners are not told at all.
        if (apiLoginCallbackHook != null) {
            apiLoginCallbackHook.loginFailedCustomAPI(code, msg);
            return;
        }
        SDKCallBacks.getIns().onLogin(code, msg);
    }

    /**
     * A server code of 0 keeps the login in SDKWrapper, stores it on the device and tells the
     * listeners; any other code fails with 2 and the whole answer.
     */
    public void parseLoginResult(Context context, String loginData, String gameProperties) {
        // The hook takes the raw answer unparsed, so SDKWrapper and the device store are left
        // untouched on this path.
        if (apiLoginCallbackHook != null) {
            apiLoginCallbackHook.parseLoginResultCustomAPI(context, loginData, gameProperties);
            return;
        }
        try {
            // LoginResult keeps the code at -1 when the answer has no "result" object, so such an
            // answer fails below.
            LoginResult result = new LoginResult().parse(new JSONObject(loginData));
            if (result.getCode() != 0) {
                // The whole answer becomes the message; e.g. {"result":{"code":5}} fails with 2
                // and that text.
                loginFailed(2, loginData);
                return;
            }
            SDKWrapper.getInstance().setLoginInfo(result);
            // Saving reads SDKWrapper's last login SDK for the entry's "source".
            LocalDataManager.getIns().saveLogin(result);
        } catch (JSONException e) {
            loginFailed(2, e.getLocalizedMessage());
            return;
        }
        // Listeners get the raw answer text, not the parsed result.
        SDKCallBacks.getIns().onLogin(0, loginData);
    }

    public void saveLoginType(String type) {
        LocalDataManager.getIns().saveLastLoginType(type);
    }

    public void v2logout() {
        // Listeners are told before the login is cleared, so getUid still returns the user while
        // they run.
        SDKCallBacks.getIns().onLogin(3, "logout");
        SDKWrapper.getInstance().setLoginInfo(null);
    }

    /**
     * False when no third SDK has the login type; else starts that SDK's login.
     */
    public boolean thirdLogin(Context context, String loginType, HashMap<String, String> extras, boolean ignoreLoginWhileSdkExist) {
        if (!ThirdSDKManager.getIns().getAllLoginTypes().contains(loginType)) {
            return false;
        }
        // Both the device's last login type and SDKWrapper's last login SDK are set before the
        // login starts, so saveLogin can record this type as the entry's source.
        saveLoginType(loginType);
        SDKWrapper.getInstance().setLastLoginSdk(loginType);
        ThirdSDKManager.getIns().login(loginType);
        return true;
    }

    /**
     * Whether the app that pays with payType is installed.
     */
    public boolean checkPayType(TyEnum.EPayType payType, Activity activity) {
        // The WECAHT pay type checks one package name, and every other pay type checks the other.
        String app = payType == TyEnum.EPayType.WECAHT ? "com.tencent.mm" : "com.eg.android.AlipayGphone";
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // false case.
            activity.getPackageManager().getPackageInfo(app, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
