/*
 * Takes incoming IM messages from a push path, a sync path and a batch load path, and has
 * MessageFactory build message objects from them, all gated on MessageOrder being ready. Image,
 * voice and compound content is downloaded first, and DownloadCallback hands the message on when
 * the download finishes; other messages go straight to enqueueMessage. While the running flag is
 * set, enqueueMessage dispatches at once; otherwise it parks the message in a queue that start()
 * later drains on a new thread. Dispatch prefetches missing user or group data, records the
 * message on its conversation, posts an EventBus event and, for received messages, may show a
 * system notification. The single shared instance holds the running flag, the queue, the last
 * alert time and the NotificationManager.
 */
package cn.jpush.im.android.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.CompoundContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageBaseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import bolts.Continuation;
import bolts.Task;
import cn.jpush.im.android.entity.ConversationImpl;
import cn.jpush.im.android.internal.InternalGroupInfo;
import cn.jpush.im.android.entity.InternalMessage;
import cn.jpush.im.android.entity.UserInfoBean;
import cn.jpush.im.android.IMCore;
import cn.jpush.im.android.UserIdentity;
import cn.jpush.im.android.cache.ConversationManager;
import cn.jpush.im.android.cache.GroupManager;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.components.Logger;
import cn.jpush.im.android.components.MessageFactory;
import cn.jpush.im.android.components.MessageOrder;
import cn.jpush.im.android.components.media.MediaDownloader;
import cn.jpush.im.android.protocol.im.ProtoTypes.PushMessage;
import cn.jpush.im.android.protocol.im.sync.MessageBody;
import cn.jpush.im.android.protocol.im.sync.SyncMessage;
import cn.jpush.im.android.protocol.im.receipt.MessageReceipt;
import de.greenrobot.event.EventBus;
import cn.jpush.im.android.helpers.IMReceiver;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetGroupMembersTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * There is one shared instance, created lazily by getInstance(). Every method here reads its log
 * arguments, intent extra keys, resource names and reflective class or method names from the
 * static table by index.
 */
public final class MessageNotifier {
    /**
     * The static initializer at the bottom of the class fills this array, which has 55 entries
     * (indexes 0 to 54). Every index used in the methods must stay within that range and match the
     * order in which the initializer stores its entries.
     */
    private static final String[] stringTable;
    /**
     * Created under the class lock in getInstance(). Nothing here resets it to null.
     */
    private static MessageNotifier instance = null;
    /**
     * Time of the last notification that was allowed sound, vibration or lights. It starts at 0,
     * so the difference for the first notification is far above 5000 ms and that notification gets
     * its alert flags.
     */
    private long lastNotifyTime = 0;
    /**
     * Holds PendingMessage entries while running is false. The thread started by start() drains
     * it, and stop() empties it.
     */
    private MessageQueue queue;
    /**
     * False until start() is called, and false again after stop(). While it is false,
     * enqueueMessage queues messages instead of dispatching them.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Posts, cancels and cancels all notifications. Each notification id is the hashCode of
     * targetID concatenated with appKey, so posting and cancelling agree.
     */
    private NotificationManager notificationManager;

