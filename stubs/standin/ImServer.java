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
    }
}
