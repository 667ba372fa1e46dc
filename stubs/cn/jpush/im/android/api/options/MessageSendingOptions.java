/*
 * Part of the messaging SDK's public API that the app calls but that was not bundled; written here
 * from its callers, working against the in-process messaging stand-in (standin.ImServer).
 */
package cn.jpush.im.android.api.options;

public class MessageSendingOptions {

    private boolean showNotification = true;

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    /**
     * This and the three getters below give a fixed false or null here; in the SDK they return
     * what the matching setters on MessageSendingOptions stored.
     */
    public boolean isCustomNotficationEnabled() {
        return false;
    }

    public String getNotificationTitle() {
        return null;
    }

    public String getNotificationAtPrefix() {
        return null;
    }

    public String getNotificationText() {
        return null;
    }
}
