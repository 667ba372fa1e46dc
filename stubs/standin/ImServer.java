/*
 * Stand-in for the messaging service's server, in process: accounts, sessions, groups and delivery.
 * The SDK's requests reach it as packet bytes (handle); the host's own accounts speak through send.
 * The backend stand-in (ApiServer) registers its drivers, desks and area groups here.
 */
package standin;

import cn.jpush.im.android.core.protocol.basic.Type1Body;
import cn.jpush.im.android.core.protocol.general.Type3Body;
import cn.jpush.im.android.core.protocol.packet.MessageBody;
import cn.jpush.im.android.core.protocol.packet.MessageInfo2;
import cn.jpush.im.android.core.protocol.packet.PacketHeader;
import cn.jpush.im.android.core.protocol.packet.PacketProto;
import cn.jpush.im.android.protocol.request.Packet;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ImServer {

    /** error codes the messaging service answers */
    public static final int OK = 0;
    public static final int USER_NOT_EXIST = 801003;
    public static final int INVALID_PASSWORD = 801004;
    public static final int USER_EXIST = 898001;

    private static final ImServer INSTANCE = new ImServer();

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> nicknames = new ConcurrentHashMap<>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> groups = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<String, Client> clients = new ConcurrentHashMap<>();

    /** A logged-in app, to which the server delivers messages. */
    public interface Client {
        void receive(Delivery delivery);
    }

    /** One message as the server carries it: voice bytes, or text, with the sender's extras. */
    public static class Delivery {
        public String from, fromNickname, target, text;
        /** true: target is a group id */
        public boolean group;
        public byte[] voice;
        public int duration;
        public Map<String, String> extras = new java.util.HashMap<>();
        public long time = System.currentTimeMillis();
    }

    public static final int NOT_LOGGED_IN = 800012;
    public static final int SESSION_INVALID = 800013;
    public static final int UNKNOWN_REQUEST = 871101;
    public static final int TARGET_NOT_EXIST = 899002;
    public static final int NOT_IN_GROUP = 899003;

    public static ImServer get() {
        return INSTANCE;
    }

    public synchronized int register(String username, String password, String nickname) {
        if (passwords.containsKey(username)) {
            return USER_EXIST;
        }
        passwords.put(username, password);
        nicknames.put(username, nickname == null ? username : nickname);
        return OK;
    }

    /** Renames an account (a driver's new phone), keeping its groups. */
    public synchronized void rename(String oldName, String newName) {
        String password = passwords.remove(oldName);
        if (password == null) {
            return;
        }
        passwords.put(newName, password);
        nicknames.put(newName, nicknames.remove(oldName));
        sessions.remove(oldName);
        clients.remove(oldName);
        for (Set<String> members : groups.values()) {
            if (members.remove(oldName)) {
                members.add(newName);
            }
        }
    }

    /** @return the new session id, or a negative error code */
    public long login(String username, String password) {
        String stored = passwords.get(username);
        if (stored == null) {
            return -USER_NOT_EXIST;
        }
        if (!stored.equals(password)) {
            return -INVALID_PASSWORD;
        }
        long session = ids.incrementAndGet();
        // Logging in again replaces the account's session, and the app holding the old one is not
        // told; JMessage instead notifies that app that it was logged out.
        sessions.put(username, session);
        return session;
    }

    /** Ends that session; a session the account already replaced (logged in elsewhere) stays. */
    public void logout(String username, long session) {
        Long current = sessions.get(username);
        if (current != null && current == session) {
            sessions.remove(username);
            clients.remove(username);
        }
    }

    /**
     * The protocol endpoint: a request packet's bytes in, the answer packet's bytes out. Type 1 logs
     * in (the answer carries the session), type 3 sends a message in a session; MessageInfo2.code is
     * the result, 800013 for a session that is no longer the account's.
     */
    public byte[] handle(byte[] request) throws InvalidProtocolBufferException {
        Packet packet = new Packet(request);
        MessageBody.Builder body = MessageBody.newBuilder();
        int code;
        if (packet.getType() == 1) {
            Type1Body login = (Type1Body) packet.getBody();
            long session = login(login.getUsername(), login.getPassword());
            code = session > 0 ? OK : (int) -session;
            body.setType1Body(Type1Body.newBuilder().setSession(Math.max(session, 0)));
        } else if (packet.getType() == 3) {
            Type3Body send = (Type3Body) packet.getBody();
            String from = null;
            for (Map.Entry<String, Long> e : sessions.entrySet()) {
                if (e.getValue() == send.getSession()) {
                    from = e.getKey();
                }
            }
            if (from == null) {
                code = SESSION_INVALID;
            } else {
                Delivery d = new Delivery();
                d.from = from;
                d.group = send.getGroup();
                d.target = send.getTarget();
                d.text = send.getText();
                d.voice = send.getVoice().isEmpty() ? null : send.getVoice().toByteArray();
                d.duration = send.getDuration();
                d.extras.putAll(send.getExtrasMap());
                code = send(d, true);
            }
        } else {
            code = UNKNOWN_REQUEST;
        }
        return PacketProto.newBuilder()
                .setHeader(PacketHeader.newBuilder().setType(packet.getType()).setMessageId(packet.getMessageId()))
                .setBody(body.setInfo(MessageInfo2.newBuilder().setCode(code).setMessage(code == OK ? "" : "error " + code)))
                .build().toByteArray();
    }

    /** The logged-in app of username receives its messages through client. */
    public void connect(String username, Client client) {
        clients.put(username, client);
    }

    /**
     * Sends a message from a logged-in account (the app, or another account the host speaks for when
     * asLoggedIn is false) to a user or a group; each logged-in recipient's app receives it.
     */
    public int send(Delivery d, boolean asLoggedIn) {
        if (asLoggedIn && !sessions.containsKey(d.from)) {
            return NOT_LOGGED_IN;
        }
        List<String> to;
        if (d.group) {
            List<String> members = getMembers(Long.parseLong(d.target));
            if (!members.contains(d.from)) {
                return NOT_IN_GROUP;
            }
            to = members;
        } else {
            if (!passwords.containsKey(d.target)) {
                return TARGET_NOT_EXIST;
            }
            to = java.util.Collections.singletonList(d.target);
        }
        d.fromNickname = nicknames.get(d.from);
        for (String user : to) {
            Client client = clients.get(user);
            // A recipient with no connected app never gets the message, not even later; JMessage
            // keeps offline messages and syncs them at the next login.
            if (!user.equals(d.from) && client != null) {
                client.receive(d);
            }
        }
        return OK;
    }

    public boolean isOnline(String username) {
        return sessions.containsKey(username);
    }

    public boolean exists(String username) {
        return passwords.containsKey(username);
    }

    public String getNickname(String username) {
        return nicknames.get(username);
    }

    public long createGroup() {
        long gid = ids.incrementAndGet();
        groups.put(gid, new LinkedHashSet<String>());
        return gid;
    }

    public void addMember(long gid, String username) {
        Set<String> members = groups.get(gid);
        if (members != null) {
            members.add(username);
        }
    }

    public List<String> getMembers(long gid) {
        Set<String> members = groups.get(gid);
        return members == null ? new ArrayList<String>() : new ArrayList<>(members);
    }

    public synchronized void reset() {
        passwords.clear();
        nicknames.clear();
        sessions.clear();
        groups.clear();
        clients.clear();
    }
}
