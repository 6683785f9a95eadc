/*
 * Reads userId, passwd and sdkName from the command map and passes them to SNSWrapper.BindBySnsId
 * with an empty user data map. If a key is missing, toString throws; the exception is only printed
 * and no bind happens.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.Map;

class RunBindBySnsId implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            String userId = map.get("userId").toString();
            String passwd = map.get("passwd").toString();
            String sdkName = map.get("sdkName").toString();
            HashMap<String, String> userData = new HashMap<>();
            SNSWrapper.getInstance().BindBySnsId(userId, passwd, sdkName, userData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
