/*
 * Turns a batch of server group-event notifications for one group into local member, owner and
 * conversation updates and into notification messages. processEvents replays the events in
 * createTime order against the stored member map and records who was added, who is involved, and
 * whether the group info or owner changed. syncMembers then fetches user names for every targeted
 * uid and calls refreshGroupInfo. That method either refetches the full group info or applies the
 * accumulated member map locally. Both paths end by saving the events and calling dispatchEvents,
 * which builds conversation messages and posts them on the EventBus.
 */
package cn.jpush.im.android.helpers.group;

import cn.jpush.im.android.UserIdentity;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.event.GroupMemNicknameChangedEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.cache.ConversationManager;
import cn.jpush.im.android.cache.GroupEventManager;
import cn.jpush.im.android.cache.GroupManager;
import cn.jpush.im.android.cache.GroupMemberStorage;
import cn.jpush.im.android.cache.GroupStorage;
import cn.jpush.im.android.components.CallbackUtils;
import cn.jpush.im.android.components.JsonUtil;
import cn.jpush.im.android.components.Logger;
import cn.jpush.im.android.components.UserChangeNotifier;
import de.greenrobot.event.EventBus;
import cn.jpush.im.android.models.InternalConversation;
import cn.jpush.im.android.models.InternalEventNotificationContent;
import cn.jpush.im.android.models.InternalGroupMemberInfo;
import cn.jpush.im.android.protocol.im.events.EventNotification;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.JsonModels;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds state that processEvents fills and syncMembers and its helpers read later, so
 * processEvents must run before syncMembers on the same instance.
 */
public class GroupNotificationHandler extends BaseEventHandler{
    private final static String tag;
    /**
     * Net set of uids added by type 10 events, with later exit or removal events taking them out
     * again, in event-time order.
     */
    private Set<Long> memberIds;
    /**
     * Every uid targeted by any event in the batch, used as the set of users whose names
     * syncMembers fetches.
     */
    private Set<Long> allMemberIds;
    /**
     * Owner uid taken from exit, removal or owner-change events; zero means no owner change is
     * applied in refreshGroupInfo.
     */
    private long ownerId;
    private boolean groupInfoUpdated;
    /**
     * True when the latest event is a type 9 that targets the current user, which stops
     * dispatchEvents from creating a new conversation.
     */
    private boolean selfDissolved;
    /**
     * Set once any event targets the current user or dissolves the group; it lets events through
     * dispatchEvents even when the stored group flag is non-zero.
     */
    private boolean selfInvolved;
    /**
     * Stored member map for the group, edited in place by processEvents and written back in
     * refreshGroupInfo; it may be null if storage returns none.
     */
    private Map<Long, InternalGroupMemberInfo> memberInfos;
    /**
     * Stays true only while every event seen so far is a type 12 update whose parsed type is a max
     * member count change.
     */
    private boolean initialSync;

    /**
     * Eleven strings, decoded once at class load, used as log prefixes, as the storage key read in
     * dispatchEvents, as a message field and as the success callback text.
     */
    private static final String[] decodedStrings;
    static {
        // Index order matters, because every use below reads a fixed index of this array.
        String[] strings = new String[11];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        decodedStrings = strings;
        // Set in the same static block, so it is ready before any instance logs.
        tag = GroupNotificationHandler.class.getSimpleName();
    }

