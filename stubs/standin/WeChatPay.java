/*
 * Stand-in for WeChat Pay (a billing service that can't be had here): takes the signed order and
 * answers as an unpaid payment does, errCode -1.
 */
package standin;

import java.util.Map;

public class WeChatPay {

    public static int pay(Map<String, String> signedOrder) {
        // The order is ignored and the answer is always -1, so no payment here ever succeeds.
        return -1;
    }
}
