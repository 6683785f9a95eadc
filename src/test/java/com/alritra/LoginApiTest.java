/*
 * Calls LoginApiImpl directly against the stub server, passing a Got as the callback and reading
 * its code and msg after await. Unlike the engine commands, some library calls answer a success
 * with 1 (v2SendBindCode reports a sent code as 1) and put the server's verdict in the result's
 * "code". Some tests first seed the stored login list in shared preferences to drive its selection
 * and parsing rules.
 */
package com.alritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.APILoginCallbackHook;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.SubscriberLoginImp;
import com.alritra.gamesdk.login.SubscriberPro;
import com.alritra.gamesdk.login.loginimpl.LoginApiImpl;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * LoginApiImpl's library calls, and the failure paths that logins rest on.
 */
public class LoginApiTest extends SdkTestBase {
    private final LoginApiImpl api = LoginApiImpl.getIns();

    /**
     * Logs in as a guest and returns the server's result object, whose userId and token later
     * steps use.
     */
    private JSONObject guest() throws Exception {
        Got got = new Got();
        api.v2LoginGuest(got);
        return new JSONObject(await(got).msg).getJSONObject("result");
    }

    private static JSONObject result(Got got) throws Exception {
        return new JSONObject(got.msg).getJSONObject("result");
    }

    /**
     * Writes raw JSON under "login_data" in the "alritra_sdk" preferences; commit writes
     * synchronously, so the next API call already reads it.
     */
    private void storeLogins(String logins) {
        SDKWrapper.getInstance().getContext().getSharedPreferences("alritra_sdk", Context.MODE_PRIVATE)
                .edit().putString("login_data", logins).commit();
    }

    @Test
    public void listUserByTokenListsTheTokensUser() throws Exception {
        JSONObject user = guest();
        Got list = new Got();
        api.v2ListUserByToken(user.getString("token"), list);
        // The token's user is first in the "users" array, and an unknown token gives result code
        // 1.
        assertEquals(user.getString("userId"), result(await(list)).getJSONArray("users").getJSONObject(0).getString("userId"));
        Got unknown = new Got();
        api.v2ListUserByToken("unknown", unknown);
        assertEquals(1, result(await(unknown)).getInt("code"));
    }

    @Test
    public void checkMobileFollowsRegistration() throws Exception {
        Got before = new Got();
        api.v2CheckMobile("13900000002", before);
        // Registration happens through the code login, so exist turns from false to true; the send
        // itself reports 1.
        assertFalse(result(await(before)).getBoolean("exist"));
        Got sent = new Got();
        api.v2SendBindCode("13900000002", "login", sent);
        assertEquals(1, (int) await(sent).code);
        Got login = new Got();
        api.v2LoginWithCode("13900000002", server.smsCode("13900000002"), login);
        await(login);
        Got after = new Got();
        api.v2CheckMobile("13900000002", after);
        assertTrue(result(await(after)).getBoolean("exist"));
    }

    @Test
    public void checkDeviceFollowsTheGuestAccount() throws Exception {
        Got before = new Got();
        api.v2CheckDevice(activity, before);
        // With no guest yet the device check gives 1, after a guest login it names that user, and
        // with the stub stopped it gives 1 again, so a network failure looks like an unknown
        // device.
        assertEquals(1, (int) await(before).code);
        String userId = guest().getString("userId");
        Got after = new Got();
        api.v2CheckDevice(activity, after);
        assertEquals(userId, result(await(after)).getString("userId"));
        server.stop();
        Got down = new Got();
        api.v2CheckDevice(activity, down);
        assertEquals(1, (int) await(down).code);
    }

    @Test
    public void sentSmsCodeChecksOnce() throws Exception {
        Got sent = new Got();
        api.v2SendBindCode("13900000003", "bind", sent);
        assertEquals(1, (int) await(sent).code);
        Got wrong = new Got();
        api.v2CheckSmsVerifyCode("13900000003", "x", wrong);
        // A wrong code gives result code 1, and the issued code gives 0.
        assertEquals(1, result(await(wrong)).getInt("code"));
        Got right = new Got();
        api.v2CheckSmsVerifyCode("13900000003", server.smsCode("13900000003"), right);
        assertEquals(0, result(await(right)).getInt("code"));
    }

    @Test
    public void lastSuccessLoginTypeIsSavedByTheLogin() throws Exception {
        // Nothing saved reads as "", and a guest login saves "tyGuest".
        assertEquals("", api.v2GetLastSuccessLoginType());
        guest();
        assertEquals("tyGuest", api.v2GetLastSuccessLoginType());
    }

    @Test
    public void lastUserInfoIsTheLatestLogin() throws Exception {
        String userId = guest().getString("userId");
        Got last = new Got();
        api.v2LastUserInfo(last);
        // The last user's userId comes back as a number, so it is compared with the parsed string
        // id.
        assertEquals(Integer.parseInt(userId), new JSONObject(await(last).msg).getInt("userId"));
    }

    @Test
    public void lastUserInfoKeepsTheEarlierOfATie() throws Exception {
        // Times 5, 9 and 9: ids 2 and 3 tie on the latest time, and the one earlier in the list,
        // id 2, is returned.
        storeLogins("[{\"id\":\"1\",\"token\":\"a\",\"time\":5},{\"id\":\"2\",\"token\":\"b\",\"time\":9},{\"id\":\"3\",\"token\":\"c\",\"time\":9}]");
        Got last = new Got();
        api.v2LastUserInfo(last);
        assertEquals(2, new JSONObject(await(last).msg).getInt("userId"));
    }

