/*
 * Logs the whole map, then passes its sdkName entry to SNSWrapper.thirdExit. A missing sdkName
 * throws out of run.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunThirdExit implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
            Log.d(TAG, " RunThirdExit map is " + map.toString());
            String sdkName = map.get("sdkName").toString();
            SNSWrapper.getInstance().thirdExit(sdkName);
    }

}
