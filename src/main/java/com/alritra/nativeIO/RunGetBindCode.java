/*
 * Passes mobile number, password and userId to SNSWrapper.getBindCode, reading the number under
 * the key "moblieNum". There is no try block, so a missing key throws out of run.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunGetBindCode implements RunCmd {



    @Override
    public void run(Map<String, Object> map) {
            Log.d(TAG, " RunGetBindCode map is " + map.keySet());
            String mobileNum = map.get("moblieNum").toString();
            String password = map.get("password").toString();
            String userId = map.get("userId").toString();
            SNSWrapper.getInstance().getBindCode(mobileNum, password, userId);
    }

}
