/*
 * Stand-in for the fir.im update-check client (a hosted service that can't be had here). The service
 * refuses an API token it did not issue, and it issued none here: every check fails as it would.
 */
package im.fir.sdk;

import android.os.Handler;
import android.os.Looper;

public class FIR {

    public static void checkForUpdateInFIR(String apiToken, final VersionCheckCallback callback) {
        callback.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(new Exception("invalid api token"));
                callback.onFinish();
            }
        });
    }
}
