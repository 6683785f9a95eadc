// Stand-in for the 360 game SDK (a sign-in and billing service that can't be had here). No 360 screen
// opens: each request is answered at once by its intent's function_code. One 360 player is signed in,
// and every login or switch gives a new token of that player's. A pay is answered unpaid unless a
// test sets payAnswer.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class Matrix {
    public static final String UNPAID = "{\"error_code\":1,\"error_msg\":\"not paid\"}";
    /**
     * The callback setActivity kept; the 360 screen fires it with 258 when the player switches account.
     */
    public static CPCallBackMgr.MatrixCallBack callBack;
    /**
     * The answer to a login or switch; null answers a new token.
     */
    public static String loginAnswer;
    public static String payAnswer = UNPAID;
    /**
     * The role reports statEventInfo was given.
     */
    public static final List<HashMap<String, Object>> reports = new ArrayList<>();
    private static final String PLAYER = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    private static int tokens;

    public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack matrixCallBack, boolean debug) {
        callBack = matrixCallBack;
        callBack.execute(activity, 2091, "init");
    }

    public static void initInApplication(Application application) {
        // Nothing to prepare: the stand-in has no service to reach.
    }

    public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
        invokeActivity(activity, intent, callback);
    }

    public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
        switch (intent.getIntExtra("function_code", 0)) {
            case 257:
            case 258:
                callback.onFinished(loginAnswer != null ? loginAnswer
                        : "{\"errno\":0,\"data\":{\"access_token\":\"" + PLAYER + "." + (++tokens) + "\"}}");
                break;
            case 1025:
            case 1035:
            case 1036:
                callback.onFinished(payAnswer);
                break;
            case 2050:
                callback.onFinished("{\"which\":2}");
                break;
            default:
                callback.onFinished("{\"errno\":-1}");
        }
    }

    public static void destroy(Activity activity) {
        callBack = null;
    }

    public static boolean statEventInfo(Context context, HashMap<String, Object> eventParams) {
        reports.add(eventParams);
        return true;
    }
}
