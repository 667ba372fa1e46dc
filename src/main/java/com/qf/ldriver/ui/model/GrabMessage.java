/*
 * Grab result that JMessageReceiver maps from a whole result push and posts as EventMain "9".
 */
package com.qf.ldriver.ui.model;

/**
 * 抢单结果推送
 */
public class GrabMessage {

    private String sendid;
    /** 1 成功 */
    private int isSuccess;
    private String message;

    public String getSendid() {
        return sendid;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }
}
