/*
 * Tests the 360 channel: login, bind, sns lookup, exit and account switch, driven by engine
 * commands through send or by direct LoginApiImpl calls. Matrix answers each 360 request at once,
 * and its tokens all name one player. StubServer turns that player into a "360_<n>" sns id, with
 * 1001 first in each test's new server. lastReport reads the type of the newest report Matrix got
 * through statEventInfo. SdkTestBase clears those reports and loginAnswer before every test.
 */
package com.alritra;

import static com.alritra.EngineLoginTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.loginimpl.LoginApiImpl;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The 360 channel: login, bind, sns info, exit and account switch, through Qihoo and the 360 stand-in.
 */
public class QihooTest extends SdkTestBase {
    /**
     * The 360 login command shared by the tests. failed360LoginAnswersFailWith2 changes only
     * Matrix.loginAnswer between its sends.
     */
    private static final String LOGIN_360 = "{\"cmd\":\"V2LoginByType\",\"sdkName\":\"360\",\"refresh\":0}";

    /**
     * Matrix.reports is cleared before each test, so calling this before any report throws an
     * index error.
     */
    private Object lastReport() {
        return Matrix.reports.get(Matrix.reports.size() - 1).get("type");
    }

    @Test
    public void login360EndsInLoginStateAndReportsEnterServer() throws Exception {
        // A 360 login is expected to answer code 0 with a "360_" sns id, make that user the SDK's
        // uid, store the login with source "360" and end with an enterServer report.
        JSONObject login = send(LOGIN_360);
        assertEquals(0, login.getInt("code"));
        String userId = result(login).getString("userId");
        assertTrue(result(login).getString("snsId").startsWith("360_"));
        assertEquals(userId, SDKWrapper.getInstance().getUid());
        assertEquals("360", LocalDataManager.getIns().getLogin(userId).getString("source"));
        assertEquals("enterServer", lastReport());
    }

    @Test
    public void unknownLoginTypeFailsWithLoginApiImplsMessage() throws Exception {
        // "weibo" is not a registered login type (only "360" is), so the failure message comes
        // from LoginApiImpl.
        JSONObject login = send("{\"cmd\":\"V2LoginByType\",\"sdkName\":\"weibo\",\"refresh\":1}");
        assertEquals("拉起三方授权失败，登录方式不合法", login.getString("msg"));
    }

    @Test
    public void bindMakesLater360LoginsThatUser() throws Exception {
        // The guest's id and password let the stub server's sns/bind move the 360 id onto the
        // guest, taking it from any user who held it. The next 360 login then finds the guest by
        // that sns id.
        JSONObject guest = result(send("{\"cmd\":\"LoginGuest\"}"));
        JSONObject bind = send("{\"cmd\":\"BindBySnsId\",\"userId\":\"" + guest.getString("userId") + "\",\"passwd\":\""
                + guest.getString("userPwd") + "\",\"sdkName\":\"360\"}");
        assertEquals(0, bind.getInt("code"));
        assertEquals(guest.getString("userId"), result(send(LOGIN_360)).getString("userId"));
    }

    @Test
    public void exitDialogsWhich2TellsTheGameToExit() throws Exception {
        // Matrix answers function code 2050 with which 2. The test expects code 0 and an
        // exitServer report for 360, and code 1 for any other channel.
        JSONObject exit = send("{\"cmd\":\"ThirdExit\",\"sdkName\":\"360\"}");
        assertEquals(0, exit.getInt("code"));
        assertEquals("exitServer", lastReport());
        assertEquals(1, send("{\"cmd\":\"ThirdExit\",\"sdkName\":\"weibo\"}").getInt("code"));
    }

    @Test
    public void checkSnsInfoFollowsThe360Account() throws Exception {
        Got before = new Got();
        // "360:1001" becomes sns id "360_1001" in the stub server's account/check, and no user
        // holds it before login. After login, the part after "360_" (substring(4), e.g. "1001")
        // gives a key that now exists.
        LoginApiImpl.getIns().v2CheckSnsInfo("360:1001", before);
        assertFalse(new JSONObject(await(before).msg).getJSONObject("result").getBoolean("exist"));
        String snsId = result(send(LOGIN_360)).getString("snsId");
        Got after = new Got();
        LoginApiImpl.getIns().v2CheckSnsInfo("360:" + snsId.substring(4), after);
        assertTrue(new JSONObject(await(after).msg).getJSONObject("result").getBoolean("exist"));
    }

    @Test
    public void registLoginTypesAreTheThirdSdks() {
        assertEquals(Arrays.asList("360"), LoginApiImpl.getIns().v2GetRegistLoginTypes());
    }

    @Test
    public void snsInfoThenLoginBySnsInfo() throws Exception {
        final SnsInfo[] info = new SnsInfo[1];
        // info[0] is read right after the call, so the test expects the callback during
        // v2GetSnsInfo. Fetching sns info alone leaves the uid empty.
        LoginApiImpl.getIns().v2GetSnsInfo("360", new HashMap<String, String>(), false, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int code, SnsInfo data, String msg) {
                info[0] = data;
            }
        });
        assertEquals("", SDKWrapper.getInstance().getUid());
        Got login = new Got();
        LoginApiImpl.getIns().v2LoginBySnsInfo(info[0], login);
        assertEquals(0, (int) await(login).code);
        assertEquals(new JSONObject(login.msg).getJSONObject("result").getString("userId"), SDKWrapper.getInstance().getUid());
    }

    @Test
    public void accountSwitchReportsThenLogsInAgain() throws Exception {
        // results.get(before) is the 360 login's own result, so the login made after the switch is
        // the one that follows it.
        int before = results.size();
        send(LOGIN_360);
        // 258 is the code with which Matrix's callback signals an account switch, and Matrix
        // answers the relogin with a new token of the same player. The test expects a second
        // report at once, then after the new login result a third report, enterServer.
        Matrix.callBack.execute(activity, 258, "switch");
        assertEquals(2, Matrix.reports.size());
        await(() -> results.size() > before + 1);
        assertEquals(0, results.get(before + 1).getInt("code"));
        assertEquals(3, Matrix.reports.size());
        assertEquals("enterServer", lastReport());
    }

    @Test
    public void failed360LoginAnswersFailWith2() throws Exception {
        // The text "null" gives the failure message and errno 1 gives the cancel message. For a
        // token with no dot, the stub server finds no 360 player after "360token:" and answers
        // code 1; the engine passes this on as result code 1 under outer code 2, and the uid stays
        // empty.
        Matrix.loginAnswer = "null";
        assertEquals("360登录失败", send(LOGIN_360).getString("msg"));
        Matrix.loginAnswer = "{\"errno\":1}";
        assertEquals("360登录取消", send(LOGIN_360).getString("msg"));
        Matrix.loginAnswer = "{\"errno\":0,\"data\":{\"access_token\":\"notatoken\"}}";
        JSONObject refused = send(LOGIN_360);
        assertEquals(2, refused.getInt("code"));
        assertEquals(1, result(refused).getInt("code"));
        assertEquals("", SDKWrapper.getInstance().getUid());
    }
}
