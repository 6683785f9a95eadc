/*
 * Starts a login through SNSWrapper.V2LoginWithType. It uses the map's sdkName, an empty user data
 * map and a refresh flag; any failure is printed and no login happens.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.Map;

class RunV2LoginByType implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            String sdkName = map.get("sdkName").toString();
            // refresh is true only if the entry parses to an int above zero. For example, "1"
            // gives true and "0" gives false, while "true" throws NumberFormatException, which is
            // caught.
            boolean refresh = Integer.parseInt(map.get("refresh").toString()) > 0;
            HashMap<String, String> userData = new HashMap<>();
            SNSWrapper.getInstance().V2LoginWithType(sdkName, userData, refresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
