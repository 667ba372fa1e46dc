/*
 * Runs the group-approval, contact-sync and group-notification handlers on hand-built batches of
 * event notifications and checks what they fold the batches into. Each handler is driven in two
 * steps: preprocessEvents or processEvents first, then the call that takes the done callback,
 * which must answer exactly once with code 0. Approval events are caught by this object's onEvent
 * methods while it is registered on EventBus. The contact helper's private uid sets are read by
 * reflection.
 */
package cn.jpush.im.android.helpers.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.event.GroupApprovalRefuseEvent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.cache.GroupManager;
import cn.jpush.im.android.cache.GroupMemberStorage;
import cn.jpush.im.android.models.InternalGroupMemberInfo;
import cn.jpush.im.android.protocol.messages.events.EventNotification;
import cn.jpush.im.api.BasicCallback;
import de.greenrobot.event.EventBus;

import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The three handlers folding a batch of events, by event type. */
@RunWith(RobolectricTestRunner.class)
public class EventHandlersTest {

    /**
     * Events the approval helper posts, in delivery order.
     */
    private final List<Object> posted = new ArrayList<>();
    /**
     * Every response code the done callback receives; the tests compare the whole list, so a
     * second callback fails them.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final BasicCallback done = new BasicCallback(false) {
        @Override
        public void gotResult(int responseCode, String responseMessage) {
            codes.add(responseCode);
        }
    };

    public void onEvent(GroupApprovalEvent e) {
        posted.add(e);
    }

    public void onEvent(GroupApprovalRefuseEvent e) {
        posted.add(e);
    }

    public void onEvent(GroupApprovedNotificationEvent e) {
        posted.add(e);
    }

    /**
     * Every approval event comes from uid 7 in group 500 and names uid 8 as its target; only id,
     * type, ctime and description vary.
     */
    private static EventNotification approval(long id, int type, long ctime, String description) {
        return EventNotification.newBuilder().setEventId(id).setEventType(type).setCtime(ctime).setFromUid(7)
                .setGid(500).setFromGid(500).addToUid(8).setDescription(ByteString.copyFromUtf8(description)).build();
    }

