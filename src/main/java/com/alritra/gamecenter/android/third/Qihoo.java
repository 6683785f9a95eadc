/*
 * Connects the game to the Qihoo game SDK's Matrix API. init registers a Matrix callback and
 * builds the login and pay dispatcher callbacks. Login, account switching, payment and exit then
 * each put a function_code and screen orientation on an Intent for ContainerActivity and hand it
 * to Matrix. A login result goes through getAccessToken to SDKSnsLogin, whose reply sets mQihooId,
 * and payment later adds that id to its bundle. Every instance method except onApplicationCreate
 * uses _act, so init must run first.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Qihoo {

    private static final String PAY_TYPE_WECHAT = "360dj.weixin";
    private static final String PAY_TYPE_ALI = "360dj.alipay";
    private static final String PAY_TYPE_ALIFREE = "360dj.alifree";

    private Activity _act = null;
    /**
     * Never reassigned in this class, so every intent built here is sent with screen_orientation
     * true.
     */
    private boolean isLandScape = true;
    private boolean isBgTransparent = false;
    private IDispatcherCallback mLoginCallback;
    private IDispatcherCallback mPayCallback = null;
    /**
     * Set by getPayIntent from the order's chargeType, not from payType.paytype, and read by the
     * pay callback's cancelOrder calls together with _orderPlatformId.
     */
    private String mPayType;
    private String _orderPlatformId = "";
    /**
     * Cleared by init, by logout, by switchLogin and by a failed login; set only by a successful
     * social login reply, and added to the pay bundle only when non-empty.
     */
    private String mQihooId;
    private String mAccessToken = null;
    /**
     * Kept so the pay callback can query the order status; a new payment replaces it, so only the
     * most recent order is held.
     */
    private PayEventData.PayData mPayData;

    //初始化回调
    private CPCallBackMgr.MatrixCallBack mInitCallback = new CPCallBackMgr.MatrixCallBack() {

        // 编写CallBack的运行方法.
        @Override
        public void execute(Context context, int methodCode, String message) {

            // Other method codes, including any not listed, are ignored.
            switch (methodCode) {
                case 258:// 注销回调
                    switchLogin();
                    break;
                case 2091:
                    SDKLog.i("Qihoo SDK init success！！！");
                    break;
                default:
                    break;
            }
        }
    };
    //登录回调
    private SDKCallBack.Login mLoginListener = new SDKCallBack.Login() {

        @Override
        public void callback(int code, String msg) {
            SDKLog.d("登录回调", "    code:" + code + "     msg:" + msg);
            // Codes 0 and 3 are checked separately and every other code is ignored; on 3 the id is
            // cleared before the exitServer report.
            if (code == 0) {// 登录
                doSdkGetUserInfoByCP("enterServer");
            }
            if (code == 3) {// 注销
                mQihooId = null;
                doSdkGetUserInfoByCP("exitServer");
            }
        }
    };

    public void init(Activity act, boolean isBgTransparent) {
        _act = act;
        mQihooId = null;
        this.isBgTransparent = isBgTransparent;
        // The Matrix callback is registered before initCallbacks builds the dispatcher callbacks,
        // so a switch triggered through it would need mLoginCallback to exist already.
        Matrix.setActivity(_act, mInitCallback, false);
        initCallbacks();
    }

    public void login(LoginEventData.Login login) {
        Intent intent = getLoginIntent(isLandScape);
        // Uses Matrix.execute, while switching and paying use invokeActivity; the result goes to
        // mLoginCallback either way.
        Matrix.execute(_act, intent, mLoginCallback);
    }

    public void switchLogin() {
        // The enterServer report is sent with the current uid and name before the id is cleared.
        // The chosen account then comes back through mLoginCallback, the same token and social
        // login path as a first login.
        doSdkGetUserInfoByCP("enterServer");
        mQihooId = null;
        Intent intent = getSwitchAccountIntent(isLandScape);
        Matrix.invokeActivity(_act, intent, mLoginCallback);
    }

    public void thirdSDKPay(PayEventData.PayData payData) {
        mPayData = payData;
        SDKLog.i("thirdSDKPay payType=" + mPayData.payType.paytype+" mQihooId"+mQihooId);
        Intent intent = getPayIntent(mPayData);
        // The charge type picks the function_code. For example, "360dj.weixin" gives 1036, and any
        // unmatched type, including the alifree constant, falls to 1025.
        if (mPayData.payType.paytype.equals(Qihoo.PAY_TYPE_ALI)) {
            intent.putExtra("function_code", 1035);
        } else if (mPayData.payType.paytype.equals(Qihoo.PAY_TYPE_WECHAT)) {
            intent.putExtra("function_code", 1036);
        } else {
            intent.putExtra("function_code", 1025);
        }
        // The result reaches mPayCallback, which relies on _orderPlatformId and mPayType set
        // inside getPayIntent above.
        Matrix.invokeActivity(_act, intent, mPayCallback);
    }

    private void initCallbacks() {
        SDKCallBacks.getIns().addLoginListener(mLoginListener);
        mLoginCallback = new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                SDKLog.i("mLoginCallback, data is " + data);
                // A reply that is the literal text "null" is treated like missing data and
                // reported as a failure, while a reply without a usable token is reported as a
                // cancel; both use code 2.
                if (SDKValid.IsValidString(data) && !data.equals("null")) {
                    String accessToken = getAccessToken(data);
                    if (TextUtils.isEmpty(accessToken)) {
                        LoginManager.getInstance().loginFailed(2, "360登录取消");
                        return;
                    }
                    mAccessToken = accessToken;
                    // The token is sent to the social login with a "360token:" prefix.
                    SDKSnsLogin.getIns().snsLogin("360token:" + mAccessToken,
                            new SDKCallBack.Sns() {
                                @Override
                                public int callback(int code, String msg) {
                                    // Only code 0 is parsed; the snsId inside the result object
                                    // becomes mQihooId once its four-character prefix is removed,
                                    // e.g. "360_abc123" becomes "abc123".
                                    switch (code) {
                                        case 0:
                                            try {
                                                JSONObject json = new JSONObject(msg);
                                                JSONObject userinfo = json.optJSONObject("result");
                                                mQihooId = userinfo.optString("snsId");
                                                //结果返回带有"360_"前缀，需要去除后上报(tuyoo支持的是由数字或者小写字母组成，长度在0-42之间的值，不带下划线)
                                                mQihooId = mQihooId.substring(4);
                                            } catch (JSONException e) {
                                                // 解析失败时保留原有的mQihooId
                                            }

                                            break;
                                    }
                                    // The same value is returned for every reply code.
                                    return 18;
                                }
                            });
                } else {
                    mQihooId = null;
                    LoginManager.getInstance().loginFailed(2, "360登录失败");
                }

            }
        };
        // 添加支付回调
        mPayCallback = new IDispatcherCallback() {

            @Override
            public void onFinished(String data) {
                SDKLog.i(data);
                // An empty reply returns before any order is cancelled or queried.
                if (TextUtils.isEmpty(data))
                    return;

                try {
                    JSONObject jsonRes = new JSONObject(data);
                    // optInt yields 0 when error_code is absent, so such a reply is handled as a
                    // success and triggers an order query.
                    int errorCode = jsonRes.optInt("error_code");
                    String errorMsg = jsonRes.optString("error_msg");
                    SDKLog.i("状态码:" + errorCode + ", 状态描述:" + errorMsg);

                    switch (errorCode) {
                        case 0:
                        case -2://支付超时时，支付结果未知，建议查询充值记录确定本次充值是否成功
                            //支付完成后，第三方需要主动查询充值记录以确定本次充值是否成功，发起充值的时候需要记录好订单号，查询的时候，使用下面接口。
                            QueryOrder queryorder = new QueryOrder();
                            // The query uses mPayData, so it reflects the latest thirdSDKPay call.
                            queryorder.queryOrderStatus(mPayData);
                            return;
                        case -1: //支付状态未知
                            // Only this case leaves the switch, so only -1 reaches the toast and
                            // the cancel below; like the token failure case, it passes 1 as the
                            // last argument.
                            break;
                        case 1:
                            ActionRecord.cancelOrder(_orderPlatformId, mPayType, errorMsg, 0);
                            return;
                        case 4010201://accessToken 验证失败
                            SDKToast.Toast("AccessToken已失效，请重新登录");
                            ActionRecord.cancelOrder(_orderPlatformId, mPayType, errorMsg, 1);
                            return;
                        default://包括用户未登录或登录状态已失效，未处理的参数错误，支付不允许等
                            ActionRecord.cancelOrder(_orderPlatformId, mPayType, errorMsg, 0);
                            return;
                    }
                    SDKToast.Toast(errorMsg);
                    ActionRecord.cancelOrder(_orderPlatformId, mPayType, errorMsg, 1);

                } catch (JSONException e) {
                    SDKLog.e(e.toString());
                    // A reply that is not valid JSON cancels the order with a fixed message and 0.
                    ActionRecord.cancelOrder(_orderPlatformId, mPayType, "支付失败", 0);
                }
            }

        };
    }

    private Intent getPayIntent(PayEventData.PayData payData) {

        OrderInfo orderInfo = payData.orderInfo;
        JSONObject jo = orderInfo.chargeData;
        // Records the order id and charge type in fields as a side effect, which the pay callback
        // later reports against.
        _orderPlatformId = orderInfo.platformOrderId;
        mPayType = orderInfo.chargeType;
        Bundle bundle = new Bundle();

        if (!TextUtils.isEmpty(mQihooId)) {
            bundle.putString("qihoo_user_id", mQihooId);
        }
        // Values read with optString from chargeData become empty strings when the key is missing.
        bundle.putBoolean("screen_orientation", isLandScape);

        // 必须参数
        bundle.putString("amount", jo.optString("amount"));
        bundle.putString("product_name", jo.optString("productName"));
        bundle.putString("product_id", jo.optString("productId"));
        bundle.putString("notify_uri", jo.optString("notifyUrl"));
        bundle.putString("app_name", SDKWrapper.getInstance().getStringData("app_name"));
        bundle.putString("app_user_name", SDKWrapper.getInstance().getUserName());
        bundle.putString("app_user_id", String.valueOf(SDKWrapper.getInstance().getUid()));

        bundle.putString("app_ext_1", SDKWrapper.getInstance().getClientId());

        //app_order_id表示cp订单号，需要保证唯一
        bundle.putString("app_order_id", _orderPlatformId);

        // 游戏传递的参数
        bundle.putInt("PRODUCT_COUNT", payData.orderInfo.diamondCount);
        // Fixed values, and the same for every order.
        bundle.putString("SERVER_ID", "1025");//游戏服务器ID
        bundle.putString("SERVER_NAME", "火烧赤壁");//游戏服务器名称

        // The rate must be a decimal integer string, e.g. "10" puts 10; any other text makes
        // Integer.valueOf throw before the intent is built.
        bundle.putInt("EXCHANGE_RATE", Integer.valueOf(jo.optString("rate")));//1元人民币兑换的游戏币数量
        bundle.putString("GAMEMONEY_NAME", "钻石");//游戏币名称
        bundle.putString("ROLE_ID", SDKWrapper.getInstance().getUid());//游戏用户角色ID
        bundle.putString("ROLE_NAME", SDKWrapper.getInstance().getUserName());//游戏用户角色名称
        bundle.putInt("ROLE_GRADE", 100);  //游戏角色等级
        bundle.putInt("ROLE_BALANCE", 0);//游戏角色原来已有游戏币数量
        bundle.putString("ROLE_VIP", "0");  //游戏角色VIP等级
        bundle.putString("ROLE_USERPARTY", "幽灵大师");//游戏用户所在帮派名称

        Intent intent = new Intent(_act, ContainerActivity.class);
        // All bundle keys reach ContainerActivity as intent extras.
        intent.putExtras(bundle);
        return intent;
    }

    // 游戏退出（无界面）
    public void exitGameWithoutUI() {
        // Tears down Matrix directly with no screen and no callback.
        Matrix.destroy(_act);
    }

    // 通过360 SDK退出界面退出游戏
    public void exitGame(final SDKCallBack.Exit callback) {
        SDKLog.i("AlriTra", "Exit with 360 SDK");
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        // Uses the same Intent layout as the login helpers, with its own function code.
        bundle.putInt("function_code", 2050);

        Intent localIntent = new Intent(_act, ContainerActivity.class);
        localIntent.putExtras(bundle);

        // The exit callback runs only when which is 2 or when the reply cannot be parsed; a null
        // reply also lands in the catch. Any other which value does nothing, so the game keeps
        // running.
        Matrix.invokeActivity(_act, localIntent, new IDispatcherCallback() {

            @Override
            public void onFinished(String data) {
                SDKLog.i("AlriTra", "360 SDK exit with " + data);
                // which为2时退出游戏
                try {
                    JSONObject jo = new JSONObject(data);
                    int which = jo.optInt("which");
                    if (which == 2) {
                        // Only the which-2 path reports exitServer; the parse-failure path exits
                        // without a report.
                        doSdkGetUserInfoByCP("exitServer");
                        callback.callback(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.callback(0);
                }
            }
        });
    }

    public void onApplicationCreate(Application application) {
        // Application-level Matrix setup, separate from init, which needs an Activity.
        Matrix.initInApplication(application);
    }

    // 上报角色信息：登录进入（登录时）/切换（注销时）/退出（退出时）调用
    private void doSdkGetUserInfoByCP(String type) {
        HashMap<String, Object> eventParams = new HashMap<String, Object>();
        // Only type, roleid and rolename vary between calls; every other field, including the
        // nested friendlist map, is a fixed placeholder.
        eventParams.put("type", type);
        //注意为0的都是暂时没数据
        eventParams.put("zoneid", 0);
        eventParams.put("zonename", "无");
        eventParams.put("roleid", SDKWrapper.getInstance().getUid());
        eventParams.put("rolename", SDKWrapper.getInstance().getUserName());
        eventParams.put("professionid", 0);
        eventParams.put("profession", "无");
        eventParams.put("gender", "无");
        eventParams.put("rolelevel", 0);
        eventParams.put("power", 0);
        eventParams.put("vip", 0);
        eventParams.put("partyid", 0);
        eventParams.put("partyname", "无");
        eventParams.put("partyroleid", 0);
        eventParams.put("partyrolename", "无");
        HashMap<String, Object> frs = new HashMap<String, Object>();
        frs.put("roleid", "无");
        frs.put("intimacy", 0);
        frs.put("nexusid", 0);
        frs.put("nexusname", "无");
        eventParams.put("friendlist", frs);


        // The boolean result is only logged, so a rejected report changes nothing.
        boolean b = Matrix.statEventInfo(_act, eventParams);
        SDKLog.d("角色上传", b + "    " + SDKWrapper.getInstance().getUid() + "    " + SDKWrapper.getInstance().getUserName());
    }

    /**
     * 获取Matrix 登陆参数.
     */
    private Intent getLoginIntent(boolean isLandScape) {
        Bundle bundle = new Bundle();
        // The caller passes orientation explicitly, though every call here passes the isLandScape
        // field.
        bundle.putInt("function_code", 257);
        bundle.putBoolean("screen_orientation", isLandScape);
        Intent intent = new Intent(_act, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 获取Matrix 切换参数.
     */
    private Intent getSwitchAccountIntent(boolean isLandScape) {
        Bundle bundle = new Bundle();
        // Built the same way as the login intent; only the function code differs.
        bundle.putInt("function_code", 258);
        bundle.putBoolean("screen_orientation", isLandScape);
        Intent intent = new Intent(_act, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 获取授权结果
     */
    private String getAccessToken(String data) {
        // Returns null when the data is empty, when errno is not 0, or when a key is missing,
        // since getInt, getJSONObject and getString throw JSONException, which is caught. For
        // example, {"errno":0,"data":{"access_token":"t"}} yields "t", while {"errno":1} yields
        // null.
        String access_token = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int errCode = json.getInt("errno");
                if (errCode == 0) {
                    JSONObject content = json.getJSONObject("data");
                    if (content != null) {
                        access_token = content.getString("access_token");
                    }
                }
            } catch (JSONException e) {
                SDKLog.e(e.toString());

            }
        }
        return access_token;
    }
}
