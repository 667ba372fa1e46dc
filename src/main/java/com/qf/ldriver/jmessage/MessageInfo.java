/*
 * Holds one chat message for the chat screen: direction, time, text, file path, voice length and
 * send state, all fixed by the constructor and read through getters.
 */
package com.qf.ldriver.jmessage;

/**
 * 聊天界面的一条消息
 */
public class MessageInfo {

    /** 1 接收 2 发送 */
    private int type;
    private String time;
    private String content;
    private String imageUrl;
    private String filepath;
    /** 语音时长(秒) */
    private String voiceTime;
    /** 3 发送中 4 失败 5 成功 */
    private int sendState;

    /**
     * Argument order matters: content comes before filepath, and voiceTime is a string of seconds,
     * for example "12".
     */
    public MessageInfo(int type, String time, String content, String filepath, String voiceTime, int sendState) {
        this.type = type;
        this.time = time;
        this.content = content;
        this.filepath = filepath;
        this.voiceTime = voiceTime;
        this.sendState = sendState;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public int getSendState() {
        return sendState;
    }
}
