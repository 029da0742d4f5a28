/*
 * Holds one payment's state (order number, pay URL, status code, platform, WeChat app id and
 * callback scheme id) in a lazily created process-wide singleton. Every field starts as an empty
 * string, and callers read and write through getInstance().
 */
package com.belnelor.fusedpay.utils;

public class PayStateStore {
    private static PayStateStore instance;
    private String orderNo = "";
    private String payUrl = "";
    private String status = "";
    private String platform = "";
    private String wechatAppId = "";
    private String callbackSchemeId = "";

    private PayStateStore() {
    }

    public static PayStateStore getInstance() {
        if (instance == null) {
            instance = new PayStateStore();
        }
        return instance;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Drops the shared instance so that the next getInstance() builds a fresh object with empty
     * fields; references obtained earlier keep their old values.
     */
    public void reset() {
        instance = null;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Only status "3" or "4" counts as success; anything else, including the initial empty string
     * or null, gives false.
     */
    public boolean isSuccess() {
        return "3".equals(status) || "4".equals(status);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public void setCallbackSchemeId(String callbackSchemeId) {
        this.callbackSchemeId = callbackSchemeId;
    }
}
