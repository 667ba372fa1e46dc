/*
 * Part of the messaging SDK's public API that the app calls but that was not bundled; written here
 * from its callers, working against the in-process messaging stand-in (standin.ImServer).
 */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;
import java.io.FileNotFoundException;

public class VoiceContent extends MessageContent {

    private String localPath;
    private final int duration;
    private String mediaID;

    /** @throws FileNotFoundException when the recording is missing, as the SDK does */
    public VoiceContent(File voiceFile, int duration) throws FileNotFoundException {
        if (voiceFile == null || !voiceFile.isFile()) {
            throw new FileNotFoundException(String.valueOf(voiceFile));
        }
        this.localPath = voiceFile.getAbsolutePath();
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDuration() {
        return duration;
    }

    public String getMediaID() {
        return mediaID;
    }

    public void setMediaID(String mediaID) {
        this.mediaID = mediaID;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }
}
