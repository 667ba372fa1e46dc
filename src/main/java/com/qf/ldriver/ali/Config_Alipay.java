/*
 * Holds the mutable notify address copied into every order's notify_url parameter.
 */
package com.qf.ldriver.ali;

/**
 * 支付宝配置:异步通知地址由服务端下发
 */
public class Config_Alipay {

    public static String NOTIFY_URL = "";
}
