/*
 * Stand-in for the fir.im update-check client's callback (a hosted service that can't be had here).
 */
package im.fir.sdk;

public class VersionCheckCallback {

    public void onSuccess(String versionJson) {
    }

    public void onFail(Exception exception) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
