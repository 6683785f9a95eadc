/*
 * Base for the SDK tests. Before each test it starts a StubServer on a free port, builds a
 * Robolectric activity, resets the Matrix statics and the login hook, inits the SDK in API mode
 * against the server's URL and collects every engine result in results. send runs an engine
 * command through NativeIO and returns the next result, while Got with await(Got) waits for the
 * callback of a direct API call. Both waits idle the main looper while polling, so work posted to
 * it runs.
 */
package com.alritra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.nativeIO.NativeIO;
import com.alritra.stub.StubServer;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test: a new stub server, the SDK inited against it as a game does, and the engine's results in a list.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected StubServer server;
    protected Activity activity;
    /**
     * Written by the engine's onResult and read by the polling test. A CopyOnWriteArrayList lets
     * reads see each add whole, even if onResult runs on another thread.
     */
    protected final List<JSONObject> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUpSdk() throws Exception {
        // Port 0 takes a free port. A new server per test starts with no users, tokens or orders,
        // so user ids begin at 10001 again.
        server = new StubServer(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> stringData = new HashMap<>();
        stringData.put("app_name", "Demo");
        // Matrix keeps these in static fields that outlive a test, so each is reset here.
        Matrix.loginAnswer = null;
        Matrix.payAnswer = Matrix.UNPAID;
        Matrix.reports.clear();
        LoginManager.getInstance().setAPILoginCallbackHook(null);
        SDKWrapper.getInstance().init(activity, "app1", "client1", server.url(), TyEnum.ESdkMode.API, false, stringData);
        NativeIO.setEngine(new NativeIO.Engine() {
            @Override
            public void onResult(String result) {
                try {
                    results.add(new JSONObject(result));
                } catch (Exception e) {
                    // A result that is not JSON fails the test through an AssertionError.
                    throw new AssertionError(e);
                }
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until cond holds, for 10 s at most.
     */
    protected void await(BooleanSupplier cond) throws InterruptedException {
        // Polls every 5 ms for up to 10 s, idling the main looper each round.
        long deadline = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One more idle and check after the loop means a condition that became true in the last
        // round passes, and a timeout fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", cond.getAsBoolean());
    }

    /**
     * Sends a command as the engine does; returns the first result it hands back.
     */
    protected JSONObject send(String cmd) throws Exception {
        // The count is taken before runCmd, so a result handed back during runCmd is still the one
        // returned. Later results, such as the relogin after an account switch, stay in results.
        int before = results.size();
        NativeIO.runCmd(cmd);
        await(() -> results.size() > before);
        return results.get(before);
    }

    /**
     * A callback that keeps code and message.
     */
    protected static class Got implements SDKCallBack.Base1, SDKCallBack.Login, SDKCallBack.Pay {
        public volatile Integer code;
        public volatile String msg;

        @Override
        public void callback(int code, String msg) {
            // msg is written before code, so once await sees a non-null code the message is
            // already set. volatile makes both visible to the polling thread.
            this.msg = msg;
            this.code = code;
        }
    }

    protected Got await(Got got) throws InterruptedException {
        // A Got that already holds a code returns at once, so a reused Got gives the previous
        // callback's values.
        await(() -> got.code != null);
        return got;
    }
}
