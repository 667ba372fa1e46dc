/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.components.media;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.entity.InternalMessage;

/** Media arrives with the stand-in's messages, so nothing is left to download. */
public class MediaDownloader {

    public void downloadImage(InternalMessage message, int width, int height, String mediaId,
                              DownloadCompletionCallback callback, boolean batch) {
        callback.onComplete(0, "", null);
    }

    public void downloadVoice(InternalMessage message, String mediaId, DownloadCompletionCallback callback, boolean batch) {
        callback.onComplete(0, "", null);
    }
}
