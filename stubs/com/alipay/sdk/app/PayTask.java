/*
 * Stand-in for Alipay's payment client (a billing service that can't be had here). It takes the signed
 * order string and answers as an unpaid payment does: resultStatus 4000, the order was not paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * This stub answers at once and ignores both arguments, while Alipay's payV2 blocks while its
     * payment screen runs.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "订单支付失败");
        result.put("result", "");
        return result;
    }
}
