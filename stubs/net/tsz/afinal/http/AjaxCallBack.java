/*
 * Replacement for afinal's AjaxCallBack (afinal is served by no registry): the result of a request,
 * delivered on the main looper.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    /**
     * @param errorNo the HTTP status, or 0 when no answer came
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
