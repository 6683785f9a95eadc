/*
 * Turns the engine's commands into LoginApiImpl, PayApiImpl and ThirdSDKManager calls, each given
 * a callback that forwards the code and message to NativeIO.sendToEngine under a fixed command
 * name. Login commands share one listener whose name is set just before the call, while other
 * commands get a fresh callback that holds its own name. The names match NativeIO's command keys,
 * so the engine can pair each result with its request.
 */
package com.alritra.libs.game.SNS;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.loginimpl.LoginApiImpl;
import com.alritra.gamesdk.pay.payimpl.PayApiImpl;
import com.alritra.nativeIO.NativeIO;

import java.util.HashMap;

/**
 * The engine's commands as SDK calls. Every result goes back to the engine with its command's name.
 */
public class SNSWrapper {
    private static SNSWrapper _ins = null;

    /**
     * Created on the first call and reused, so every caller shares mLoginCmd.
     */
    public static SNSWrapper getInstance() {
        if (_ins == null) {
            _ins = new SNSWrapper();
        }
        return _ins;
    }

    /**
     * Written by login() for each login command and read when mLoginListener fires.
     */
    private String mLoginCmd = "";
    // One listener for every login command, so that the login listeners hold it once; it reports
    // under the name of the login command sent last.
    private final SDKCallBack.Login mLoginListener = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            NativeIO.sendToEngine(mLoginCmd, code, msg);
        }
    };

    /**
     * The argument is evaluated before the LoginApiImpl call starts, so the name is already set
     * before any result for this command can arrive.
     */
    private SDKCallBack.Login login(String cmd) {
        mLoginCmd = cmd;
        return mLoginListener;
    }

    /**
     * A new callback per call that holds its own name, so overlapping account commands keep their
     * names apart.
     */
    private SDKCallBack.Base1 base1(final String cmd) {
        return new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String msg) {
                NativeIO.sendToEngine(cmd, code, msg);
            }
        };
    }

    // The engine gets the data when there is some, else the message.
    private SDKCallBack<String> pay(final String cmd) {
        return new SDKCallBack<String>() {
            @Override
            public void call(int code, String data, String msg) {
                // E.g. a charge answered with data sends that data; when data is null the msg goes
                // instead, under the same code.
                NativeIO.sendToEngine(cmd, code, data != null ? data : msg);
            }
        };
    }

    /**
     * Copies the engine's strings unchanged, so prices and counts stay text; clientId is left
     * unset for v2Consume to add.
     */
    private PayEventData.PayReq payReq(String productId, String productName, String productPrice, String userId, String gameId, String productCount) {
        PayEventData.PayReq payReq = new PayEventData.PayReq();
        payReq.productId = productId;
        payReq.productName = productName;
        payReq.productPrice = productPrice;
        payReq.userId = userId;
        payReq.gameId = gameId;
        payReq.productCount = productCount;
        return payReq;
    }

    public void LoginGuest() {
        LoginApiImpl.getIns().v2LoginGuest(login("LoginGuest"));
    }

    public void LoginWithPassword(String mobile, String password, String userid) {
        LoginApiImpl.getIns().v2LoginWithPassword(mobile, password, userid, login("LoginWithPassword"));
    }

    public void LoginWithTyId(String id, String password) {
        LoginApiImpl.getIns().v2LoginWithTyId(id, password, login("LoginWithTyId"));
    }

    public void LoginWithToken(String token) {
        LoginApiImpl.getIns().v2LoginWithToken(token, login("LoginWithToken"));
    }

    public void LoginWithCode(String mobile, String smsCode) {
        LoginApiImpl.getIns().v2LoginWithCode(mobile, smsCode, login("LoginWithCode"));
    }

    public void getVerifyCode(String mobile, String whatfor, String userId) {
        LoginApiImpl.getIns().v2GetVerifyCode(mobile, whatfor, userId, base1("GetVerifyCode"));
    }

    public void resetPassword(String mobileNum, String password, String smsCode) {
        LoginApiImpl.getIns().v2ResetPassword(mobileNum, password, smsCode, base1("ResetPassword"));
    }

    public void getBindCode(String mobileNum, String password, String userId) {
        LoginApiImpl.getIns().v2GetBindCode(mobileNum, userId, password, base1("GetBindCode"));
    }

    public void BindBySnsId(String userId, String passwd, String sdkName, HashMap<String, String> userData) {
        LoginApiImpl.getIns().v2BindBySnsId(userId, passwd, sdkName, userData, base1("BindBySnsId"));
    }

    public void V2LoginWithType(String sdkName, HashMap<String, String> userData, boolean refresh) {
        // Reports under "V2LoginByType", the name NativeIO registers, not under this method's
        // name.
        LoginApiImpl.getIns().v2LoginWithType(sdkName, userData, refresh, login("V2LoginByType"));
    }

    public void getGameConfig() {
        LoginApiImpl.getIns().v2GetGameConfig(base1("GetGameConfig"));
    }

    public void getLoginData() {
        LoginApiImpl.getIns().v2GetLoginData(base1("GetLoginData"));
    }

    public void thirdExit(String sdkName) {
        // exit reports whether a third SDK's exit began, and only then does the Exit callback send
        // the SDK's code with msg "exit".
        boolean started = ThirdSDKManager.getIns().exit(sdkName, new SDKCallBack.Exit() {
            @Override
            public void callback(int code) {
                NativeIO.sendToEngine("ThirdExit", code, "exit");
            }
        });
        if (!started) {
            // Otherwise the engine hears at once, e.g. sdkName "abc" gives code 1 with "no third
            // SDK abc".
            NativeIO.sendToEngine("ThirdExit", 1, "no third SDK " + sdkName);
        }
    }

    public void v2Charge(String productId, String productName, String productPrice, String userId, String gameId, String productCount) {
        // Charge sends no clientId; only the consume path sets one.
        PayApiImpl.getIns().v2Charge(payReq(productId, productName, productPrice, userId, gameId, productCount), pay("V2Charge"));
    }

    public void v2Consume(String productId, String productName, String productPrice, String userId, String gameId, String productCount, String clientId) {
        PayEventData.PayReq payReq = payReq(productId, productName, productPrice, userId, gameId, productCount);
        // Set after payReq() because that helper has no clientId parameter;
        // PayNetMsgCenter.consume sends it.
        payReq.clientId = clientId;
        PayApiImpl.getIns().v2Consume(payReq, pay("V2Consume"));
    }
}
