/*
 * Reads the same entries as the charge command plus "clientId" and passes them to
 * SNSWrapper.v2Consume. If any entry is missing, the exception is printed and nothing is sent.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunV2Consume implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {

        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            String productId = map.get("productID").toString();
            String productName = map.get("productName").toString();
            String productPrice = map.get("productPrice").toString();
            String userId = map.get("userID").toString();
            String gameId = map.get("gameID").toString();
            String clientid = map.get("clientId").toString();
            String productCount = map.get("productCount").toString();
            // clientid is read before productCount but is passed after it, as the last argument.
            SNSWrapper.getInstance().v2Consume(productId, productName, productPrice, userId, gameId, productCount, clientid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
