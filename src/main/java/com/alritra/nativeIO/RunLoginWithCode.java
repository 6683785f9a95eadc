/*
 * Logs in with the mobile and smsCode entries through SNSWrapper.LoginWithCode. If either is
 * missing, toString throws, the catch prints it and no login is attempted.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunLoginWithCode implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            String mobile = map.get("mobile").toString();
            String smsCode = map.get("smsCode").toString();
            SNSWrapper.getInstance().LoginWithCode(mobile, smsCode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
