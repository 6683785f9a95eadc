/*
 * Holds the SDK mode and pay type enums; PayApiImpl allows payments only in ESdkMode.API.
 */
package com.alritra.gamesdk.tyenum;

/**
 * sdk 枚举类
 */

public class TyEnum {
    /**
     * sdk模式
     */
    public enum ESdkMode {
        API,GUI
    }

    /**
     * 支付方式
     */
    public enum EPayType {
        WECAHT,ALI
    }

}
