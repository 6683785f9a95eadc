/*
 * Tests charge, consume, 360 pay and order query against the new StubServer that SdkTestBase
 * starts for each test. Engine commands go through send, while pay and orderState call PayApiImpl
 * directly and block on a Got until its callback runs. pay logs in a guest if no uid is held,
 * sends the charge, keeps the order published on "THIRD_SDK_ORDER" in payData and then pays with
 * the 360 alipay type. Matrix.payAnswer, set first, decides what the 360 pay returns. orderState
 * queries the order held in payData, so it only works after pay.
 */
package com.alritra;

import static com.alritra.EngineLoginTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.gamesdk.pay.payimpl.PayApiImpl;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import rx.functions.Action1;

/**
 * Charge, consume, the 360 pay and the order query, through PayApiImpl, ThirdSDKManager and Qihoo.
 */
public class PayTest extends SdkTestBase {
    /**
     * CHARGE lacks its closing brace so that a test can append fields before closing it, as
     * consume does with clientId. Two diamond60 at the stub server's own price of 6 give the 12
     * the charge test expects, because the server prices from its product table and never reads
     * productPrice.
     */
    private static final String CHARGE = "{\"cmd\":\"V2Charge\",\"productID\":\"diamond60\",\"productName\":\"60\","
            + "\"productPrice\":\"6\",\"userID\":\"\",\"gameID\":\"g1\",\"productCount\":\"2\"";
    /**
     * Set only by the THIRD_SDK_ORDER subscriber in pay and null before that, so orderState and
     * the chargeData checks need a pay first.
     */
    private PayEventData.PayData payData;

    /**
     * One diamond60 for the given user id. chargeChecksNetworkUserLoginAndModeInOrder passes
     * "10001", "99999" and "" to reach each of its checks.
     */
    private PayEventData.PayReq payReq(String userId) {
        PayEventData.PayReq req = new PayEventData.PayReq();
        req.userId = userId;
        req.productId = "diamond60";
        req.productCount = "1";
        return req;
    }

    /**
     * Logs in, charges, pays with 360 alipay and waits for the pay callback.
     */
    private Got pay(String payAnswer) throws Exception {
        // Matrix returns this text for function codes 1025, 1035 and 1036, so it must be set
        // before v2Pay.
        Matrix.payAnswer = payAnswer;
        // Repeated pay calls in one test reuse the first guest instead of logging in again.
        if (SDKWrapper.getInstance().getUid().isEmpty()) {
            send("{\"cmd\":\"LoginGuest\"}");
        }
        send(CHARGE + "}");
        // Every pay call subscribes again, and each subscriber only writes payData, so the latest
        // published order is the one kept.
        EventBus.subscribe("THIRD_SDK_ORDER", new Action1<Object>() {
            @Override
            public void call(Object data) {
                payData = (PayEventData.PayData) data;
            }
        });
        PayType payType = new PayType();
        payType.paytype = "360dj.alipay";
        ProductInfo product = new ProductInfo();
        product.productId = "diamond60";
        Got got = new Got();
        // got collects the pay callback's code and message. await idles the main looper until the
        // code is set, for up to 10 s.
        PayApiImpl.getIns().v2Pay(payType, product, got);
        return await(got);
    }

    private String orderState() throws Exception {
        // The order's state comes back as msg. For example, after a Matrix.UNPAID pay the test
        // expects "cancelled", and after markPaid it expects "paid".
        final Got got = new Got();
        PayApiImpl.getIns().v2QueryOrder(payData.orderInfo.chargeType, payData.orderInfo.platformOrderId,
                new SDKCallBack<OrderQueryResult>() {
                    @Override
                    public void call(int code, OrderQueryResult data, String msg) {
                        got.callback(code, data.state);
                    }
                });
        return await(got).msg;
    }

    @Test
    public void chargeAnswersTheProductAfterLogin() throws Exception {
        send("{\"cmd\":\"LoginGuest\"}");
        // result reads the inner result object. The stub server answers productName "60 diamonds"
        // and price 6 × 2 = 12.
        JSONObject charge = result(send(CHARGE + "}"));
        assertEquals("60 diamonds", charge.getString("productName"));
        assertEquals(12, charge.getInt("price"));
    }

