/*
 * Thin wrappers over android.util.Log: i and d take the caller's tag, while both e methods always
 * use the SDK tag, and the second also logs the throwable's stack trace.
 */
package com.alritra.gamesdk.util;

import android.util.Log;

/**
 * The SDK's log, written to Android's log under one tag unless a tag is given.
 */
public class SDKLog {
    private static final String TAG = "AlriTraSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
