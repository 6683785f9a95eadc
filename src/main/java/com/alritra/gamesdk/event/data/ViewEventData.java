/*
 * What the login views pass on; LoginClick's fields become the request fields of the password
 * reset and the SMS check.
 */
package com.alritra.gamesdk.event.data;

public class ViewEventData {
    /**
     * What the player entered to log in.
     */
    public static class LoginClick {
        public String account;
        public String password;
        public String smsCode;
    }
}
