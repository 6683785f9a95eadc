package com.alritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The engine's login and account commands, through NativeIO to the stub server and back.
 */
public class EngineLoginTest extends SdkTestBase {

    private static String uid(JSONObject result) throws Exception {
        return new JSONObject(result.getString("msg")).getJSONObject("result").getString("userId");
    }

    @Test
    public void guestLoginIsTheSameUserOnTheSameDevice() throws Exception {
        JSONObject first = send("{\"cmd\":\"LoginGuest\"}");
        assertEquals(0, first.getInt("code"));
        assertEquals(uid(first), uid(send("{\"cmd\":\"LoginGuest\"}")));
    }
}
