/*
 * Sends the mobile number, password and smsCode to SNSWrapper.resetPassword, reading the number
 * under "moblieNum". There is no exception handling, so a missing key throws out of run.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunResetPassword implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
            Log.d(TAG, " RunResetPassword map is " + map.keySet());
            String mobileNum = map.get("moblieNum").toString();
            String password = map.get("password").toString();
            String smsCode = map.get("smsCode").toString();
            SNSWrapper.getInstance().resetPassword(mobileNum, password, smsCode);
    }

}
