/*
 * Shows short toasts from any thread by posting them to the main looper.
 */
package com.alritra.gamesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alritra.gamesdk.api.SDKWrapper;

public class SDKToast {
    /**
     * Shows msg on the main thread; callable from any thread.
     */
    public static void Toast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The context is read when the post runs, not when Toast is called, so SDKWrapper
                // must hold one by then.
                Toast.makeText(SDKWrapper.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