    @Test
    public void loginDataSkipsAnEntryWithANonNumericId() throws Exception {
        // Id "x" is not a number and is dropped, leaving ids 1 and 3; coins "12" becomes coinNum
        // 12, and an entry without coins gets 0.
        storeLogins("[{\"id\":\"1\",\"token\":\"a\",\"time\":5,\"coins\":\"12\"},{\"id\":\"x\",\"token\":\"b\",\"time\":6},{\"id\":\"3\",\"token\":\"c\",\"time\":7}]");
        Got data = new Got();
        api.v2GetLoginData(data);
        JSONArray logins = new JSONArray(await(data).msg);
        assertEquals(2, logins.length());
        assertEquals(12, logins.getJSONObject(0).getInt("coinNum"));
        assertEquals(0, logins.getJSONObject(1).getInt("coinNum"));
    }

    @Test
    public void loginDataIsCode1WithNothingStoredOrForCP() throws Exception {
        Got none = new Got();
        api.v2GetLoginData(none);
        assertEquals(1, (int) await(none).code);
        guest();
        // Init runs again in ESdkMode.API with the flag true; the stored login from guest() is
        // then answered with msg "msg is null" instead of the list.
        SDKWrapper.getInstance().init(activity, "app1", "client1", server.url(), TyEnum.ESdkMode.API, true, new HashMap<String, String>());
        Got forCP = new Got();
        api.v2GetLoginData(forCP);
        assertEquals("msg is null", await(forCP).msg);
    }

    @Test
    public void logoutClearsTheLoginAndTellsTheListeners() throws Exception {
        String userId = guest().getString("userId");
        Got listener = new Got();
        SDKCallBacks.getIns().addLoginListener(listener);
        // The listener hears code 3, the uid is cleared, and the last Matrix report is
        // "exitServer" with the user's id as roleid.
        api.v2Logout();
        assertEquals(3, (int) listener.code);
        assertEquals("", SDKWrapper.getInstance().getUid());
        assertEquals("exitServer", Matrix.reports.get(Matrix.reports.size() - 1).get("type"));
        assertEquals(userId, Matrix.reports.get(Matrix.reports.size() - 1).get("roleid"));
    }

    @Test
    public void payTypeIsValidOnlyWithItsAppInstalled() {
        // False until a package under the ALI channel's app package name is installed on the
        // shadow package manager; WECAHT stays false because its package is absent.
        assertFalse(api.v2ValidationPayType(TyEnum.EPayType.ALI, activity));
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        assertTrue(api.v2ValidationPayType(TyEnum.EPayType.ALI, activity));
        assertFalse(api.v2ValidationPayType(TyEnum.EPayType.WECAHT, activity));
    }

    @Test
    public void apiLoginCallbackHookTakesResultsAndFailures() throws Exception {
        final Got failed = new Got();
        final Got parsed = new Got();
        LoginManager.getInstance().setAPILoginCallbackHook(new APILoginCallbackHook() {
            @Override
            public void loginFailedCustomAPI(int errorCode, String errorMessage) {
                failed.callback(errorCode, errorMessage);
            }

            @Override
            public void parseLoginResultCustomAPI(Context context, String loginData, String gameProperties) {
                parsed.callback(0, loginData);
            }
        });
        Got listener = new Got();
        api.v2LoginGuest(listener);
        // With the hook set, a guest login goes to parseLoginResultCustomAPI with login data
        // containing a userId, and a refused tyId login goes to loginFailedCustomAPI with code 2;
        // the listener passed to the logins is never called, and the uid stays empty.
        assertTrue(await(parsed).msg.contains("\"userId\""));
        api.v2LoginWithTyId("10001", "wrong", listener);
        assertEquals(2, (int) await(failed).code);
        assertNull(listener.code);
        assertEquals("", SDKWrapper.getInstance().getUid());
    }

    @Test
    public void loginSubscribersFailWith6ForNetworkErrorsAnd2Else() throws Exception {
        // SubscriberPro turns an IOException into 6 and any other error into 2, passes on a reply
        // that has a result as its JSON text, and gives 2 for a reply without one.
        // SubscriberLoginImp also gives 6 for an IOException, passes another error's message as
        // msg, and gives 2 for result code 1.
        Got listener = new Got();
        SDKCallBacks.getIns().addLoginListener(listener);
        // Each step overwrites the listener's last code and msg, so every assert reads only the
        // call just before it.
        new SubscriberPro().onError(new IOException("down"));
        assertEquals(6, (int) listener.code);
        new SubscriberPro().onError(new IllegalStateException("bad"));
        assertEquals(2, (int) listener.code);
        new SubscriberPro().onNext(new JSONObject("{\"result\":{\"code\":1}}"));
        assertEquals("{\"result\":{\"code\":1}}", listener.msg);
        new SubscriberLoginImp().onError(new IOException("down"));
        assertEquals(6, (int) listener.code);
        new SubscriberPro().onNext(new JSONObject("{}"));
        assertEquals(2, (int) listener.code);
        new SubscriberLoginImp().onError(new IllegalStateException("bad"));
        assertEquals("bad", listener.msg);
        new SubscriberLoginImp().onNext(new JSONObject("{\"result\":{\"code\":1}}"));
        assertEquals(2, (int) listener.code);
        assertNotNull(listener.msg);
    }
}
