/*
 * Asks SNSWrapper for the login data. The only entry read is cmd, for the log, and any exception
 * is printed and dropped.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

    class RunGetLoginData implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            SNSWrapper.getInstance().getLoginData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
