/*
 * EventBus message with only a type string, set by the sender.
 */
package com.qf.ldriver.ui.model;

/**
 * EventBus消息:type区分用途
 */
public class PostMessageBean {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
