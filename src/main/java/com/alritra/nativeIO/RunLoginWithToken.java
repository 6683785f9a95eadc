/*
 * Logs in with the map's token entry through SNSWrapper.LoginWithToken. If the entry is absent,
 * the exception is printed and no login is sent.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunLoginWithToken implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            String token = map.get("token").toString();
            SNSWrapper.getInstance().LoginWithToken(token);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
