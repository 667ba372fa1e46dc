/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MessageContent {

    private int width;
    private int height;
    private String mediaID;
    private String localThumbnailPath;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getMediaID() {
        return mediaID;
    }

    public void setLocalThumbnailPath(String path) {
        this.localThumbnailPath = path;
    }

    @Override
    public boolean needAutoDownloadWhenRecv() {
        return true;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
