package com.qf.ldriver.ui.model;

/**
 * 系统消息
 */
public class SystemMsgInfo {
}
