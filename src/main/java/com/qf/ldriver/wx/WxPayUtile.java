/*
 * Builds a signed WeChat Pay order map in the constructor. doPay then passes that map to
 * WeChatPay.pay on a new thread and sends the returned code to TopUpActivity's handler as the
 * message's what value.
 */
package com.qf.ldriver.wx;

import android.app.Activity;

import com.qf.ldriver.activity.TopUpActivity;
import com.qf.ldriver.utils.md5.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import standin.WeChatPay;

/**
 * 微信支付:生成签名的下单参数交给微信,结果(0成功 -1失败 -2取消)发给充值界面
 */
public class WxPayUtile {

    private final Map<String, String> params = new TreeMap<>();

    /**
     * The sign entry is computed before it is put, so the signature covers every other field but
     * not itself; the nonce is a UUID with its dashes removed.
     */
    private WxPayUtile(String orderNo, String body, String totalFee) {
        params.put("appid", Constants.APP_ID);
        params.put("mch_id", Constants.MCH_ID);
        params.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        params.put("body", body);
        params.put("out_trade_no", orderNo);
        params.put("total_fee", totalFee);
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("notify_url", Constants.WX_NOTIFY_URL);
        params.put("trade_type", "APP");
        params.put("sign", sign(params, Constants.API_KEY));
    }

    /**
     * Each call builds a new instance, with a fresh nonce and signature.
     */
    public static WxPayUtile getInstance(Activity activity, String orderNo, String body, String totalFee) {
        return new WxPayUtile(orderNo, body, totalFee);
    }

    /** 微信支付签名:按键排序的参数串加上key,MD5后大写 */
    static String sign(Map<String, String> params, String apiKey) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // Empty values are left out of the signed string; a null value throws
            // NullPointerException here.
            if (!params.get(key).isEmpty()) {
                sb.append(key).append('=').append(params.get(key)).append('&');
            }
        }
        // For a=1, b=2, c empty and key K, the hashed text is a=1&b=2&key=K, and the MD5 hex
        // digits are then uppercased.
        return MD5.encoding(sb.append("key=").append(apiKey).toString()).toUpperCase();
    }

    public void doPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int errCode = WeChatPay.pay(params);
                TopUpActivity.getInstance().getHandler().sendEmptyMessage(errCode);
            }
        }).start();
    }
}
