/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.api;

/** The result of a messaging call: 0 is success, any other code an error. */
public abstract class BasicCallback {

    private final boolean runInUIThread;

    public BasicCallback() {
        this(true);
    }

    /** @param runInUIThread whether the result is handed over on the main thread */
    public BasicCallback(boolean runInUIThread) {
        this.runInUIThread = runInUIThread;
    }

    public boolean isRunInUIThread() {
        return runInUIThread;
    }

    public abstract void gotResult(int responseCode, String responseMessage);
}
