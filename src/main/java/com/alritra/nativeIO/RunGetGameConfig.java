/*
 * Asks SNSWrapper for the game config. The map is only logged, and no entry is read from it.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunGetGameConfig implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
            Log.d(TAG, " RunGetGameConfig map is " + map.toString());
            SNSWrapper.getInstance().getGameConfig();
    }

}
