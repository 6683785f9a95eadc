/*
 * Bridges the game engine and the SDK. runCmd parses a command's JSON, copies its keys into a map
 * and hands the map to the object registered under "cmd". Results come back later through
 * sendToEngine, which SNSWrapper's callbacks call with the same names as the registry keys.
 * setEngine must run before any result is sent.
 */
package com.alritra.nativeIO;

import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game engine calls: a command as JSON text ("cmd" and the keys its Run* class reads) in,
 * each result back to the Engine the game set, as {"cmd":…,"code":…,"msg":…}.
 */
public class NativeIO {
    public interface Engine {
        void onResult(String result);
    }

    /**
     * Filled once in the static block; lookup is by exact, case-sensitive name.
     */
    private static final Map<String, RunCmd> CMDS = new HashMap<>();
    private static Engine sEngine;

    static {
        CMDS.put("LoginGuest", new RunLoginGuest());
        CMDS.put("LoginWithPassword", new RunLoginWithPassword());
        CMDS.put("LoginWithTyId", new RunLoginWithTyId());
        CMDS.put("LoginWithToken", new RunLoginWithToken());
        CMDS.put("LoginWithCode", new RunLoginWithCode());
        CMDS.put("GetVerifyCode", new RunGetVerifyCode());
        CMDS.put("ResetPassword", new RunResetPassword());
        CMDS.put("GetBindCode", new RunGetBindCode());
        CMDS.put("V2LoginByType", new RunV2LoginByType());
        CMDS.put("BindBySnsId", new RunBindBySnsId());
        CMDS.put("GetGameConfig", new RunGetGameConfig());
        CMDS.put("GetLoginData", new RunGetLoginData());
        CMDS.put("ThirdExit", new RunThirdExit());
        CMDS.put("V2Charge", new RunV2Charge());
        CMDS.put("V2Consume", new RunV2Consume());
    }

    public static void setEngine(Engine engine) {
        sEngine = engine;
    }

    public static void runCmd(String cmdJson) throws JSONException {
        // Text that is not a JSON object throws JSONException here, and the engine then gets no
        // reply.
        JSONObject json = new JSONObject(cmdJson);
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values keep their JSON types, so nested objects stay JSONObject and numbers stay
            // numbers.
            map.put(key, json.get(key));
        }
        RunCmd cmd = CMDS.get(json.optString("cmd"));
        if (cmd == null) {
            // An absent or unregistered "cmd" gets code -1, and nothing runs.
            sendToEngine(json.optString("cmd"), -1, "unknown cmd");
            return;
        }
        cmd.run(map);
    }

    public static void sendToEngine(String cmd, int code, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("cmd", cmd);
            result.put("code", code);
            // A null msg removes the key, so the engine then sees no "msg" field.
            result.put("msg", msg);
        } catch (JSONException e) {
            Log.i(RunCmd.TAG, e.toString());
        }
        Log.i(RunCmd.TAG, "to engine: " + result);
        // With no engine set, sEngine is null and this line throws NullPointerException.
        sEngine.onResult(result.toString());
    }
}