    /**
     * Requires IMCore.context to be set before the first getInstance() call, because the manager
     * is looked up from it here. On API 26 and later, it builds an object of a class loaded by
     * name with (id, name, IMPORTANCE_DEFAULT) and passes it to a manager method found by name.
     * The id is the same table entry that showNotification later hands to the builder.
     */
    private MessageNotifier() {
        // The id and the display name both come from the same table entry.
        String channelId = stringTable[1];
        String channelName = stringTable[1];
        this.queue = new MessageQueue();
        this.notificationManager = (NotificationManager) IMCore.context.getSystemService(stringTable[0]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registered through reflection so the call also builds against older SDKs
            try {
                Class channelClass = Class.forName(stringTable[3]);
                // The constructor is looked up by the exact parameter types (String, CharSequence,
                // int). A mismatch raises NoSuchMethodException, which is caught below.
                Object channel = channelClass.getConstructor(String.class, CharSequence.class, Integer.TYPE).newInstance(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                this.notificationManager.getClass().getMethod(stringTable[2], channelClass).invoke(this.notificationManager, channel);
            } catch (NoSuchMethodException e) {
                // Each reflective failure is only printed. The instance is still created, and
                // notifications are still built afterwards.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sync-path intake, always posting an event. It returns null when MessageOrder is not ready or
     * the factory returns null; in those cases nothing is queued or dispatched. Otherwise it
     * returns the message at once, even if dispatch happens later from the queue or from a
     * download callback.
     */
    private InternalMessage handleReceivedMessage(SyncMessage syncMessage, boolean notify, int mode) {
        // When ordering is not ready, the message is dropped and only an error is logged.
        if (!MessageOrder.isReady(stringTable[52])) {
            Logger.e(stringTable[7], stringTable[51]);
            return null;
        }
        MessageBody body = syncMessage.getBody();
        // Logs the whole message body as UTF-8, and then the event id, type and create time.
        Logger.d(stringTable[7], stringTable[50] + body.getContent().toStringUtf8());
        Logger.d(stringTable[7], stringTable[49] + syncMessage.getEvent().getEventId() + stringTable[53] + syncMessage.getEvent().getEventType() + stringTable[48] + syncMessage.getEvent().getCreateTime());
        // mode is passed through unchanged to MessageFactory.
        InternalMessage internalMessage = (InternalMessage) MessageFactory.createMessage(syncMessage, mode);
        if (internalMessage == null) {
            return null;
        }
        // A true result means DownloadCallback will enqueue the message when the download ends, so
        // it must not be enqueued here as well, or it would be dispatched twice.
        if (autoDownloadContent(internalMessage, notify, true, false)) {
            return internalMessage;
        }
        enqueueMessage(internalMessage, notify, true);
        return internalMessage;
    }

    /**
     * Synchronized so that two first callers racing each other still create only one instance.
     */
    public static synchronized MessageNotifier getInstance() {
        if (instance == null) {
            instance = new MessageNotifier();
        }
        return instance;
    }

    /**
     * A null message or any non-chatroom message is wrapped in a MessageEvent. A chatroom message
     * becomes a ChatRoomMessageEvent holding a one-element list. Events go to the default
     * EventBus, so only subscribers registered there receive them; dispatchMessage posts with code
     * 0.
     */
    public static void postMessageEvent(int code, String desc, Message message) {
        MessageBaseEvent messageEvent;
        if (message == null || message.getTargetType() != ConversationType.chatroom) {
            messageEvent = new MessageEvent(code, desc, message);
        } else {
            messageEvent = new ChatRoomMessageEvent(code, desc, Collections.singletonList(message));
        }
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * The only point where a message either runs now or waits. When running, dispatch happens
     * synchronously on the caller's thread. Otherwise the message and both flags are stored
     * together, so a later drain dispatches it exactly as it would have run now.
     */
    private void enqueueMessage(InternalMessage internalMessage, boolean notify, boolean postEvent) {
        if (this.running.get()) {
            Logger.d(stringTable[7], stringTable[13]);
            dispatchMessage(internalMessage, notify, postEvent);
            return;
        }
        // The log shows the queue count before this message is added.
        Logger.d(stringTable[7], stringTable[14] + this.queue.count);
        this.queue.add(new PendingMessage(internalMessage, notify, postEvent));
    }

    /**
     * Returns true when the content was handed to a downloader. Completion then comes through
     * DownloadCallback, which enqueues the message. Returns false for every other content type,
     * and the caller must enqueue the message itself. The batch flag reaches only the image and
     * voice downloads; compound content drives its own downloads with the same callback.
     */
    private boolean autoDownloadContent(InternalMessage internalMessage, boolean notify, boolean postEvent, boolean batch) {
        // A fresh downloader and callback are made for each message, so the notify and postEvent
        // flags travel with that message to its later enqueue.
        MediaDownloader downloader = new MediaDownloader();
        DownloadCallback downloadCallback = new DownloadCallback(internalMessage, notify, postEvent);
        if (internalMessage.getContent() instanceof ImageContent) {
            ImageContent imageContent = (ImageContent) internalMessage.getContent();
            // Images pass their width, height and media id, so the download can match the image
            // size.
            downloader.downloadImage(internalMessage, imageContent.getWidth(), imageContent.getHeight(), imageContent.getMediaID(), downloadCallback, batch);
            return true;
        } else if (internalMessage.getContent() instanceof VoiceContent) {
            downloader.downloadVoice(internalMessage, ((VoiceContent) internalMessage.getContent()).getMediaID(), downloadCallback, batch);
            return true;
        } else if (internalMessage.getContent() instanceof CompoundContent) {
            ((CompoundContent) internalMessage.getContent()).autoDownloadWhenMsgReceived(internalMessage, downloadCallback);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows or skips one system notification for a message. It first applies every suppression
     * rule, then derives the title, text and ticker, builds the notification for the running API
     * level, adds sound, vibration and lights from the flag bits, and posts it under the
     * conversation's hash id. It can be reached from dispatchMessage or directly from
     * notifyMessage.
     */
    private void showNotification(InternalMessage internalMessage) {
        // A global switch on IMCore turns off all notifications before any other check runs.
        if (IMCore.notificationDisabled) {
            Logger.d(stringTable[7], stringTable[20]);
            return;
        }
        // A value of 1 means global do-not-disturb is on. The same rule applies to the per-target
        // value below.
        boolean globalNoDisturb = 1 == UserIdentity.getNoDisturbGlobal();
        ConversationType targetType = internalMessage.getTargetType();
        String conversationKey;
        boolean targetNoDisturb;
        if (ConversationType.single == targetType) {
            // Single chats key on the target id concatenated with the app key; for example, target
            // "u1" with app key "k1" gives "u1k1". Other types key on the id alone, so the key
            // matches only if IMCore.activeConversation is stored in the same form.
            conversationKey = internalMessage.getTargetID() + internalMessage.getTargetAppKey();
            targetNoDisturb = 1 == ((UserInfo) internalMessage.getTargetInfo()).getNoDisturb();
        } else {
            conversationKey = internalMessage.getTargetID();
            // The else branch reads the target info as a GroupInfo for every non-single
            // conversation type.
            targetNoDisturb = 1 == ((GroupInfo) internalMessage.getTargetInfo()).getNoDisturb();
        }
        // Missing sending options count as "show notification".
        boolean showEnabled = internalMessage.getSendingOptions() != null ? internalMessage.getSendingOptions().isShowNotification() : true;
        // No notification is shown for the conversation that is currently active.
        boolean isActive = conversationKey.equals(IMCore.activeConversation);
        // If the top bit of the notification flags is set, nothing is shown, whatever the low bits
        // say.
        boolean notificationsOff = (UserIdentity.getNotificationFlags() & 0x80000000) != 0;
        // Custom-content messages notify only when the sender turned on a custom notification in
        // the sending options.
        boolean isCustom = internalMessage.getContentType() == ContentType.custom;
        boolean customEnabled = internalMessage.getSendingOptions() != null && internalMessage.getSendingOptions().isCustomNotficationEnabled();
        // Any single condition suppresses the notification; all of them must be false for it to be
        // shown.
        if (globalNoDisturb || targetNoDisturb || !showEnabled || isActive || notificationsOff || (isCustom && !customEnabled)) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The low bits of the same flags pick the alerts further down: bit 1 for sound, bit 2 for
        // vibration and bit 4 for lights.
        int flags = UserIdentity.getNotificationFlags();
        // Sound, vibration and lights are skipped when notifications come within 5 seconds
        if (Math.abs(currentTimeMillis - this.lastNotifyTime) < 5000L) {
            flags = 0;
        } else {
            // The timestamp advances only when alerts are kept. For example, with last at 10000, a
            // message at 13000 is 3000 apart, so it gets flags 0 and last stays 10000. A message
            // at 16000 is 6000 apart, so it alerts and last becomes 16000. Math.abs also covers a
            // clock that moves backwards.
            this.lastNotifyTime = currentTimeMillis;
        }
        // Without a conversation the notification stays null; only a warning is logged, and
        // nothing is posted.
        ConversationImpl conversation = ConversationManager.getInstance().getConversation(internalMessage.getTargetType(), internalMessage.getTargetID(), internalMessage.getTargetAppKey());
        Notification notification;
        if (conversation == null) {
            Logger.ww(stringTable[7], stringTable[36]);
            notification = null;
        } else {
            // The unread count feeds the title suffix.
            int unReadMsgCnt = conversation.getUnReadMsgCnt();
            UserInfoBean userInfoBean = (UserInfoBean) internalMessage.getFromUser();
            String fromName = internalMessage.getFromName();
            // The sender's own name is kept only when it is non-empty and its flag equals 1.
            // Otherwise a note name wins. If there is no note name and the name is empty, the
            // sender's display name is used, or the sender id when there is no user bean. A
            // non-empty name whose flag is not 1 survives only when no note name exists.
            if (TextUtils.isEmpty(fromName) || internalMessage.getFromNameFlag() != 1) {
                if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getNotename())) {
                    fromName = userInfoBean.getNotename();
                } else if (TextUtils.isEmpty(fromName)) {
                    if (userInfoBean != null) {
                        fromName = userInfoBean.getDisplayName(false);
                    } else {
                        fromName = internalMessage.getFromID();
                    }
                }
            }
            String countSuffix = "";
            // The suffix appears only for two or more unread messages, using a table format string
            // with the count and Locale.CHINA so the formatting does not depend on the device
            // locale.
            if (unReadMsgCnt > 1) {
                countSuffix = String.format(Locale.CHINA, stringTable[35], unReadMsgCnt);
            }
            String titlePrefix;
            // A group title prefers the group name, then the conversation title, then a fixed
            // table entry. Other conversation types use the resolved sender name.
            if (ConversationType.group == conversation.getType()) {
                InternalGroupInfo groupInfo = (InternalGroupInfo) conversation.getTargetInfo();
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                    titlePrefix = groupInfo.getGroupName();
                } else if (TextUtils.isEmpty(conversation.getTitle())) {
                    titlePrefix = stringTable[22];
                } else {
                    titlePrefix = conversation.getTitle();
                }
            } else {
                titlePrefix = fromName;
            }
            String title = titlePrefix + countSuffix;
            String ticker;
            String contentText;
            // Prompt content uses its prompt text for both the ticker and the body. Sender-defined
            // notifications replace the computed title and text. Everything else gets a per-type
            // default built from the sender name.
            if (ContentType.prompt == internalMessage.getContentType()) {
                ticker = ((PromptContent) internalMessage.getContent()).getPromptText();
                contentText = ticker;
            } else if (internalMessage.getSendingOptions() != null && internalMessage.getSendingOptions().isCustomNotficationEnabled()) {
                title = internalMessage.getSendingOptions().getNotificationTitle();
                // The sender's at-prefix is added only when the message mentions this user or
                // everyone.
                String atPrefix = internalMessage.isAtMe() || internalMessage.isAtAll() ? "" + internalMessage.getSendingOptions().getNotificationAtPrefix() : "";
                Logger.d(stringTable[7], stringTable[15] + internalMessage.isAtMe() + stringTable[39] + internalMessage.isAtAll() + stringTable[29] + internalMessage.getSendingOptions().getNotificationAtPrefix());
                ticker = atPrefix + internalMessage.getSendingOptions().getNotificationText();
                Logger.d(stringTable[7], stringTable[44] + ticker);
                contentText = ticker;
            } else {
                String atMePrefix = internalMessage.isAtMe() ? stringTable[43] : "";
                // The at-all prefix takes precedence over the at-me prefix, and the sender name
                // follows either one.
                String prefix = (internalMessage.isAtAll() ? stringTable[40] : atMePrefix) + fromName + "";
                // Image, voice, location, video and file each append fixed table texts, with one
                // entry for the body and another for the ticker. Text messages show their actual
                // text. Every other type falls to the default pair.
                switch (internalMessage.getContentType()) {
                    case image:
                        contentText = prefix + stringTable[19];
                        ticker = prefix + stringTable[37];
                        break;
                    case voice:
                        contentText = prefix + stringTable[23];
                        ticker = prefix + stringTable[33];
                        break;
                    case location:
                        contentText = prefix + stringTable[34];
                        ticker = prefix + stringTable[30];
                        break;
                    case video:
                        contentText = prefix + stringTable[41];
                        ticker = prefix + stringTable[45];
                        break;
                    case file:
                        contentText = prefix + stringTable[31];
                        ticker = prefix + stringTable[21];
                        break;
                    case text:
                        ticker = prefix + ((TextContent) internalMessage.getContent()).getText();
                        contentText = ticker;
                        break;
                    default:
                        contentText = prefix + stringTable[26];
                        ticker = prefix + stringTable[27];
                        break;
                }
            }
            ApplicationInfo applicationInfo = IMCore.context.getApplicationInfo();
            // A tap sends a broadcast to IMReceiver with the app's package as a category. The
            // extras carry the target id, app key, conversation type and server message id so the
            // receiver can locate the message.
            Intent intent = new Intent(IMCore.context, IMReceiver.class);
            intent.addCategory(IMCore.context.getPackageName());
            intent.putExtra(stringTable[32], stringTable[25]);
            intent.putExtra(stringTable[38], internalMessage.getTargetID());
            intent.putExtra(stringTable[17], internalMessage.getTargetAppKey());
            intent.putExtra(stringTable[24], conversation.getType().toString());
            intent.putExtra(stringTable[28], internalMessage.getServerMessageId());
            // The request code is the same hash as the notification id, so each conversation has
            // its own PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of an existing one,
            // so a tap carries the latest message's details.
            PendingIntent broadcast = PendingIntent.getBroadcast(IMCore.context, (internalMessage.getTargetID() + internalMessage.getTargetAppKey()).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Before Honeycomb, the notification is filled through legacy fields and
            // setLatestEventInfo.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                notification = new Notification();
                notification.setLatestEventInfo(IMCore.context, title, contentText, broadcast);
                notification.icon = applicationInfo.icon;
                notification.when = System.currentTimeMillis();
                notification.tickerText = ticker;
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            } else {
                // Looks up a resource by name in the app package. A result of 0 means it was not
                // found, and the application icon becomes the small icon.
                int identifier = IMCore.context.getResources().getIdentifier(stringTable[42], stringTable[18], IMCore.context.getPackageName());
                int smallIcon = identifier == 0 ? applicationInfo.icon : identifier;
                // The large icon is always decoded from the application icon.
                Notification.Builder builder = new Notification.Builder(IMCore.context).setContentTitle(title).setContentText(contentText).setTicker(ticker).setSmallIcon(smallIcon).setLargeIcon(BitmapFactory.decodeResource(IMCore.context.getResources(), applicationInfo.icon)).setAutoCancel(true).setContentIntent(broadcast);
                String channelId = stringTable[1];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // A builder method found by name receives the same id that the constructor
                        // registered.
                        builder.getClass().getMethod(stringTable[16], String.class).invoke(builder, channelId);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
                // Before Jelly Bean getNotification() is used, and from Jelly Bean on build() is
                // used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    notification = builder.getNotification();
                } else {
                    notification = builder.build();
                }
            }
            // These bits are all 0 for a notification that falls inside the 5-second window, so it
            // appears silently.
            if ((flags & 1) != 0) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            if ((flags & 2) != 0) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if ((flags & 4) != 0) {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.defaults |= Notification.DEFAULT_LIGHTS;
            }
        }
        // Posting also requires a non-zero uid from UserIdentity.
        if (notification != null && UserIdentity.getUid() != 0L) {
            // Using the same id for every message of a conversation replaces that conversation's
            // previous notification, and cancelNotification computes the same id.
            this.notificationManager.notify((internalMessage.getTargetID() + internalMessage.getTargetAppKey()).hashCode(), notification);
        }
    }

    /**
     * A null message only logs a warning. If no conversation exists, only a debug log is written,
     * with no event and no notification. Otherwise this method prefetches missing target data,
     * then, when postEvent is set, refreshes stale sender info, records the message id and posts
     * the event. Finally it notifies for received messages when notify is set.
     */
    private void dispatchMessage(InternalMessage internalMessage, boolean notify, boolean postEvent) {
        if (internalMessage == null) {
            Logger.w(stringTable[7], stringTable[8]);
            return;
        }
        ConversationImpl conversation = ConversationManager.getInstance().getConversation(internalMessage.getTargetType(), internalMessage.getTargetID(), internalMessage.getTargetAppKey());
        long groupId;
        InternalGroupInfo groupInfo;
        if (conversation != null) {
            switch (conversation.getType()) {
                case single:
                    // A user missing from the cache is fetched asynchronously by name and app key.
                    // Dispatch does not wait for it.
                    if (UserInfoCache.getInstance().getUserByName(conversation.getTargetId(), conversation.getTargetAppKey()) == null) {
                        new GetUserInfoTask(conversation.getTargetId(), conversation.getTargetAppKey(), null, false, false, true).execute();
                    }
                    break;
                case group:
                    try {
                        // A group target id must parse as a long.
                        groupId = Long.parseLong(conversation.getTargetId());
                    } catch (NumberFormatException e) {
                        Logger.ee(stringTable[7], stringTable[5]);
                        // A non-numeric group id ends dispatch here, so this message gets no event
                        // and no notification.
                        return;
                    }
                    groupInfo = GroupManager.getInstance().getGroupInfo(groupId);
                    if (groupInfo == null) {
                        // When no group info is cached, the group is fetched, and the member check
                        // below is skipped.
                        new GetGroupInfoTask(groupId, null, false, false, false).execute();
                        break;
                    }
                    // Cached info with an empty member list triggers a members fetch.
                    if (groupInfo.getMemberUids().isEmpty()) {
                        new GetGroupMembersTask(groupId, false, true).execute();
                    }
                    break;
                // Other conversation types skip the prefetch but still get the event and
                // notification steps.
                default:
                    break;
            }
            if (postEvent) {
                UserInfo fromUser = internalMessage.getFromUser();
                // A refresh happens only when the message carries a newer sender mtime than the
                // cached user. For example, 200 against a cached 150 refetches, while 150 against
                // 150 does not.
                if (!(fromUser == null || internalMessage.getSenderUserInfoMTime() <= fromUser.getmTime())) {
                    Logger.d(stringTable[7], stringTable[9]);
                    new GetUserInfoTask(fromUser.getUserID(), null, true, false, false).execute();
                }
                // The server id and create time are added to the conversation before the event is
                // posted.
                conversation.addMessageId(internalMessage.getServerMessageId(), internalMessage.getCreateTime());
                postMessageEvent(0, stringTable[4], internalMessage);
            }
            // Outgoing messages never notify, even when notify is true.
            if (notify && MessageDirect.receive == internalMessage.getDirect()) {
                showNotification(internalMessage);
            }
            return;
        }
        // Reached only when no conversation matches the message's target.
        Logger.d(stringTable[7], stringTable[6]);
    }

    /**
     * Batch intake for one conversation. When MessageOrder is not ready, it logs an error and
     * returns a task resolving to null. Otherwise the continuation runs on the factory's result
     * and returns that same list, while downloads may still be pending. Every message is enqueued
     * with postEvent false, and at most one notification is requested, at the end of the batch,
     * when notifyIds is non-empty.
     */
    public final Task<Collection<InternalMessage>> loadMessages(long conversationId, List<SyncMessage> syncMessages, Map<Long, MessageReceipt> receipts, final Collection<Long> notifyIds, Collection<Long> otherIds) {
        if (MessageOrder.isReady(stringTable[46])) {
            return MessageFactory.createMessages(conversationId, syncMessages, receipts, notifyIds, otherIds).continueWith(new Continuation() {
                @Override
                public final Object then(Task task) throws Exception {
                    // A null list from the factory is passed on as null, and nothing is enqueued.
                    List messages = (List) task.getResult();
                    if (messages == null) {
                        return null;
                    }
                    Object[] messageArray = messages.toArray();
                    // notifyIds must not be null. A non-empty collection alone decides whether the
                    // batch requests a notification.
                    boolean hasNotifyIds = !notifyIds.isEmpty();
                    int length = messageArray.length;
                    InternalMessage notifyMessage = null;
                    boolean download;
                    boolean isLast = false;
                    for (int i = 0; i < length; i++) {
                        InternalMessage current = (InternalMessage) messageArray[i];
                        // notifyMessage tracks the latest message, in list order, whose sending
                        // options allow a notification or that has no options.
                        if (current.getSendingOptions() == null || current.getSendingOptions().isShowNotification()) {
                            notifyMessage = current;
                        }
                        // Only the last 20 messages are downloaded automatically
                        download = !((length > 20 && length - 20 > i) || !current.getContent().needAutoDownloadWhenRecv());
                        // isLast becomes true only on the final iteration.
                        if (length - 1 == i) {
                            isLast = true;
                        }
                        if (download) {
                            // Earlier downloaded messages are enqueued by their callback with
                            // notify false. The last one carries notify true when notifyIds is
                            // non-empty, and its callback enqueues that last message itself.
                            MessageNotifier.this.autoDownloadContent(current, hasNotifyIds && isLast, false, true);
                        } else if (hasNotifyIds && isLast) {
                            // If the last message is not downloaded, notifyMessage is enqueued
                            // instead, and it may be an earlier message. If no message allowed a
                            // notification, null is enqueued and dispatch only logs a warning.
                            // Earlier messages that are not downloaded are never enqueued.
                            MessageNotifier.this.enqueueMessage(notifyMessage, true, false);
                        }
                    }
                    return messages;
                }
            });
        }
        Logger.e(stringTable[7], stringTable[47]);
        return Task.forResult(null);
    }

    /**
     * Push-path intake. It matches handleReceivedMessage, except that the caller chooses
     * postEvent, which is passed to both the download callback and the enqueue.
     */
    public final InternalMessage receiveMessage(PushMessage pushMessage, boolean notify, boolean postEvent, int mode) {
        if (!MessageOrder.isReady(stringTable[11])) {
            Logger.e(stringTable[7], stringTable[12]);
            return null;
        }
        Logger.d(stringTable[7], stringTable[10] + pushMessage.getContent().toStringUtf8());
        InternalMessage internalMessage = (InternalMessage) MessageFactory.createMessage(pushMessage, mode);
        if (internalMessage == null) {// 无法解析的推送消息
            return null;
        }
        if (autoDownloadContent(internalMessage, notify, postEvent, false)) {
            return internalMessage;
        }
        enqueueMessage(internalMessage, notify, postEvent);
        return internalMessage;
    }

    /**
     * Shows a notification directly. It skips the conversation prefetch, the event and the
     * direction check that dispatch applies; a null message is ignored.
     */
    public final void notifyMessage(InternalMessage internalMessage) {
        if (internalMessage != null) {
            showNotification(internalMessage);
        }
    }

    public final void submitMessage(final PushMessage pushMessage) {
        // The work is wrapped in a Bolts Task whose result is discarded, so an exception from
        // receiveMessage is kept in that task and not thrown to the caller.
        Task.call(new Callable<Void>() {
            @Override
            public final Void call() {
                // Push messages submitted here always notify and post events, with mode 0.
                MessageNotifier.this.receiveMessage(pushMessage, true, true, 0);
                return null;
            }
        });
    }

    public final void submitMessageTask(final SyncMessage syncMessage, final int mode) {
        Task.call(new Callable<Void>() {
            @Override
            public final Void call() {
                // Sync messages submitted here always notify, with the caller's mode.
                MessageNotifier.this.handleReceivedMessage(syncMessage, true, mode);
                return null;
            }
        });
    }

    /**
     * Cancels the notification built for this pair, because the id is the same concatenation
     * hashCode that showNotification posts under. For example, "100" with "k" gives
     * "100k".hashCode(). A null argument does nothing.
     */
    public final void cancelNotification(String targetId, String appKey) {
        if (targetId != null && appKey != null) {
            this.notificationManager.cancel((targetId + appKey).hashCode());
        }
    }

    /**
     * Order: remove every visible notification, clear the running flag so that new messages queue
     * instead of dispatching, then discard whatever is queued.
     */
    public final void stop() {
        this.notificationManager.cancelAll();
        this.running.set(false);
        this.queue.clear();
    }

    /**
     * Setting running first makes new arrivals dispatch directly on their callers' threads. A new
     * thread is then started to drain what was queued earlier; each call starts one more thread.
     */
    public final void start() {
        this.running.set(true);
        if (this.running.get()) {
            Logger.d(stringTable[7], stringTable[54] + this.queue.count);
            new Thread(new Runnable() {
                // The runnable's own two-entry table, used only for its progress log line.
                private static final String[] stringTable;

                // Decodes the string table
                static {
                    // Two slots are filled by the loop below. Starting state -1 takes the default
                    // branch and stores index 0. State 0 then stores index 1 and publishes the
                    // array.
                    String[] table = new String[2];
                    String encoded = "";
                    int state = -1;
                    int index = 0;
                    String[] result = table;
                    decode:
                    while (true) {
                        char[] chars = encoded.toCharArray();
                        int length = chars.length;
                        int position;
                        int done;
                        if (length == 1) {
                            position = 0;
                            done = 0;
                        } else {
                            position = 0;
                            done = 1;
                        }
                        while (true) {
                            if (done == 0) {
                                int at = position;
                                char[] original = chars;
                                while (true) {
                                    char ch = chars[at];
                                    int key;
                                    // The key depends on the character position modulo 5, so the
                                    // five keys repeat. For example, position 7 gives 7 % 5 = 2
                                    // and uses key 9.
                                    switch (position % 5) {
                                        case 0:
                                            key = 96;
                                            break;
                                        case 1:
                                            key = 76;
                                            break;
                                        case 2:
                                            key = 9;
                                            break;
                                        case 3:
                                            key = 11;
                                            break;
                                        default:
                                            key = 70;
                                            break;
                                    }
                                    // Each character is replaced in place by its XOR with the key,
                                    // and the position advances by one.
                                    chars[at] = (char) (key ^ ch);
                                    position++;
                                    if (length != 0) {
                                        break;
                                    }
                                    at = length;
                                    chars = original;
                                }
                                chars = original;
                                done = 1;
                                continue;
                            }
                            // Once every character has been processed, the string is interned and
                            // stored at the current index.
                            if (length <= position) {
                                String value = new String(chars).intern();
                                switch (state) {
                                    case 0:
                                        table[index] = value;
                                        // The field is assigned only after both entries are
                                        // stored, and the labelled break ends the loop.
                                        stringTable = result;
                                        break decode;
                                    default:
                                        table[index] = value;
                                        encoded = "";
                                        state = 0;
                                        index = 1;
                                        table = result;
                                        continue decode;
                                }
                            }
                            done = 0;
                        }
                    }
                }

                @Override
                public final void run() {
                    // Drains until the queue reports no messages. Each entry is dispatched on this
                    // thread with the flags stored when it was queued.
                    while (MessageNotifier.this.queue.hasMessages()) {
                        Logger.d(stringTable[0], stringTable[1] + MessageNotifier.this.queue.count);
                        PendingMessage pendingMessage = (PendingMessage) MessageNotifier.this.queue.poll();
                        if (pendingMessage == null) {// 已被清空或被另一线程取走
                            break;
                        }
                        MessageNotifier.this.dispatchMessage(pendingMessage.message, pendingMessage.showNotification, pendingMessage.postEvent);
                    }
                }
            }).start();
        }
    }

    // Decodes the string table
    static {
        // Fills 55 slots. Starting state -1 stores index 0; each state k from 0 to 52 stores index
        // k + 1 and moves to k + 1; state 53 stores index 54 and publishes the array.
        String[] table = new String[55];
        String encoded = "";
        int state = -1;
        int index = 0;
        String[] result = table;
        decode:
        while (true) {
            // Each round works on the current encoded value as a fresh char array and restarts the
            // position at 0.
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position;
            int done;
            if (length == 1) {
                position = 0;
                done = 0;
            } else {
                position = 0;
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    int at = position;
                    char[] original = chars;
                    while (true) {
                        char ch = chars[at];
                        int key;
                        // The key cycles through five values chosen by position modulo 5, and
                        // positions 0 and 4 share 116. For example, position 8 gives 8 % 5 = 3 and
                        // uses key 50.
                        switch (position % 5) {
                            case 0:
                                key = 116;
                                break;
                            case 1:
                                key = 117;
                                break;
                            case 2:
                                key = 106;
                                break;
                            case 3:
                                key = 50;
                                break;
                            default:
                                key = 116;
                                break;
                        }
                        // The XOR is written back into the same array, so the array holds the
                        // converted text once the position reaches the length.
                        chars[at] = (char) (key ^ ch);
                        position++;
                        if (length != 0) {
                            break;
                        }
                        at = length;
                        chars = original;
                    }
                    chars = original;
                    done = 1;
                    continue;
                }
                // When the position reaches the length, the array is turned into an interned
                // string and the state decides which slot it fills.
                if (length <= position) {
                    String value = new String(chars).intern();
                    // Each case stores the value, sets the next index and state, and restarts the
                    // outer loop. The cases must stay in step with the 55-slot array.
                    switch (state) {
                        case 0:
                            table[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            table = result;
                            continue decode;
                        case 1:
                            table[index] = value;
                            encoded = "";
                            state = 2;
                            index = 3;
                            table = result;
                            continue decode;
                        case 2:
                            table[index] = value;
                            index = 4;
                            encoded = "";
                            state = 3;
                            table = result;
                            continue decode;
                        case 3:
                            table[index] = value;
                            index = 5;
                            encoded = "";
                            state = 4;
                            table = result;
                            continue decode;
                        case 4:
                            table[index] = value;
                            index = 6;
                            encoded = "";
                            state = 5;
                            table = result;
                            continue decode;
                        case 5:
                            table[index] = value;
                            index = 7;
                            encoded = "";
                            state = 6;
                            table = result;
                            continue decode;
                        case 6:
                            table[index] = value;
                            index = 8;
                            encoded = "";
                            state = 7;
                            table = result;
                            continue decode;
                        case 7:
                            table[index] = value;
                            index = 9;
                            encoded = "";
                            state = 8;
                            table = result;
                            continue decode;
                        case 8:
                            table[index] = value;
                            index = 10;
                            encoded = "";
                            state = 9;
                            table = result;
                            continue decode;
                        case 9:
                            table[index] = value;
                            index = 11;
                            encoded = "";
                            state = 10;
                            table = result;
                            continue decode;
                        case 10:
                            table[index] = value;
                            index = 12;
                            encoded = "";
                            state = 11;
                            table = result;
                            continue decode;
                        case 11:
                            table[index] = value;
                            index = 13;
                            encoded = "";
                            state = 12;
                            table = result;
                            continue decode;
                        case 12:
                            table[index] = value;
                            index = 14;
                            encoded = "";
                            state = 13;
                            table = result;
                            continue decode;
                        case 13:
                            table[index] = value;
                            index = 15;
                            encoded = "";
                            state = 14;
                            table = result;
                            continue decode;
                        case 14:
                            table[index] = value;
                            index = 16;
                            encoded = "";
                            state = 15;
                            table = result;
                            continue decode;
                        case 15:
                            table[index] = value;
                            index = 17;
                            encoded = "";
                            state = 16;
                            table = result;
                            continue decode;
                        case 16:
                            table[index] = value;
                            index = 18;
                            encoded = "";
                            state = 17;
                            table = result;
                            continue decode;
                        case 17:
                            table[index] = value;
                            index = 19;
                            encoded = "";
                            state = 18;
                            table = result;
                            continue decode;
                        case 18:
                            table[index] = value;
                            index = 20;
                            encoded = "";
                            state = 19;
                            table = result;
                            continue decode;
                        case 19:
                            table[index] = value;
                            index = 21;
                            encoded = "";
                            state = 20;
                            table = result;
                            continue decode;
                        case 20:
                            table[index] = value;
                            index = 22;
                            encoded = "";
                            state = 21;
                            table = result;
                            continue decode;
                        case 21:
                            table[index] = value;
                            index = 23;
                            encoded = "";
                            state = 22;
                            table = result;
                            continue decode;
                        case 22:
                            table[index] = value;
                            index = 24;
                            encoded = "";
                            state = 23;
                            table = result;
                            continue decode;
                        case 23:
                            table[index] = value;
                            index = 25;
                            encoded = "";
                            state = 24;
                            table = result;
                            continue decode;
                        case 24:
                            table[index] = value;
                            index = 26;
                            encoded = "";
                            state = 25;
                            table = result;
                            continue decode;
                        case 25:
                            table[index] = value;
                            index = 27;
                            encoded = "";
                            state = 26;
                            table = result;
                            continue decode;
                        case 26:
                            table[index] = value;
                            index = 28;
                            encoded = "";
                            state = 27;
                            table = result;
                            continue decode;
                        case 27:
                            table[index] = value;
                            index = 29;
                            encoded = "";
                            state = 28;
                            table = result;
                            continue decode;
                        case 28:
                            table[index] = value;
                            index = 30;
                            encoded = "";
                            state = 29;
                            table = result;
                            continue decode;
                        case 29:
                            table[index] = value;
                            index = 31;
                            encoded = "";
                            state = 30;
                            table = result;
                            continue decode;
                        case 30:
                            table[index] = value;
                            index = 32;
                            encoded = "";
                            state = 31;
                            table = result;
                            continue decode;
                        case 31:
                            table[index] = value;
                            index = 33;
                            encoded = "";
                            state = 32;
                            table = result;
                            continue decode;
                        case 32:
                            table[index] = value;
                            index = 34;
                            encoded = "";
                            state = 33;
                            table = result;
                            continue decode;
                        case 33:
                            table[index] = value;
                            index = 35;
                            encoded = "";
                            state = 34;
                            table = result;
                            continue decode;
                        case 34:
                            table[index] = value;
                            index = 36;
                            encoded = "";
                            state = 35;
                            table = result;
                            continue decode;
                        case 35:
                            table[index] = value;
                            index = 37;
                            encoded = "";
                            state = 36;
                            table = result;
                            continue decode;
                        case 36:
                            table[index] = value;
                            index = 38;
                            encoded = "";
                            state = 37;
                            table = result;
                            continue decode;
                        case 37:
                            table[index] = value;
                            index = 39;
                            encoded = "";
                            state = 38;
                            table = result;
                            continue decode;
                        case 38:
                            table[index] = value;
                            index = 40;
                            encoded = "";
                            state = 39;
                            table = result;
                            continue decode;
                        case 39:
                            table[index] = value;
                            index = 41;
                            encoded = "";
                            state = 40;
                            table = result;
                            continue decode;
                        case 40:
                            table[index] = value;
                            index = 42;
                            encoded = "";
                            state = 41;
                            table = result;
                            continue decode;
                        case 41:
                            table[index] = value;
                            index = 43;
                            encoded = "";
                            state = 42;
                            table = result;
                            continue decode;
                        case 42:
                            table[index] = value;
                            index = 44;
                            encoded = "";
                            state = 43;
                            table = result;
                            continue decode;
                        case 43:
                            table[index] = value;
                            index = 45;
                            encoded = "";
                            state = 44;
                            table = result;
                            continue decode;
                        case 44:
                            table[index] = value;
                            index = 46;
                            encoded = "";
                            state = 45;
                            table = result;
                            continue decode;
                        case 45:
                            table[index] = value;
                            index = 47;
                            encoded = "";
                            state = 46;
                            table = result;
                            continue decode;
                        case 46:
                            table[index] = value;
                            index = 48;
                            encoded = "";
                            state = 47;
                            table = result;
                            continue decode;
                        case 47:
                            table[index] = value;
                            index = 49;
                            encoded = "";
                            state = 48;
                            table = result;
                            continue decode;
                        case 48:
                            table[index] = value;
                            encoded = "";
                            state = 49;
                            index = 50;
                            table = result;
                            continue decode;
                        case 49:
                            table[index] = value;
                            index = 51;
                            encoded = "";
                            state = 50;
                            table = result;
                            continue decode;
                        case 50:
                            table[index] = value;
                            index = 52;
                            encoded = "";
                            state = 51;
                            table = result;
                            continue decode;
                        case 51:
                            table[index] = value;
                            index = 53;
                            encoded = "";
                            state = 52;
                            table = result;
                            continue decode;
                        case 52:
                            table[index] = value;
                            index = 54;
                            encoded = "";
                            state = 53;
                            table = result;
                            continue decode;
                        case 53:
                            table[index] = value;
                            // The static field is set only after the final slot is filled, so it
                            // never holds a partly filled table.
                            stringTable = result;
                            break decode;
                        default:
                            table[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            table = result;
                            continue decode;
                    }
                }
                // Clearing done sends the next pass to convert the character at the current
                // position.
                done = 0;
            }
        }
    }

    /**
     * Completion handler for one message's media download. It updates the stored content and
     * status, then enqueues the message with the flags captured when the download started.
     */
    private final class DownloadCallback extends DownloadCompletionCallback {
        /**
         * Its own two-entry table, used for the warning when no conversation is found.
         */
        private static final String[] stringTable;
        /**
         * Starts as true, but the constructor always overwrites it, as it does for notifyEnabled.
         */
        private boolean postEventEnabled = true;
        private InternalMessage message;
        private boolean notifyEnabled = true;

        // Decodes the string table
        static {
            // The same two-slot sequence as the runnable's table, with its own five-key cycle.
            String[] table = new String[2];
            String encoded = "";
            int state = -1;
            int index = 0;
            String[] result = table;
            decode:
            while (true) {
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int position;
                int done;
                if (length == 1) {
                    position = 0;
                    done = 0;
                } else {
                    position = 0;
                    done = 1;
                }
                while (true) {
                    if (done == 0) {
                        int at = position;
                        char[] original = chars;
                        while (true) {
                            char ch = chars[at];
                            int key;
                            // Keys repeat every five positions; for example, position 6 gives 6 %
                            // 5 = 1 and uses key 43.
                            switch (position % 5) {
                                case 0:
                                    key = 96;
                                    break;
                                case 1:
                                    key = 43;
                                    break;
                                case 2:
                                    key = 9;
                                    break;
                                case 3:
                                    key = 75;
                                    break;
                                default:
                                    key = 125;
                                    break;
                            }
                            chars[at] = (char) (key ^ ch);
                            position++;
                            if (length != 0) {
                                break;
                            }
                            at = length;
                            chars = original;
                        }
                        chars = original;
                        done = 1;
                        continue;
                    }
                    if (length <= position) {
                        // The finished string is interned, then stored at index 0 on the first
                        // pass and index 1 on the second.
                        String value = new String(chars).intern();
                        switch (state) {
                            case 0:
                                table[index] = value;
                                stringTable = result;
                                break decode;
                            default:
                                table[index] = value;
                                encoded = "";
                                state = 0;
                                index = 1;
                                table = result;
                                continue decode;
                        }
                    }
                    done = 0;
                }
            }
        }

        DownloadCallback(InternalMessage internalMessage, boolean notify, boolean postEvent) {
            // The constructor passes false to the parent and stores the message and both flags for
            // onComplete.
            super(false);
            this.message = internalMessage;
            this.notifyEnabled = notify;
            this.postEventEnabled = postEvent;
        }

        @Override
        public final void onComplete(int responseCode, String responseMessage, File file) {
            String targetID = this.message.getTargetID();
            ConversationType targetType = this.message.getTargetType();
            ConversationImpl conversation = ConversationManager.getInstance().getConversation(targetType, targetID, this.message.getTargetAppKey());
            if (conversation == null) {
                Logger.ww(stringTable[1], stringTable[0]);
                return;
            }
            if (!(this.message.getContent() instanceof CompoundContent)) {
                MessageStatus messageStatus = MessageStatus.receive_success;
                // A response code of 0 is treated as success, and only then is the file path read
                // and stored on the content.
                if (responseCode == 0) {
                    switch (this.message.getContentType()) {
                        case image:
                            ((ImageContent) this.message.getContent()).setLocalThumbnailPath(file.getAbsolutePath());
                            break;
                        case voice:
                            ((VoiceContent) this.message.getContent()).setLocalPath(file.getAbsolutePath());
                            break;
                        default:
                            break;
                    }
                    // Persists the content that now holds the local path.
                    conversation.updateMessageContent(this.message, this.message.getContent());
                } else {
                    // Any non-zero code marks the message as a failed receive, and the message is
                    // still enqueued below.
                    messageStatus = MessageStatus.receive_fail;
                }
                // Only received messages get the status update.
                if (MessageDirect.receive == this.message.getDirect()) {
                    conversation.updateMessageStatus(this.message, messageStatus);
                }
            }
            // The single enqueue for every message that autoDownloadContent accepted, whatever the
            // download outcome.
            MessageNotifier.this.enqueueMessage(this.message, this.notifyEnabled, this.postEventEnabled);
        }
    }

    /**
     * Holds a queued message together with the notify and postEvent flags it was given, so that
     * the drain thread dispatches it exactly as enqueueMessage would have.
     */
    private final class PendingMessage {
        public InternalMessage message;
        boolean showNotification;
        boolean postEvent;

        public PendingMessage(InternalMessage internalMessage, boolean notify, boolean postEvent) {
            this.message = internalMessage;
            this.showNotification = notify;
            this.postEvent = postEvent;
        }
    }
}
