package com.alritra.gamesdk.login;

import android.app.Activity;
import android.content.Context;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.tyenum.TyEnum;

import java.util.HashMap;
import java.util.List;

/**
 * Login and account operations. Results come back through the given callbacks. Only the
 * registration types, the last login type and the pay-type check return directly.
 */
public interface ILoginApi {

    /**
     * 屏蔽SDK底层API 接口的差异，用户只需要根据不同的登录方式进行登录认证。
     */
    void v2LoginWithType(String type, HashMap<String, String> param, boolean ignoreLoginWhileSdkExist, SDKCallBack.Login callBack);

    /**
     * 根据用户token列出用户列表
     */
    void v2ListUserByToken(String userToken, SDKCallBack.Base1 callBack);

    /**
     * 判断手机号是否已经注册
     */
    void v2CheckMobile(String mobile, SDKCallBack.Base1 callBack);

    /**
     * token登录
     */
    void v2LoginWithToken(String sdkToken, SDKCallBack.Login callBack);


    /**
     * 获取游戏配置项目
     */
    void v2GetGameConfig(SDKCallBack.Base1 callBack);

    // 短信相关接口
    void v2SendBindCode(String mobile, String type, SDKCallBack.Base1 callBack);

    void v2GetVerifyCode(String mobile, String whatFor, String userId, SDKCallBack.Base1 callBack);

    void v2GetBindCode(String mobile, String userId, String pwd, SDKCallBack.Base1 callBack);

    void v2ResetPassword(String mobile, String password, String verifyCode, SDKCallBack.Base1 callBack);

    /**
     * 手机直接注册／登录
     */
    void v2LoginWithCode(String mobile, String code, SDKCallBack.Login callBack);
    /**
     * Logs in with a tyId and password and reports through the login callback.
     */
    void v2LoginWithTyId(String tyId, String passwd, SDKCallBack.Login callBack);

    /**
     * Returned synchronously, not through a callback.
     */
    List<String> v2GetRegistLoginTypes();

    /**
     * 获取上次登录成功的登录方式
     */
    String v2GetLastSuccessLoginType();

    /**
     * 快速登录
     */
    void v2LoginGuest(SDKCallBack.Login callBack);

    void v2Logout();

    void v2CheckSnsInfo(String snsInfo, SDKCallBack.Base1 callBack);// 检查三方账号是否存在

    /**
     * 获取三方登录的个人信息。（账号，昵称等）
     */
    void v2GetSnsInfo(String type, HashMap<String, String> snsParam, boolean ignoreLoginWhileSdkExist, SDKCallBack<SnsInfo> listener);

    /**
     * 通过三方登录的账号认证
     */
    void v2LoginBySnsInfo(SnsInfo snsInfo, SDKCallBack.Login callback);
    /**
     * Binds the SNS account that a login of loginType gives to userId and passwd. Further fields
     * travel in data.
     */
    void v2BindBySnsId(String userId, String passwd, String loginType, HashMap<String, String > data, SDKCallBack.Base1 callBack );
    /**
     * Checks payType for the given activity and returns the answer synchronously.
     */
    boolean v2ValidationPayType(TyEnum.EPayType payType, Activity activity);

    void v2LastUserInfo(SDKCallBack.Base1 callback);

    /**
     * Whether this device has an account; the answer's "code" is the callback's code.
     */
    void v2CheckDevice(Context ctx, SDKCallBack.Base1 callback);

    void v2CheckSmsVerifyCode(String account, String smsVerifyCode, SDKCallBack.Base1 callBack);

    /**
     * The logins stored on this device; code 1 when there are none.
     */
    void v2GetLoginData(SDKCallBack.Base1 callBack);

    void v2LoginWithPassword(String account, String passwd, String userId, SDKCallBack.Login callBack);

}
