/*
 * Passes mobile, password and userid to SNSWrapper.LoginWithPassword. The user key here is
 * lowercase "userid", unlike the "userID" used by the charge commands. If any key is missing, the
 * exception is printed and the login is skipped.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunLoginWithPassword implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            String mobile = map.get("mobile").toString();
            String password = map.get("password").toString();
            String userid = map.get("userid").toString();
            SNSWrapper.getInstance().LoginWithPassword(mobile, password, userid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
