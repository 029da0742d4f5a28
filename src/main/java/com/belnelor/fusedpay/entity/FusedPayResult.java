/*
 * Carries the outcome of a payment as two strings, a status code and a message. It can be rebuilt
 * from a Parcel or filled from a Bundle. Status codes follow the constants here: "00" for success,
 * "300" for a user cancel, and "200", "400" and "500" for payment, parameter and other errors. The
 * ERROR_ strings are messages that go with them. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.belnelor.fusedpay.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接收回调的结果
 */
public class FusedPayResult implements Parcelable {

    public static final String ERROR_CODE_USER_SUCCESS = "00"; // 支付成功
    public static final String ERROR_CODE_USER_CANCEL = "300"; // 用户取消
    public static final String ERROR_USER_CANCEL = "用户取消操作";
    public static final String ERROR_PARSE_RESULT_DATA_NULL = "data数据为空";
    public static final String ERROR_PAY_TYPE_NOT_SUPPORT = "支付类型不支持";
    public static final String ERROR_ALIPAY_NOT_INSTALL = "未安装支付宝客户端";
    public static final String ERROR_PARSE_PARAMETER = "数据解析失败";
    public static final String ERROR_UNKNOWN = "未知原因导致支付失败";
    public static final String ERROR_WECHAT_SDK_LACK = "未集成微信SDK";
    public static final String ERROR_WECHAT_NOT_INSTALL = "未安装微信或当前微信版本不支持支付功能";
    public static final String ERROR_PARSE_PARAMETER_NULL = "mpayInfo参数不全";
    public static final String ERROR_LOST_PARAMS = "参数不全";

    public static final String ERROR_UNION_UNINSTALL_YSF_APP = "未安装云闪付app";

    public static final String RESULT_ERROR_CODE_OTHER  = "500";
    public static final String RESULT_ERROR_CODE_PARAM  = "400";
    public static final String RESULT_ERROR_CODE_PAY  = "200";


    private String resultStatus;  // 支付的code

    private String resultMessage;  // 支付的结果描述

    /**
     * Required by Parcelable. The framework calls createFromParcel to rebuild instances written by
     * writeToParcel.
     */
    public static final Creator<FusedPayResult> CREATOR = new Creator<FusedPayResult>() {
        @Override
        public FusedPayResult createFromParcel(Parcel source) {
            return new FusedPayResult(source);
        }

        @Override
        public FusedPayResult[] newArray(int size) {
            return new FusedPayResult[size];
        }
    };

    public FusedPayResult() {
    }

    /**
     * Reads status first and message second, mirroring writeToParcel. Changing the order on only
     * one side would swap the two fields.
     */
    protected FusedPayResult(Parcel in) {
        this.resultStatus = in.readString();
        this.resultMessage = in.readString();
    }

    public static final String RESULT_STATUS = "resultStatus";
    public static final String RESULT_MESSAGE = "resultMessage";


    public boolean checkArgs() {
        return true;
    }


    /**
     * A null bundle leaves both fields unchanged. A bundle missing either key sets that field to
     * null, overwriting any earlier value.
     */
    public void fromBundle(Bundle bundle) {
        if(bundle == null) {
            return;
        }

        this.resultStatus = bundle.getString(RESULT_STATUS);
        this.resultMessage = bundle.getString(RESULT_MESSAGE);
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    @Override
    public String toString() {
        // Example: status "00" with a null message gives "result_status=00&result_message=null".
        // The values are not URL-encoded.
        return String.format("result_status=%s&result_message=%s",resultStatus,resultMessage);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resultStatus);
        dest.writeString(this.resultMessage);
    }
}
