/*
 * Part of the messaging SDK's public API that the app calls but that was not bundled; written here
 * from its callers, working against the in-process messaging stand-in (standin.ImServer).
 */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {

    private final Map<String, String> extras = new HashMap<>();

    public abstract ContentType getContentType();

    /** whether the media comes down before the message is handed on */
    public boolean needAutoDownloadWhenRecv() {
        return false;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras.putAll(extras);
    }

    public Map<String, String> getStringExtras() {
        return extras;
    }

    public String getStringExtra(String key) {
        return extras.get(key);
    }
}
