/*
 * Starts a guest login through SNSWrapper and reads no entry but the logged cmd. Exceptions are
 * printed and dropped.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunLoginGuest implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {

        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            SNSWrapper.getInstance().LoginGuest();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
