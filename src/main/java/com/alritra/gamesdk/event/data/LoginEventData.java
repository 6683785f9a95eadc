/*
 * Event payloads for logins; Login carries no fields.
 */
package com.alritra.gamesdk.event.data;

public class LoginEventData {
    /**
     * A third SDK's login request.
     */
    public static class Login {
    }
}
