/*
 * Plain pass-through to android.util.Log with the caller's tag; NativeIO logs under RunCmd.TAG
 * through it.
 */
package com.alritra.libs.log;

/**
 * The engine bridge's log, written to Android's log.
 */
public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
