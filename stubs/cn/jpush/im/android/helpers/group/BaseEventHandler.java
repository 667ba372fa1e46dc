/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.helpers.group;

import cn.jpush.im.api.BasicCallback;

import java.util.List;

/**
 * Folds a batch of events of one kind: preprocess them (collect who and what changed), then process
 * them (fetch what is missing, save, post). Each handler overrides the steps for its event kind.
 */
public abstract class BaseEventHandler {

    protected boolean isSync;
    protected boolean needFetchGroupInfo;

    protected void preprocessEvents(String fromProtocol, List<cn.jpush.im.android.protocol.messages.events.EventNotification> events, int retCode) {
    }

    protected void processEvents(List<cn.jpush.im.android.protocol.messages.events.EventNotification> events, BasicCallback callback) {
    }

    protected void processEvents(String fromProtocol, List<cn.jpush.im.android.protocol.im.events.EventNotification> events, int retCode) {
    }

    protected void syncMembers(List<cn.jpush.im.android.protocol.im.events.EventNotification> events, BasicCallback callback) {
    }
}
