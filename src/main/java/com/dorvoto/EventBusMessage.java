package com.dorvoto;

/**
 * 通过 EventBus 发送的消息，code 表示事件类型（1：RN 加载完成）
 */
public class EventBusMessage {
    private final int code;

    public EventBusMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
