/*
 * Reads mobile, whatfor and userId and logs each one, then passes them to
 * SNSWrapper.getVerifyCode. The keys are read in that order without a try block, so the first
 * missing key throws out of run after the earlier ones are logged.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunGetVerifyCode implements RunCmd {


    @Override
    public void run(Map<String, Object> map) {
            Log.d(TAG, " RunGetVerifyCode map is " + map.toString());
            String mobile = map.get("mobile").toString();
            Log.d(TAG, " RunGetVerifyCode mobile is " + mobile);
            String whatfor = map.get("whatfor").toString();
            Log.d(TAG, " RunGetVerifyCode whatfor is " + whatfor);
            String userId = map.get("userId").toString();
            Log.d(TAG, " RunGetVerifyCode userId is " + userId);
            SNSWrapper.getInstance().getVerifyCode(mobile, whatfor, userId);
    }

}
