/*
 * Sends commands as JSON text the way the engine would and checks the reply that send returns. A
 * reply has code 0 for success and 2 for a refused login, and its msg holds the server's JSON
 * text, whose "result" object result() extracts. SMS flows read the code the stub issued through
 * server.smsCode, so GetVerifyCode has to go before the command that spends it. Every test uses
 * the same mobile number.
 */
package com.alritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The engine's login and account commands, through NativeIO to the stub server and back.
 */
public class EngineLoginTest extends SdkTestBase {
    private static final String MOBILE = "13800000001";

    /**
     * The server's "result" of an engine result.
     */
    static JSONObject result(JSONObject engineResult) throws Exception {
        return new JSONObject(engineResult.getString("msg")).getJSONObject("result");
    }

    /**
     * Asks for a "login" code with an empty userId, then logs in with the code the stub holds; the
     * reply's result carries userPwd and phone.
     */
    private JSONObject smsLogin() throws Exception {
        send("{\"cmd\":\"GetVerifyCode\",\"mobile\":\"" + MOBILE + "\",\"whatfor\":\"login\",\"userId\":\"\"}");
        return send("{\"cmd\":\"LoginWithCode\",\"mobile\":\"" + MOBILE + "\",\"smsCode\":\"" + server.smsCode(MOBILE) + "\"}");
    }

    private JSONObject passwordLogin(String password) throws Exception {
        return send("{\"cmd\":\"LoginWithPassword\",\"mobile\":\"" + MOBILE + "\",\"password\":\"" + password + "\",\"userid\":\"\"}");
    }

    @Test
    public void guestLoginIsTheSameUserOnTheSameDevice() throws Exception {
        JSONObject first = send("{\"cmd\":\"LoginGuest\"}");
        assertEquals(0, first.getInt("code"));
        assertEquals(result(first).getString("userId"), result(send("{\"cmd\":\"LoginGuest\"}")).getString("userId"));
    }

    @Test
    public void passwordLoginTakesTheRightPasswordOnly() throws Exception {
        // The right password comes from the code login's result; appending "x" to it must be
        // refused with 2.
        String pwd = result(smsLogin()).getString("userPwd");
        assertEquals(0, passwordLogin(pwd).getInt("code"));
        assertEquals(2, passwordLogin(pwd + "x").getInt("code"));
    }

    @Test
    public void tyIdLoginTakesTheRightPasswordOnly() throws Exception {
        JSONObject guest = result(send("{\"cmd\":\"LoginGuest\"}"));
        // The id goes under "alritraId", and the prefix is finished once with the guest's userPwd
        // and once with "wrong".
        String cmd = "{\"cmd\":\"LoginWithTyId\",\"alritraId\":\"" + guest.getString("userId") + "\",\"password\":\"";
        assertEquals(guest.getString("userId"), result(send(cmd + guest.getString("userPwd") + "\"}")).getString("userId"));
        assertEquals(2, send(cmd + "wrong\"}").getInt("code"));
    }

    @Test
    public void tokenLoginIsTheTokensUser() throws Exception {
        JSONObject guest = result(send("{\"cmd\":\"LoginGuest\"}"));
        // The guest's token logs back into the same userId, while a token never issued gives 2.
        JSONObject again = send("{\"cmd\":\"LoginWithToken\",\"token\":\"" + guest.getString("token") + "\"}");
        assertEquals(guest.getString("userId"), result(again).getString("userId"));
        assertEquals(2, send("{\"cmd\":\"LoginWithToken\",\"token\":\"unknown\"}").getInt("code"));
    }

    @Test
    public void verifyCodeIsSent() throws Exception {
        JSONObject sent = send("{\"cmd\":\"GetVerifyCode\",\"mobile\":\"" + MOBILE + "\",\"whatfor\":\"login\",\"userId\":\"\"}");
        assertEquals(0, sent.getInt("code"));
        assertNotNull(server.smsCode(MOBILE));
    }

    @Test
    public void codeLoginRegistersTheMobileAndRefusesAWrongCode() throws Exception {
        JSONObject login = smsLogin();
        assertEquals(0, login.getInt("code"));
        // The code login registers the mobile, so its result names that phone; the made-up code
        // "000000x" gives 2.
        assertEquals(MOBILE, result(login).getString("phone"));
        assertEquals(2, send("{\"cmd\":\"LoginWithCode\",\"mobile\":\"" + MOBILE + "\",\"smsCode\":\"000000x\"}").getInt("code"));
    }

    @Test
    public void resetPasswordWithTheSentCodeChangesIt() throws Exception {
        smsLogin();
        send("{\"cmd\":\"GetVerifyCode\",\"mobile\":\"" + MOBILE + "\",\"whatfor\":\"reset\",\"userId\":\"\"}");
        // The "reset" code is read after its send, so the reset spends that code; the mobile goes
        // under the key "moblieNum".
        JSONObject reset = send("{\"cmd\":\"ResetPassword\",\"moblieNum\":\"" + MOBILE + "\",\"password\":\"newpass\",\"smsCode\":\""
                + server.smsCode(MOBILE) + "\"}");
        // ResetPassword reports through a plain callback, so success shows as code 0 inside the
        // server's result; the new password then logs in.
        assertEquals(0, result(reset).getInt("code"));
        assertEquals(0, passwordLogin("newpass").getInt("code"));
    }

    @Test
    public void bindCodeBindsTheMobileToTheLoggedInUser() throws Exception {
        JSONObject guest = result(send("{\"cmd\":\"LoginGuest\"}"));
        String bind = "{\"cmd\":\"GetBindCode\",\"moblieNum\":\"" + MOBILE + "\",\"userId\":\"" + guest.getString("userId")
                + "\",\"password\":\"";
        // A wrong password gives result code 1 and the guest's own userPwd gives 0; logging in by
        // the mobile then returns the guest's userId, so the mobile is bound to the guest.
        assertEquals(1, result(send(bind + "wrong\"}")).getInt("code"));
        assertEquals(0, result(send(bind + guest.getString("userPwd") + "\"}")).getInt("code"));
        assertEquals(guest.getString("userId"), result(passwordLogin(guest.getString("userPwd"))).getString("userId"));
    }

    @Test
    public void gameConfigComesFromTheServer() throws Exception {
        JSONObject config = send("{\"cmd\":\"GetGameConfig\"}");
        assertEquals("app1", result(config).getString("appId"));
    }

    @Test
    public void loginDataListsTheStoredLogins() throws Exception {
        // Before any login the reply is code 1; after one guest login, msg is a JSON array with
        // one entry whose numeric userId matches and whose last login type is "tyGuest".
        assertEquals(1, send("{\"cmd\":\"GetLoginData\"}").getInt("code"));
        JSONObject guest = result(send("{\"cmd\":\"LoginGuest\"}"));
        JSONArray logins = new JSONArray(send("{\"cmd\":\"GetLoginData\"}").getString("msg"));
        assertEquals(1, logins.length());
        assertEquals(guest.getInt("userId"), logins.getJSONObject(0).getInt("userId"));
        assertEquals("tyGuest", logins.getJSONObject(0).getString("lastSucLoginType"));
    }
}
