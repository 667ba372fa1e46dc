/*
 * Stand-in for the messaging service's server, in process: accounts, sessions and groups.
 * The backend stand-in (ApiServer) registers its drivers, desks and area groups here.
 */
package standin;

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
        sessions.put(username, session);
        return session;
    }

    public void logout(String username) {
        sessions.remove(username);
        clients.remove(username);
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
