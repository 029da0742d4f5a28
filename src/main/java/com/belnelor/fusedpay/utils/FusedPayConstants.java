/*
 * Shared string constants for the payment module: two payment-type codes, a version string,
 * UnionPay environment codes, a request key name and a default mini-program path.
 */
package com.belnelor.fusedpay.utils;

public class FusedPayConstants {

    public static final String ALIPAY_NATIVE = "1";
    public static final String ALIPAY_SCAN = "2";

    public static String VERSION = "1.2";

    /**
     * Not final, so it can be changed at runtime; it starts at "00", the same value as
     * UNION_PAY_ENV_RELEASE.
     */
    public static String mMode = "00";

    // 银联支付环境 00：生产环境    01:测试环境
    public static final String UNION_PAY_ENV_RELEASE = "00";
    public static final String UNION_PAY_ENV_DEV = "01";

    public static final String KEY_FUSEDPAYREQUEST = "FusedPayRequest";

    //默认小程序跳转path
    public static final String DEFAULT_WECHAT_APPLET_PATH = "pages/index/index";
}
