/*
 * Serializable base for API response models; each subclass inherits the public code and message
 * fields, which read 0 and null until filled.
 */
package com.qf.ldriver.ui.model;

import java.io.Serializable;

/**
 *         APIModel基类Model
 */
public class BaseModel implements Serializable{

    private static final long serialVersionUID = 1L;
    /** 错误码 */
    public int code;
    /** 错误信息 */
    public String message;

}