    // strings are stored XOR-encoded with the repeating key 70, 54, 68, 58, 64
    private static String decode(final String encoded) {
        // Works on a copy of the characters, so the argument string is left unchanged.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            // The key cycles every five characters; for example index 7 gives 7 % 5 = 2, so that
            // character is XORed with 68. Because XOR is its own inverse, the same routine both
            // encodes and decodes.
            switch (index % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        // Interning returns the canonical pooled instance, so equal decoded strings share one
        // object.
        return new String(chars).intern();
    }

    /**
     * Nothing in this class clears these fields, so the results of one instance build up over
     * every processEvents call made on it.
     */
    public GroupNotificationHandler() {
        this.memberIds = new LinkedHashSet<Long>();
        this.allMemberIds = new LinkedHashSet<Long>();
        this.ownerId = 0L;
        this.groupInfoUpdated = false;
        this.selfDissolved = false;
        this.selfInvolved = false;
        this.initialSync = true;
    }

    /**
     * A type 9 event with no sender is treated as a dissolve; with a sender, the same type is
     * shown as a member exit.
     */
    private static boolean isDissolveEvent(final EventNotification event) {
        return event.getEventType() == 9 && event.getFromUid() == 0L;
    }

    @Override
    protected final void processEvents(final String fromProtocol, final List<EventNotification> events, final int retCode) {
        final long selfUid = UserIdentity.getUid();
        // Keying by createTime replays the events in time order; if two events share a createTime,
        // only the one later in the list is kept.
        final TreeMap<Long, EventNotification> eventsByTime = new TreeMap<Long, EventNotification>();
        for (final EventNotification event : events) {
            eventsByTime.put(event.getCreateTime(), event);
        }
        this.memberInfos = GroupMemberStorage.queryMemberInfos(events.get(0).getGid());
        int count = 0;
        for (final EventNotification event : eventsByTime.values()) {
            Logger.info(tag, decodedStrings[0] + event.getEventId() + decodedStrings[4] + event.getCreateTime() + decodedStrings[3] + event.getEventType() + decodedStrings[1] + event.getToUidList());
            ++count;
            // Only the last event in time order decides selfDissolved; earlier type 9 events do
            // not set it.
            if (count == eventsByTime.size()) {
                this.selfDissolved = (event.getEventType() == 9 && event.getToUidList().contains(UserIdentity.getUid()));
            }
            final List<Long> uids = event.getToUidList();
            this.allMemberIds.addAll(uids);
            if (!this.selfInvolved && (uids.contains(UserIdentity.getUid()) || isDissolveEvent(event))) {
                this.selfInvolved = true;
            }
            if (this.initialSync) {
                // Any event other than a max member count update ends initialSync for good; for
                // example types 12 (max count), 12 (max count), 10 give true, true, then false.
                JsonModels.UpdateEntity entity;
                final boolean onlyMaxCountChanged = event.getEventType() == 12
                        && (entity = JsonUtil.parseUpdateEntity(event.getDescription().toStringUtf8())) != null
                        && entity.type == JsonModels.UpdateEntity.Type.group_max_member_count_changed.getValue();
                if (!onlyMaxCountChanged) {
                    this.initialSync = false;
                }
            }
            switch (event.getEventType()) {
                // Exits and removals drop the targets from both the added set and the member map,
                // and the description also carries the owner uid that remains afterward.
                case 9:
                case 11:
                    this.memberIds.removeAll(uids);
                    if (this.memberInfos != null) {
                        this.memberInfos.keySet().removeAll(uids);
                    }
                    this.ownerId = JsonUtil.parseOwnerUid(event.getDescription().toStringUtf8());
                    break;
                // New members are stored with the event time divided by 1000, so 12345 becomes 12.
                // An empty map is left as it is, so members are only added to an already loaded
                // map.
                case 10:
                    this.memberIds.addAll(uids);
                    if (this.memberInfos != null && !this.memberInfos.isEmpty()) {
                        for (final long uid : uids) {
                            this.memberInfos.put(uid, new InternalGroupMemberInfo(uid, event.getCreateTime() / 1000L));
                        }
                        break;
                    }
                    break;
                case 12:
                    this.groupInfoUpdated = true;
                    break;
                // Action 1 makes the targets keepers and action 2 makes them plain members; any
                // other action changes nothing. Only uids already in the map are updated.
                case 80:
                    Integer memberType;
                    if (event.getAction() == 1) {
                        memberType = GroupMemberInfo.Type.group_keeper.getValue();
                    }
                    else if (event.getAction() == 2) {
                        memberType = GroupMemberInfo.Type.group_member.getValue();
                    }
                    else {
                        memberType = null;
                    }
                    if (memberType == null) {
                        break;
                    }
                    for (final Long memberUid : uids) {
                        if (this.memberInfos != null && this.memberInfos.containsKey(memberUid)) {
                            this.memberInfos.get(memberUid).setType(memberType);
                        }
                    }
                    break;
                // Only the first target is taken as the new owner; an empty target list sets zero,
                // which skips the owner swap later.
                case 82:
                    long newOwnerId;
                    if (uids.isEmpty()) {
                        newOwnerId = 0L;
                    }
                    else {
                        newOwnerId = uids.get(0);
                    }
                    this.ownerId = newOwnerId;
                    break;
                // The nickname goes to the first target only, and only if that uid is already in
                // the map.
                case 85:
                    final String nickname = JsonUtil.parseNickname(event.getDescription().toStringUtf8());
                    long memberUid;
                    if (uids.isEmpty()) {
                        memberUid = 0L;
                    }
                    else {
                        memberUid = uids.get(0);
                    }
                    if (this.memberInfos != null && this.memberInfos.containsKey(memberUid)) {
                        this.memberInfos.get(memberUid).setNickname(nickname);
                        break;
                    }
                    break;
                // Action 1 silences the targets and action 2 unsilences them; as with keepers,
                // other actions and unknown uids are ignored.
                case 65:
                    Boolean keepSilence;
                    if (event.getAction() == 1) {
                        keepSilence = true;
                    }
                    else if (event.getAction() == 2) {
                        keepSilence = false;
                    }
                    else {
                        keepSilence = null;
                    }
                    if (keepSilence == null) {
                        break;
                    }
                    for (final Long silencedUid : uids) {
                        if (this.memberInfos != null && this.memberInfos.containsKey(silencedUid)) {
                            this.memberInfos.get(silencedUid).setKeepSilence(keepSilence);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // A full group-info fetch is requested only if the current user is still among the net
        // added members after the whole batch, so being added and then removed in the same batch
        // requests none.
        if (this.memberIds.contains(selfUid)) {
            this.needFetchGroupInfo = true;
        }
        Logger.info(tag, decodedStrings[2] + this.needFetchGroupInfo);
    }

    @Override
    protected final void syncMembers(final List<EventNotification> events, final BasicCallback basicCallback) {
        final long groupId = events.get(0).getGid();
        if (!this.allMemberIds.isEmpty()) {
            UserChangeNotifier.fetchUserNames(this.allMemberIds, new UserChangeNotifier.UserNamesCallback() {
                @Override
                public final void gotResult(final int responseCode, final String responseMessage, final List<String> names) {
                    // On a failed name fetch the callback gets that error, and no events are saved
                    // or dispatched.
                    if (responseCode != 0) {
                        CallbackUtils.invoke(basicCallback, responseCode, responseMessage);
                    }
                    else {
                        refreshGroupInfo(groupId, events, needFetchGroupInfo, basicCallback);
                    }
                }
            });
        }
        else {
            // With no targeted uids, the name lookup is skipped and the refresh runs directly.
            this.refreshGroupInfo(groupId, events, this.needFetchGroupInfo, basicCallback);
        }
    }

    /**
     * Each branch ends by invoking basicCallback exactly once: the fetch branch with the task's
     * result, and the local branch with 0.
     */
    private void refreshGroupInfo(final long groupId, final List<EventNotification> events, final boolean fetchGroupInfo, final BasicCallback basicCallback) {
        if (fetchGroupInfo) {
            new GetGroupInfoTask(groupId, new GetGroupInfoCallback(false) {
                @Override
                public final void gotResult(final int responseCode, final String responseMessage, final GroupInfo groupInfo) {
                     // Events are saved and dispatched only after a successful fetch; on failure
                     // only the error reaches the callback.
                     if (responseCode == 0) {
                         GroupEventManager.getInstance().saveEvents(groupId, events);
                         GroupNotificationHandler.this.dispatchEvents(groupId, events);
                     }
                    CallbackUtils.invoke(basicCallback, responseCode, responseMessage);
                }
            }, true, false, false).execute();
        }
        else {
            // A group-info update without a full fetch starts a background refresh with no
            // callback, and the local path continues without waiting for it.
            if (this.groupInfoUpdated) {
                new GetGroupInfoTask(groupId, null, false, false).execute();
            }
            if (this.memberInfos != null) {
                // If the current user is no longer in the member map, the stored member infos are
                // updated with null instead of the edited map.
                if (!this.memberInfos.containsKey(UserIdentity.getUid())) {
                    GroupManager.getInstance().updateMemberInfos(groupId, null);
                }
                else {
                    // When an owner change was seen, the owner from storage is demoted to plain
                    // member and the new owner is promoted. Either is skipped if missing from the
                    // map.
                    if (this.ownerId != 0L) {
                        final long oldOwnerId = GroupMemberStorage.queryOwnerUid(groupId);
                        final InternalGroupMemberInfo oldOwner = this.memberInfos.get(oldOwnerId);
                        if (oldOwner != null) {
                            oldOwner.setType(GroupMemberInfo.Type.group_member.getValue());
                        }
                        final InternalGroupMemberInfo newOwner = this.memberInfos.get(this.ownerId);
                        if (newOwner != null) {
                            newOwner.setType(GroupMemberInfo.Type.group_owner.getValue());
                        }
                    }
                    GroupManager.getInstance().updateMemberInfos(groupId, this.memberInfos);
                }
            }
            // The local path reports success with code 0 after saving and dispatching, without
            // waiting for the background task.
            GroupEventManager.getInstance().saveEvents(groupId, events);
            this.dispatchEvents(groupId, events);
            CallbackUtils.invoke(basicCallback, 0, decodedStrings[10]);
        }
    }

    private void dispatchEvents(final long groupId, final List<EventNotification> events) {
        // Reads a stored per-group integer; when it is non-zero, only events that target the
        // current user or dissolve the group are turned into messages.
        InternalConversation group = ConversationManager.getInstance().loadGroupConversation(groupId);
        final int groupFlag = GroupStorage.queryInt(groupId, decodedStrings[7]);
        boolean existed = true;
        // A conversation is created only if none exists, the batch did not end with the current
        // user leaving, the flag allows it, and the batch held more than max-count updates.
        // existed records that it is new.
        if (group == null && !this.selfDissolved && (groupFlag == 0 || this.selfInvolved) && !this.initialSync) {
            group = ConversationManager.getInstance().getOrCreateConversationAt(ConversationType.group, String.valueOf(groupId), "", null, 0L);
            existed = false;
        }
        // Without a conversation nothing is dispatched, including nickname change events.
        if (group != null && (groupFlag == 0 || this.selfInvolved)) {
            final ArrayList<Message> messages = new ArrayList<Message>();
            final Set<Long> memberUids = GroupMemberStorage.queryMemberUids(groupId);
            final ArrayList<GroupMemNicknameChangedEvent.ChangeEntity> nicknameChanges = new ArrayList<GroupMemNicknameChangedEvent.ChangeEntity>();
            for (final EventNotification event : events) {
                // Works on a copy of the target uids, removing those with no cached user name so
                // names and uids are built from the same filtered set.
                final ArrayList<Long> toUids = new ArrayList<Long>(event.getToUidList());
                final ArrayList<String> toUserNames = new ArrayList<String>();
                final Iterator<Long> uidIterator = toUids.iterator();
                while (uidIterator.hasNext()) {
                    final long uid = uidIterator.next();
                    // A zero uid stays in the list without adding a name.
                    if (0L != uid) {
                        if (UserChangeNotifier.getUserName(uid) == null) {
                            uidIterator.remove();
                        }
                        else {
                             toUserNames.add(UserChangeNotifier.getUserName(uid));
                        }
                    }
                }
                // Events other than types 12 and 9 are skipped if no named target remains; for
                // example, type 10 targets 5 and 7 with only 5 named give toUids [5], and with
                // neither named the event is skipped.
                if (12 != event.getEventType() && toUids.isEmpty() && 9 != event.getEventType()) {
                    Logger.info(tag, decodedStrings[5] + event.getEventType());
                }
                else {
                    // Under a non-zero flag, events that neither target the current user nor
                    // dissolve the group are skipped.
                    if (groupFlag != 0 && !event.getToUidList().contains(UserIdentity.getUid()) && !isDissolveEvent(event)) {
                        continue;
                    }
                    InternalEventNotificationContent content = null;
                    switch (event.getEventType()) {
                        case 10:
                            // Added-member events also go through the approval handler before a
                            // message is built, and the stored member uids are attached.
                            GroupApprovedNotificationEvent.processAndSendGroupApprovedEvent(event);
                            content = InternalEventNotificationContent.create(groupId, event.getFromUid(), EventNotificationContent.EventNotificationType.group_member_added, toUids, toUserNames, memberUids);
                            content.setExtra(event.getExtra().toStringUtf8());
                            break;
                        case 11:
                            content = InternalEventNotificationContent.create(groupId, event.getFromUid(), EventNotificationContent.EventNotificationType.group_member_removed, toUids, toUserNames, null);
                            break;
                        case 9:
                            // A type 9 event with no sender becomes a dissolve notice with no
                            // targets; with a sender it becomes a member exit.
                            if (event.getFromUid() == 0L) {
                                content = new InternalEventNotificationContent(groupId, event.getFromUid(), EventNotificationContent.EventNotificationType.group_dissolved, null, null, true, null);
                                break;
                            }
                            content = InternalEventNotificationContent.create(groupId, event.getFromUid(), EventNotificationContent.EventNotificationType.group_member_exit, toUids, toUserNames, null);
                            break;
                        case 80:
                            final int action = event.getAction();
                            EventNotificationContent.EventNotificationType keeperType = null;
                            if (action == 1) {
                                keeperType = EventNotificationContent.EventNotificationType.group_keeper_added;
                            }
                            else if (action == 2) {
                                keeperType = EventNotificationContent.EventNotificationType.group_keeper_removed;
                            }
                            // Unknown keeper actions are logged and produce no message.
                            if (keeperType != null) {
                                content = InternalEventNotificationContent.create(groupId, event.getFromUid(), keeperType, toUids, toUserNames, null);
                                break;
                            }
                            Logger.info(tag, decodedStrings[9]);
                            break;
                        case 82:
                            content = InternalEventNotificationContent.create(groupId, event.getFromUid(), EventNotificationContent.EventNotificationType.group_owner_changed, toUids, toUserNames, null);
                            break;
                        case 65:
                            final int silenceAction = event.getAction();
                            EventNotificationContent.EventNotificationType silenceType = null;
                            if (silenceAction == 1) {
                                silenceType = EventNotificationContent.EventNotificationType.group_member_keep_silence;
                            }
                            else if (silenceAction == 2) {
                                silenceType = EventNotificationContent.EventNotificationType.group_member_keep_silence_cancel;
                            }
                            content = InternalEventNotificationContent.create(groupId, event.getFromUid(), silenceType, toUids, toUserNames, null);
                            break;
                        // Defaults to a generic info update, narrowed to a type change or
                        // max-count change when the description parses to one of those; the parsed
                        // result text is kept and is empty if parsing fails.
                        case 12:
                            final JsonModels.UpdateEntity update = JsonUtil.parseUpdateEntity(event.getDescription().toStringUtf8());
                            EventNotificationContent.EventNotificationType updateType = EventNotificationContent.EventNotificationType.group_info_updated;
                            String result = "";
                            if (update != null) {
                                result = update.result;
                                final JsonModels.UpdateEntity.Type type = JsonModels.UpdateEntity.Type.getTypeFromValue(update.type);
                                if (type != null) {
                                    switch (type) {
                                        case group_type_changed: {
                                            updateType = EventNotificationContent.EventNotificationType.group_type_changed;
                                            break;
                                        }
                                        case group_max_member_count_changed: {
                                            updateType = EventNotificationContent.EventNotificationType.group_max_member_count_changed;
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            }
                            content = new InternalEventNotificationContent(groupId, event.getFromUid(), updateType, false, result);
                            break;
                        // Nickname changes make no message; they are gathered and posted as one
                        // event after the loop.
                        case 85:
                            final String nickname = JsonUtil.parseNickname(event.getDescription().toStringUtf8());
                            nicknameChanges.add(new GroupMemNicknameChangedEvent.ChangeEntity(event.getFromUid(), event.getToUidList(), nickname, event.getCreateTime()));
                            break;
                        default:
                            Logger.warn(tag, decodedStrings[8] + event.getEventType());
                            break;
                    }
                    // Only events that produced content become messages in the conversation, keyed
                    // by the event id and time.
                    if (content != null) {
                        messages.add(group.receiveMessage(content, "", decodedStrings[6], "", event.getCreateTime(), event.getEventId(), ""));
                    }
                }
            }
            // All messages from the batch are posted together as one offline-message event. A
            // conversation created here that ends up with no messages is deleted again.
            if (!messages.isEmpty()) {
                EventBus.getDefault().post(new OfflineMessageEvent(group, messages));
            }
            else if (!existed) {
                JMessageClient.deleteGroupConversation(groupId);
            }
            if (!nicknameChanges.isEmpty()) {
                EventBus.getDefault().post(new GroupMemNicknameChangedEvent(groupId, nicknameChanges));
            }
        }
    }
}
