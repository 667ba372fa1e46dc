package com.qf.ldriver.ui.model;

/**
 * 收到过语音的记录
 */
public class HasVoiceBean {
}
