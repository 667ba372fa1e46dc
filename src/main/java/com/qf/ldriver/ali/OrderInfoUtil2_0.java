/*
 * Builds Alipay app-pay order parameters and signs them with RSA2. Callers first build the
 * parameter map, then use it for both the URL-encoded parameter string and the signature. The
 * signature covers the same sorted pairs unencoded. Both strings come from join, so key order
 * always matches.
 */
package com.qf.ldriver.ali;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝订单参数:参数表、参数串和RSA2签名
 */
public class OrderInfoUtil2_0 {

    /** 订单参数表 */
    public static Map<String, String> buildOrderParamMap(String appId, String orderNo, String money) {
        // A HashMap has no order. The order is fixed later when join sorts the keys.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        // money and orderNo are placed verbatim inside the JSON string, so money "10.00" appears
        // as "total_amount":"10.00".
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + money + "\",\"subject\":\"充值\",\"body\":\"充值\",\"out_trade_no\":\"" + orderNo + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        // Reads the shared static at call time, so it must be set before the map is built.
        params.put("notify_url", Config_Alipay.NOTIFY_URL);
        params.put("sign_type", "RSA2");
        // The current device time in the given pattern, taken once per map.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /** 参数串:按键排序,值做URL编码 */
    public static String buildOrderParam(Map<String, String> params) {
        // Encoded form: {b="x y", a="1"} becomes "a=1&b=x+y", since URLEncoder turns a space into
        // "+".
        return join(params, true);
    }

    /** 签名参数:对按键排序的原始参数串做SHA256withRSA签名 */
    public static String getSign(Map<String, String> params, String rsaKey) {
        try {
            // rsaKey must be Base64 PKCS#8 private-key text. Bad Base64 or key data ends in the
            // catch below.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            // The signature is computed over the raw, unencoded sorted string, not over
            // buildOrderParam's output.
            signature.update(join(params, false).getBytes("UTF-8"));
            // The signature bytes are Base64-encoded without line breaks, then URL-encoded, and
            // returned already prefixed with "sign=".
            return "sign=" + URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            // Key, algorithm and encoding failures all surface as an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException("bad private key", e);
        }
    }

    private static String join(Map<String, String> params, boolean encode) {
        List<String> keys = new ArrayList<>(params.keySet());
        // A natural string sort, so app_id comes before biz_content, then charset, method and the
        // rest.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : keys) {
                // "&" goes only between pairs, never before the first.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(key).append('=').append(encode ? URLEncoder.encode(params.get(key), "UTF-8") : params.get(key));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this wraps a checked exception that should not occur.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
