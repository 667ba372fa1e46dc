/*
 * Static WeChat Pay settings that WxPayUtile reads when it builds and signs an order.
 */
package com.qf.ldriver.wx;

/**
 * 微信支付参数:由服务端下发
 */
public class Constants {

    public static String APP_ID = "";
    public static String MCH_ID = "";
    public static String API_KEY = "";
    public static String WX_NOTIFY_URL = "";
}
