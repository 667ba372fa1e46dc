/*
 * Base for server replies; subclasses add their own payload beside code and message.
 */
package com.qf.ldriver.ui.model;

/**
 * 接口返回基类:code为200时成功
 */
public class BaseBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
