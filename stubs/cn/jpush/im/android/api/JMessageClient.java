/*
 * The messaging SDK's entry point, which the app calls but which was not bundled; written from its
 * callers. Login and sending go through the SDK's protocol path (ProtocolTask packets) to the
 * in-process messaging stand-in (standin.ImServer); conversations are kept in memory for the logged-in
 * account; received messages enter through MessageNotifier, which posts them as MessageEvent.
 */
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.IMCore;
import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.common.MessageNotifier;
import cn.jpush.im.android.protocol.request.LoginTask;
import cn.jpush.im.android.protocol.request.SendMessageTask;
import cn.jpush.im.api.BasicCallback;
import standin.ImServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JMessageClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context context;
    private static UserInfo myInfo;
    private static long session;
    /**
     * Conversations live only in this in-memory map and are gone when the process ends, whereas
     * the SDK keeps each account's conversations in a local store that survives restarts.
     */
    private static final Map<String, Conversation> conversations = new LinkedHashMap<>();

    /** Where received media is saved; the app hands its context in when it starts. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        IMCore.context = context;
        IMCore.appContext = context;
    }

    /** Logs in through the SDK's protocol path (a LoginTask packet to the messaging server). */
    public static void login(final String username, final String password, final BasicCallback callback) {
        new LoginTask(username, password, callback).execute();
    }

    /** The server took the login: this client is that account now, in that session. */
    public static void onLoggedIn(final String username, long newSession) {
        session = newSession;
        if (myInfo == null || !myInfo.getUserName().equals(username)) {
            conversations.clear();
        }
        myInfo = new UserInfo(username, ImServer.get().getNickname(username));
        ImServer.get().connect(username, new ImServer.Client() {
            @Override
            public void receive(final ImServer.Delivery d) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onReceive(d);
                    }
                });
            }
        });
    }

    public static void logout() {
        if (myInfo != null) {
            ImServer.get().logout(myInfo.getUserName(), session);
            myInfo = null;
            session = 0;
        }
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }

    private static String key(ConversationType type, String target) {
        return type + ":" + target;
    }

    private static Conversation conversation(ConversationType type, String target) {
        Conversation c = conversations.get(key(type, target));
        if (c == null) {
            Object info = type == ConversationType.group ? new GroupInfo(Long.parseLong(target))
                    : new UserInfo(target, ImServer.get().getNickname(target));
            c = new Conversation(type, target, info);
            conversations.put(key(type, target), c);
        }
        return c;
    }

    /** Conversations with messages, the latest first. */
    public static List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (c.getLatestMessage() != null) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getLastMsgDate(), a.getLastMsgDate());
            }
        });
        return list;
    }

    public static Conversation getSingleConversation(String username) {
        return conversations.get(key(ConversationType.single, username));
    }

    /** The chat with username is on screen: its messages arrive read. */
    public static void enterSingleConversation(String username) {
        IMCore.activeConversation = username;
        conversation(ConversationType.single, username).setUnReadMessageCnt(0);
    }

    public static void exitConversation() {
        IMCore.activeConversation = null;
    }

    public static Message createGroupVoiceMessage(long groupID, File voiceFile, int duration) throws FileNotFoundException {
        return new Message(ConversationType.group, String.valueOf(groupID), myInfo, new VoiceContent(voiceFile, duration),
                MessageDirect.send, System.currentTimeMillis());
    }

    public static Message createSingleVoiceMessage(String username, File voiceFile, int duration) throws FileNotFoundException {
        return new Message(ConversationType.single, username, myInfo, new VoiceContent(voiceFile, duration),
                MessageDirect.send, System.currentTimeMillis());
    }

    /** Sends through the SDK's protocol path (a SendMessageTask packet in this session). */
    public static void sendMessage(final Message message, MessageSendingOptions options) {
        // The options argument is ignored here, whereas the SDK applies the sending options it is
        // given to the send.
        conversation(message.getTargetType(), message.getTargetID()).addMessage(message, false);
        new SendMessageTask(message, session).execute();
    }

    /** Deletes this client's conversation with a group. */
    public static boolean deleteGroupConversation(long groupID) {
        // Only the in-memory entry is removed; the SDK also deletes the conversation and its
        // messages from its local store.
        return conversations.remove(key(ConversationType.group, String.valueOf(groupID))) != null;
    }

    /** The group's members and those of them logged in now, from the messaging server. */
    public static void getGroupMembers(final long groupID, final GetGroupMembersCallback callback) {
        final List<UserInfo> members = new ArrayList<>();
        final List<UserInfo> online = new ArrayList<>();
        for (String name : ImServer.get().getMembers(groupID)) {
            UserInfo info = new UserInfo(name, ImServer.get().getNickname(name));
            members.add(info);
            if (ImServer.get().isOnline(name)) {
                online.add(info);
            }
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(members.isEmpty() ? ImServer.TARGET_NOT_EXIST : 0, "", members, online);
            }
        });
    }

    private static void onReceive(ImServer.Delivery d) {
        if (myInfo == null) {
            return;
        }
        MessageContent content;
        try {
            if (d.voice != null) {
                File dir = new File(context.getCacheDir(), "voice");
                dir.mkdirs();
                File file = new File(dir, "v" + System.nanoTime() + ".amr");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(d.voice);
                }
                content = new VoiceContent(file, d.duration);
            } else {
                content = new cn.jpush.im.android.api.content.TextContent(d.text);
            }
        } catch (IOException e) {
            return;
        }
        content.setExtras(d.extras);
        ConversationType type = d.group ? ConversationType.group : ConversationType.single;
        String target = d.group ? d.target : d.from;
        Message message = new Message(type, target, new UserInfo(d.from, d.fromNickname), content,
                MessageDirect.receive, d.time);
        conversation(type, target).addMessage(message, !(type == ConversationType.single && target.equals(IMCore.activeConversation)));
        MessageNotifier.postMessageEvent(0, "", message);
    }
}
