/*
 * Checks text fields, e.g. null, "" and "  " give false, while " a " gives true.
 */
package com.alritra.gamesdk.util;

public class SDKValid {
    /**
     * True for a string that holds more than white space.
     */
    public static boolean IsValidString(String s) {
        return s != null && s.trim().length() > 0;
    }
}
