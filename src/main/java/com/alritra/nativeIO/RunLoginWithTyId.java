package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunLoginWithTyId implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            // Both alritraId and password are required. If either is missing, the login is skipped
            // with only a printed stack trace.
            String alritraId = map.get("alritraId").toString();
            String password = map.get("password").toString();
            SNSWrapper.getInstance().LoginWithTyId(alritraId, password);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
