/*
 * Wraps the JMessage IM client to build and send voice messages, one method addressing a group by
 * numeric id and one a single user by username. Both attach an optional extras map to the message
 * content, switch off the send notification and register the caller's callback before sending, so
 * the outcome arrives through that callback. Any exception while creating or sending is printed
 * and reported to the same callback with code -1 and the exception text, so callers handle success
 * and failure in one place.
 */
package com.qf.ldriver.utils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.Map;

public class JMessageClientUtil {
    /**
     * 创建并发送群组语音消息
     *
     * @param groupID       群组ID
     * @param voiceFile     音频文件
     * @param duration      音频时长
     */
    public static void sendGroupVoiceMessage(long groupID, File voiceFile, int duration, Map<String, String> valueMap , BasicCallback basicCallback) {
        try {
            Message message = JMessageClient.createGroupVoiceMessage(groupID, voiceFile, duration);
            // Extras are set only when the map has at least one entry; a null or empty map leaves
            // the content without extras.
            if (valueMap != null && valueMap.size() > 0){
                message.getContent().setExtras(valueMap);
            }
            MessageSendingOptions messageSendingOptions = new MessageSendingOptions();
            messageSendingOptions.setShowNotification(false);
            // The callback must be attached before sendMessage so that completion is delivered to
            // it.
            message.setOnSendCompleteCallback(basicCallback);
            JMessageClient.sendMessage(message, messageSendingOptions);
        } catch (Exception e) {
            e.printStackTrace();
            // Precondition: basicCallback is non-null, because a failure is reported by calling it
            // directly.
            basicCallback.gotResult(-1, e.toString());//未能发出
        }
    }

    /**
     * 创建并发送单聊语音消息
     *
     * @param voiceFile 音频文件
     * @param duration  音频时长
     */

    public static void sendSingleVoiceMessage(String username, File voiceFile, int duration, Map<String, String> valueMap , BasicCallback basicCallback) {
        try {
            // Same flow as the group method, except that the target is a username rather than a
            // group id.
            Message message = JMessageClient.createSingleVoiceMessage(username, voiceFile, duration);
            if (valueMap != null && valueMap.size() > 0){
                message.getContent().setExtras(valueMap);
            }
            MessageSendingOptions messageSendingOptions = new MessageSendingOptions();
            messageSendingOptions.setShowNotification(false);
            message.setOnSendCompleteCallback(basicCallback);
            JMessageClient.sendMessage(message, messageSendingOptions);

        } catch (Exception e) {
            e.printStackTrace();
            basicCallback.gotResult(-1, e.toString());//未能发出
        }
    }
}
