/*
 * Keeps the settings from init (context, app and client ids, server URL, mode and texts) and the
 * current login; every other part reads them through getInstance. init must run before anything
 * else. The network calls read the server URL and ids from here, LocalDataManager reads the
 * context, and init ends by starting the third SDKs. LoginManager sets the login after a
 * successful parse, and both logout and a new init clear it.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.gamesdk.util.SDKToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings and the current login. The game inits it once with its Activity.
 */
public class SDKWrapper {
    private static SDKWrapper _ins = null;

    public static SDKWrapper getInstance() {
        if (_ins == null) {
            _ins = new SDKWrapper();
        }
        return _ins;
    }

    private Context mContext;
    private String mAppId;
    private String mClientId;
    private String mServerUrl;
    private TyEnum.ESdkMode mSdkMode;
    private boolean mIsForCP;
    /**
     * Empty until init, which puts the game's own map in its place without copying it.
     */
    private Map<String, String> mStringData = new HashMap<>();
    /**
     * Null while nobody is logged in, and getUid and getUserName return empty strings then.
     */
    private LoginResult mLoginInfo;
    /**
     * The login type of the last third-party login; LocalDataManager saves it as an entry's
     * "source".
     */
    private String mLastLoginSdk;

    /**
     * @param serverUrl  the SDK server's base URL, ending in '/'
     * @param stringData the texts that getStringData returns, "app_name" among them
     */
    public void init(Activity activity, String appId, String clientId, String serverUrl,
                     TyEnum.ESdkMode sdkMode, boolean isForCP, Map<String, String> stringData) {
        // Only the application context is kept, so the Activity is not held after init returns.
        mContext = activity.getApplicationContext();
        mAppId = appId;
        mClientId = clientId;
        mServerUrl = serverUrl;
        mSdkMode = sdkMode;
        mIsForCP = isForCP;
        mStringData = stringData;
        // A new init drops any earlier login.
        mLoginInfo = null;
        // This also creates ThirdSDKManager, whose constructor subscribes it to pay orders.
        ThirdSDKManager.getIns().init(activity);
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    /**
     * Null for any key the game did not pass.
     */
    public String getStringData(String key) {
        return mStringData.get(key);
    }

    public TyEnum.ESdkMode getmSdkMode() {
        return mSdkMode;
    }

    public boolean isForCP() {
        return mIsForCP;
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    public boolean isNetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network or when it is not connected.
        return info != null && info.isConnected();
    }

    /**
     * True for a network failure, which the player is told of with a toast.
     */
    public boolean handledNetworkError(Throwable throwable) {
        // Only an IOException counts. The converter in LoginNetMsgCenter also wraps JSON parse
        // failures in IOException, so a malformed answer is reported here as a network failure
        // too.
        if (throwable instanceof IOException) {
            SDKToast.Toast("网络连接失败，请检查网络");
            return true;
        }
        return false;
    }

    /**
     * The logged-in user's id; empty before login.
     */
    public String getUid() {
        return mLoginInfo == null ? "" : mLoginInfo.userId;
    }

    public String getUserName() {
        return mLoginInfo == null ? "" : mLoginInfo.userName;
    }

    /**
     * Null makes getUid and getUserName return empty strings again.
     */
    public void setLoginInfo(LoginResult loginInfo) {
        mLoginInfo = loginInfo;
    }

    public String getLastLoginSdk() {
        return mLastLoginSdk;
    }

    public void setLastLoginSdk(String lastLoginSdk) {
        mLastLoginSdk = lastLoginSdk;
    }
}
