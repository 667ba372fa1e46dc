/*
 * Part of the messaging SDK's public API that the first commit uses but does not hold; written here from
 * its callers. The result of a messaging call: 0 is success, any other code an error.
 */
package cn.jpush.im.api;

public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
