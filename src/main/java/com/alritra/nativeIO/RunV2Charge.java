/*
 * Reads product id, name, price and count, plus user id and game id, from the map, all as strings,
 * and passes them to SNSWrapper.v2Charge. The keys use the "ID" spelling, as in "productID",
 * "userID" and "gameID". If any key is missing, the exception is printed and no charge is sent.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunV2Charge implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {

        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            String productId = map.get("productID").toString();
            String productName = map.get("productName").toString();
            String productPrice = map.get("productPrice").toString();
            String userId = map.get("userID").toString();
            String gameId = map.get("gameID").toString();
            String productCount = map.get("productCount").toString();
            SNSWrapper.getInstance().v2Charge(productId, productName, productPrice, userId, gameId, productCount);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