    @Test
    public void approvalEventsArePostedOnceEach() {
        // The fourth event repeats id 9101 of the first, so three distinct events go in and three
        // posts are expected.
        List<EventNotification> events = Arrays.asList(approval(9101, 56, 1, ""), approval(9102, 57, 2, ""),
                approval(9103, 58, 3, "{}"), approval(9101, 56, 1, ""));
        EventBus.getDefault().register(this);
        try {
            GroupApprovalEventHelper helper = new GroupApprovalEventHelper();
            helper.preprocessEvents(null, events, 0);
            helper.processEvents(events, done);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(3, posted.size());
        assertTrue(posted.get(0) instanceof GroupApprovalEvent);
        assertEquals(7, ((GroupApprovalEvent) posted.get(0)).getApplyUser().getUserID());
        assertTrue(posted.get(1) instanceof GroupApprovalRefuseEvent);
        assertEquals(Arrays.asList(8L), ((GroupApprovedNotificationEvent) posted.get(2)).getApprovedUids());
        assertEquals(Arrays.asList(0), codes);
    }

    /**
     * Contact events vary only in id, type, extra, ctime, sender and target uids.
     */
    private static EventNotification contact(long id, int type, int extra, long ctime, long fromUid, Long... uids) {
        return EventNotification.newBuilder().setEventId(id).setEventType(type).setExtra(extra).setCtime(ctime)
                .setFromUid(fromUid).addAllToUid(Arrays.asList(uids)).build();
    }

    @SuppressWarnings("unchecked")
    private static Set<Long> uids(ContactSyncHelper helper, String field) throws Exception {
        // Reads one of the helper's private uid sets by field name, after preprocessEvents has
        // filled it.
        Field f = ContactSyncHelper.class.getDeclaredField(field);
        f.setAccessible(true);
        return (Set<Long>) f.get(helper);
    }

    @Test
    public void contactEventsAreFoldedInTimeOrderAndAskedAbout() throws Exception {
        // The current user's uid, used to build events this user sent.
        long me = JCoreInterface.getUid();
        List<EventNotification> events = Arrays.asList(
                contact(1, 100, 6, 2000, 7, 8L),
                contact(2, 100, 5, 1000, 7, 8L, 9L),
                contact(7, 100, 5, 1000, 7, 12L),
                contact(3, 103, 1, 3000, 7, 500L),
                contact(4, 103, 2, 4000, 7, 501L, 500L),
                contact(5, 100, 5, 5000, me, 10L));
        ContactSyncHelper helper = new ContactSyncHelper();
        // Events are folded by ctime. Uid 8 is in the ctime-1000 event and in the later ctime-2000
        // one, and ends only in friendUids. Uid 500 is in the 3000 and 4000 events and ends in
        // blockedUids, with unblockedUids empty. In both cases the later event decides.
        helper.preprocessEvents(null, events, 0);
        // Events 2 and 7 share ctime 1000 and both count, giving 9 and 12. Event 5, sent by the
        // current user, adds nothing, so uid 10 is absent. Set equality ignores order.
        assertEquals("both events of one ctime", new LinkedHashSet<>(Arrays.asList(9L, 12L)), uids(helper, "pendingFriendUids"));
        assertEquals(Collections.singleton(8L), uids(helper, "friendUids"));
        assertEquals(Collections.emptySet(), uids(helper, "unblockedUids"));
        assertEquals(new LinkedHashSet<>(Arrays.asList(501L, 500L)), uids(helper, "blockedUids"));
        helper.processEvents(events, done);
        assertEquals("users and groups asked, one answer", Arrays.asList(0), codes);

        codes.clear();
        // A batch holding only the current user's own event leaves nothing pending, yet
        // processEvents still answers once with 0.
        List<EventNotification> own = Arrays.asList(contact(6, 100, 5, 6000, me, 11L));
        ContactSyncHelper nothing = new ContactSyncHelper();
        nothing.preprocessEvents(null, own, 0);
        assertTrue(uids(nothing, "pendingFriendUids").isEmpty());
        nothing.processEvents(own, done);
        assertEquals(Arrays.asList(0), codes);
    }

    /**
     * Group events all come from uid 7 in group 600; only id, type, createTime, action,
     * description and target uids vary.
     */
    private static cn.jpush.im.android.protocol.im.events.EventNotification group(long id, int type, long time,
                                                                                  int action, String description, Long... uids) {
        return cn.jpush.im.android.protocol.im.events.EventNotification.newBuilder().setEventId(id).setEventType(type)
                .setCreateTime(time).setAction(action).setGid(600).setFromUid(7)
                .setDescription(ByteString.copyFromUtf8(description)).addAllToUid(Arrays.asList(uids)).build();
    }

    @Test
    public void memberChangesAreFoldedInTimeOrder() {
        Map<Long, InternalGroupMemberInfo> members = new HashMap<>();
        // Seeds group 600 with members 0 to 3, each of type 0.
        for (long uid : new long[]{0, 1, 2, 3}) {
            members.put(uid, new InternalGroupMemberInfo(uid, 0));
        }
        GroupManager.getInstance().updateMemberInfos(600, members);
        // The events are listed out of time order, with the 4000 event first. Against the seeded
        // members 0 to 3, the expected 0, 1, 3, 4 mean the 1000 event adds 4 and the 2000 event
        // removes 2. Member 3 ends as group_keeper, with the nickname from the description JSON.
        List<cn.jpush.im.android.protocol.im.events.EventNotification> events = Arrays.asList(
                group(1, 85, 4000, 0, "{\"nickname\":\"老三\"}", 3L),
                group(2, 10, 1000, 0, "", 4L),
                group(3, 11, 2000, 0, "", 2L),
                group(4, 80, 3000, 1, "", 3L));
        GroupNotificationHandler handler = new GroupNotificationHandler();
        handler.processEvents(null, events, 0);
        handler.syncMembers(events, done);
        assertEquals(Arrays.asList(0), codes);
        assertEquals(new LinkedHashSet<>(Arrays.asList(0L, 1L, 3L, 4L)), GroupMemberStorage.queryMemberUids(600));
        InternalGroupMemberInfo three = GroupMemberStorage.queryMemberInfos(600).get(3L);
        assertEquals(Integer.valueOf(GroupMemberInfo.Type.group_keeper.getValue()), three.getType());
        assertEquals("老三", three.getNickname());
    }
}
