/*
 * Serializable holder for one payment request. The platform code selects which payment channel
 * handles it, and the payment-info string holds that channel's parameters. It also carries
 * identifiers for the callback scheme, the business and the merchant. The setters store values
 * without any validation, and Serializable lets the whole object be put into an Intent or a Bundle
 * as one value.
 */
package com.belnelor.fusedpay.entity;

import java.io.Serializable;

/**
 * 支付请求参数
 */
public class FusedPayRequest implements Serializable {
    /**
     * Platform codes are decimal strings compared as text. "0" marks an unknown platform, and the
     * known codes run from "1" to "7".
     */
    public static final String PLATFORM_FFAN = "1";  // 飞凡
    public static final String PLATFORM_ALIPAY = "2";  // 支付宝
    public static final String PLATFORM_WECHAT = "3";  // 微信
    public static final String PLATFORM_WECHAT_MINI_PROGRAM = "4";  // 微信小程序
    public static final String PLATFORM_UNKNOWN = "0";
    public static final String PLATFORM_UNION_PAY = "5";  // 银联
    public static final String PLATFORM_UNION_ANDROID_PAY = "6";  // 云闪付 Android Pay
    public static final String PLATFORM_ALIPAY_MINI_PROGRAM = "7";  // 支付宝小程序

    private String platform;  // 支付支付平台
    /**
     * Kept as one opaque string. Its format depends on the chosen platform and is not parsed here.
     */
    private String mpayInfo; //支付支付参数
    private String callbackSchemeId;
    private String idBiz;
    private String merchantId;
    /**
     * A primitive boolean, so a request that never sets it has false.
     */
    private boolean unionPayTestEnv;  // 云闪付 test environment

    public boolean checkArgs() {
        return true;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getMpayInfo() {
        return mpayInfo;
    }

    public void setMpayInfo(String mpayInfo) {
        this.mpayInfo = mpayInfo;
    }

    public String getCallbackSchemeId() {
        return callbackSchemeId;
    }

    public void setCallbackSchemeId(String callbackSchemeId) {
        this.callbackSchemeId = callbackSchemeId;
    }

    public String getIdBiz() {
        return idBiz;
    }

    public void setIdBiz(String idBiz) {
        this.idBiz = idBiz;
    }

    public boolean isUnionPayTestEnv() {
        return unionPayTestEnv;
    }

    public void setUnionPayTestEnv(boolean unionPayTestEnv) {
        this.unionPayTestEnv = unionPayTestEnv;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
