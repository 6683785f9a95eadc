/*
 * A plain holder that GetSnsInfoImp fills and hands to the game's callback.
 */
package com.alritra.gamesdk.login.model;

import java.util.HashMap;

/**
 * A third-party account as the SDK sends it to log in: its encoded identity and its ids, "snsToken" among them.
 */
public class SnsInfo {
    public String indentity;
    public HashMap<String, String> ids;
}
