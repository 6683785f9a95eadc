/*
 * Implemented by each Run* class that NativeIO maps a command name to.
 */
package com.alritra.nativeIO;

import java.util.Map;

/**
 * One engine command. The map holds the command's JSON keys, "cmd" among them.
 */
interface RunCmd {
    String TAG = "nativeIO";

    void run(Map<String, Object> map);
}
