/*
 * Immutable EventBus payload; getInstance builds a new object on every call.
 */
package com.ixvenor.wzb.api;

/**
 * EventBus 消息：type 说明是什么事，data 是附带的值
 */
public class MessageToday {

    public final String type;
    public final Object data;

    private MessageToday(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public static MessageToday getInstance(String type, Object data) {
        return new MessageToday(type, data);
    }
}
