/*
 * Part of the messaging SDK's public API that the app calls but that was not bundled; written here
 * from its callers, working against the in-process messaging stand-in (standin.ImServer).
 */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class TextContent extends MessageContent {

    private final String text;

    public TextContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.text;
    }
}
