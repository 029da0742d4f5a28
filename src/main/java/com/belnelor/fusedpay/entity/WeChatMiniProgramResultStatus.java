/*
 * Maps the status words of a mini-program payment ("success", "fail", "cancel") to string codes
 * and descriptions. The codes "00", "200", "300" and "500" match those in FusedPayResult. Both
 * static lookups scan values() for an exact, case-sensitive match on the status word and fall back
 * to the "default" entry when none matches. A null or empty input maps to the failed entry
 * instead.
 */
package com.belnelor.fusedpay.entity;

import android.text.TextUtils;

/**
 * 微信小程序返回的结果状态码
 */
public enum WeChatMiniProgramResultStatus {

    /**
     * 支付成功
     */
    RESULT_STATUS_SUCCESS("success", "00", "支付成功"),
    /**
     * 支付失败
     */
    RESULT_STATUS_FAILED("fail", "200", "支付失败"),
    /**
     * 支付取消
     */
    RESULT_STATUS_CANCEL("cancel", "300", "支付取消"),
    /**
     * 其他错误
     */
    RESULT_STATUS_DEFAULT("default", "500", "其他错误");


    /**
     * The raw status word that the lookups compare against; getValue returns it.
     */
    String status;

    /**
     * 状态码
     *
     * @return 状态码
     */
    public String getCode() {
        return code;
    }

    /**
     * 具体描述
     *
     * @return 具体描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 状态码
     */
    String code;

    /**
     * 具体描述
     */
    String desc;

    /**
     * constructor
     *
     * @param status status
     * @param code   code
     * @param desc   desc
     */
    WeChatMiniProgramResultStatus(String status, String code, String desc) {
        this.status = status;
        this.code = code;
        this.desc = desc;

    }

    /**
     * 获取status
     *
     * @return status
     */
    public String getValue() {
        return this.status;
    }

    /**
     * 根据status获取描述
     *
     * @param code status
     * @return msg
     */
    public static String getMsgByResultStatus(String code) {
        // Example: "cancel" returns the cancel description. "CANCEL" or "other" returns the
        // default description, and "" or null returns the failed one. The word "default" also
        // matches the default entry directly.
        String msg = RESULT_STATUS_DEFAULT.getDesc();
        if (TextUtils.isEmpty(code)) {
            return RESULT_STATUS_FAILED.getDesc();
        }
        WeChatMiniProgramResultStatus resultStatus = null;
        for (int i = 0; i < WeChatMiniProgramResultStatus.values().length; i++) {
            resultStatus = WeChatMiniProgramResultStatus.values()[i];
            if (code.equals(resultStatus.status)) {
                msg = resultStatus.getDesc();
                break;
            }
        }
        return msg;
    }

    /**
     * Same scan as getMsgByResultStatus, but it returns the code. "success" gives "00" and "fail"
     * gives "200". An unmatched word gives "500", and null or "" gives "200".
     */
    public static String getCodeByResultStatus(String code) {
        String msg = RESULT_STATUS_DEFAULT.getCode();
        if (TextUtils.isEmpty(code)) {
            return RESULT_STATUS_FAILED.getCode();
        }
        WeChatMiniProgramResultStatus resultStatus = null;
        for (int i = 0; i < WeChatMiniProgramResultStatus.values().length; i++) {
            resultStatus = WeChatMiniProgramResultStatus.values()[i];
            if (code.equals(resultStatus.status)) {
                msg = resultStatus.getCode();
                break;
            }
        }
        return msg;
    }

}
