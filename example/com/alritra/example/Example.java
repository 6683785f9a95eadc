// The host's part, as the game's app and its engine play it: starts the stub server, inits the SDK against it
// under Robolectric, sends each line of standard input to the SDK as an engine command and prints each result
// the SDK hands back. Run it with the README's command.
package com.alritra.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.nativeIO.NativeIO;
import com.alritra.stub.StubServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

public class Example {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves a thread that would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            StubServer server = new StubServer(0);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            HashMap<String, String> stringData = new HashMap<>();
            stringData.put("app_name", "Example");
            SDKWrapper.getInstance().init(activity, "example", "example-client", server.url(), TyEnum.ESdkMode.API, false, stringData);
            final AtomicInteger results = new AtomicInteger();
            NativeIO.setEngine(new NativeIO.Engine() {
                @Override
                public void onResult(String result) {
                    System.out.println("<- " + result);
                    results.incrementAndGet();
                }
            });
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("-> " + line);
                int before = results.get();
                try {
                    NativeIO.runCmd(line);
                } catch (Exception e) {
                    System.out.println("!! " + e);
                    continue;
                }
                // Waits up to 10 s for a result, then a little more for the later ones a command may bring.
                long deadline = System.currentTimeMillis() + 10000;
                while (System.currentTimeMillis() < deadline && results.get() == before) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                for (int i = 0; i < 30; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
            }
            server.stop();
        }
    }
}
