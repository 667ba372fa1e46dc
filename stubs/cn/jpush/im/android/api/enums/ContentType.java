/*
 * Part of the messaging SDK's public API that the app calls but that was not bundled; written here
 * from its callers, working against the in-process messaging stand-in (standin.ImServer).
 */
package cn.jpush.im.android.api.enums;

/**
 * This lacks the SDK's eventNotification and unknown types.
 */
public enum ContentType {
    text, prompt, custom, image, voice, location, video, file
}