    @Test
    public void consumeAnswersTheUsersDiamonds() throws Exception {
        send("{\"cmd\":\"LoginGuest\"}");
        // This is the same command renamed to V2Consume. A new guest holds 0 coins and needs 12
        // yuan × 10 = 120 diamonds, so the stub server fails with code 2 and "not enough diamonds:
        // 0", while the engine's outer code stays 0.
        JSONObject consume = send((CHARGE + ",\"clientId\":\"c2\"}").replace("V2Charge", "V2Consume"));
        assertEquals(0, consume.getInt("code"));
        assertEquals("not enough diamonds: 0", result(consume).getString("msg"));
    }

    @Test
    public void unpaid360PayCancelsTheOrder() throws Exception {
        // Matrix.UNPAID (error_code 1, "not paid") comes back as code 1 with its error_msg. The
        // order was made from the charge for 2, so its chargeData holds amount 12 × 100 = 1200 and
        // rate 10 diamonds per yuan, both as strings. The order then ends cancelled.
        Got pay = pay(Matrix.UNPAID);
        assertEquals(1, (int) pay.code);
        assertEquals("not paid", pay.msg);
        assertEquals("amount 1200 rate 10", "amount " + payData.orderInfo.chargeData.getString("amount")
                + " rate " + payData.orderInfo.chargeData.getString("rate"));
        assertEquals("cancelled", orderState());
    }

    @Test
    public void paid360PayQueriesTheServer() throws Exception {
        // error_code 0 does not finish the pay. The message ends in "is unpaid", which is the stub
        // server's query info "order <id> is unpaid". After markPaid the same query reports
        // "paid".
        Got pay = pay("{\"error_code\":0}");
        assertEquals(1, (int) pay.code);
        assertTrue(pay.msg.endsWith("is unpaid"));
        assertTrue(server.markPaid(payData.orderInfo.platformOrderId));
        assertEquals("paid", orderState());
    }

    @Test
    public void chargeChecksNetworkUserLoginAndModeInOrder() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network the charge fails. The network is restored after the toast so that
        // the later steps pass this check.
        shadowOf(cm).setActiveNetworkInfo(null);
        Got got = new Got();
        SDKCallBack<String> callBack = new SDKCallBack<String>() {
            @Override
            public void call(int code, String data, String msg) {
                got.callback(code, msg);
            }
        };
        PayApiImpl.getIns().v2Charge(payReq("10001"), callBack);
        // The code is read without await, so the test expects the -2 network failure to be
        // answered within v2Charge itself. The toast only shows once the looper runs, hence the
        // await.
        assertEquals(-2, (int) got.code);
        await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(cm).setActiveNetworkInfo(connected);
        send("{\"cmd\":\"LoginGuest\"}");
        // The first guest the stub server makes gets id 10001, so 99999 cannot match the logged-in
        // user.
        PayApiImpl.getIns().v2Consume(payReq("99999"), callBack);
        assertEquals("用户ID不匹配", got.msg);
        // This inits again in GUI mode with empty string data. The test then expects a charge to
        // answer "请先登录", so no login survives the re-init.
        SDKWrapper.getInstance().init(activity, "app1", "client1", server.url(), TyEnum.ESdkMode.GUI, false, new HashMap<String, String>());
        PayApiImpl.getIns().v2Charge(payReq(""), callBack);
        assertEquals("请先登录", got.msg);
        send("{\"cmd\":\"LoginGuest\"}");
        // After logging in again, a charge with an empty user id is expected to answer code 1.
        PayApiImpl.getIns().v2Charge(payReq(""), callBack);
        assertEquals(1, (int) got.code);
    }

    @Test
    public void qihooPayAnswersCancelOrQuery() throws Exception {
        // Each call to pay makes a new order for the same guest. error_code -2 goes on to the
        // order query (replaceAll strips the order id from "order <id> is unpaid"). 4010201
        // returns its error_msg and shows the access-token toast. 5 returns its error_msg and
        // cancels the order. Text that is not JSON gives "支付失败" and no toast.
        assertEquals("is unpaid", pay("{\"error_code\":-2}").msg.replaceAll(".* is", "is"));
        assertEquals("expired", pay("{\"error_code\":4010201,\"error_msg\":\"expired\"}").msg);
        assertEquals("AccessToken已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The reset lets the final null check see only toasts from the last pay.
        ShadowToast.reset();
        assertEquals("refused", pay("{\"error_code\":5,\"error_msg\":\"refused\"}").msg);
        assertEquals("cancelled", orderState());
        assertEquals("支付失败", pay("not json").msg);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
