/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.entity.InternalMessage;

/** Content carrying media of its own (file, video); it arrives whole from the stand-in. */
public abstract class CompoundContent extends MessageContent {

    public void autoDownloadWhenMsgReceived(InternalMessage message, DownloadCompletionCallback callback) {
        callback.onComplete(0, "", null);
    }
}
