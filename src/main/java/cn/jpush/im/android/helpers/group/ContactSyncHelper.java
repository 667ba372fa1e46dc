/*
 * Applies server contact-list events (types 100 to 103) to local caches. preprocessEvents either
 * reads an operation type for a full resync or, per event in ctime order, moves uids between
 * paired add/remove sets and merges contact info. processEvents then either starts the matching
 * full-list fetch task, or refreshes info for every collected uid and gid and writes the sets
 * through saveChanges on success. The sets, contactInfos and opType are instance state shared by
 * the two calls, so preprocessEvents must run first on the same instance.
 */
package cn.jpush.im.android.helpers.group;

import android.content.ContentValues;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.UserIdentity;
import cn.jpush.im.android.cache.ContactDao;
import cn.jpush.im.android.cache.EventCache;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.components.JsonUtil;
import cn.jpush.im.android.components.Logger;
import cn.jpush.im.android.components.MessageOrder;
import cn.jpush.im.android.components.UserChangeNotifier;
import cn.jpush.im.android.protocol.messages.events.EventNotification;
import cn.jpush.im.android.tasks.GetBlackListTask;
import cn.jpush.im.android.tasks.GetBlockedGroupsTask;
import cn.jpush.im.android.tasks.GetFriendListTask;
import cn.jpush.im.android.tasks.GetGroupInfoListTask;
import cn.jpush.im.android.tasks.GetGroupInfoListTaskMng;
import cn.jpush.im.android.tasks.GetNoDisturbListTask;
import cn.jpush.im.android.tasks.JsonModels;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ContactSyncHelper extends BaseEventHandler {
   private static final int[] KEY = {105, 35, 6, 98, 18};
   private static final String[] strings = decodeAll("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
   private static final String tag = ContactSyncHelper.class.getSimpleName();
   /**
    * Holds the type of the last event handled, or the type parsed in sync mode. It alone selects
    * the saveChanges branch and the sync fetch task, so with several types in one batch the last
    * event after sorting decides.
    */
   private int opType;
   /**
    * Filled by user-relation removals. A uid sits in at most one of friendUids and
    * pendingFriendUids, because each update adds to one and removes from the other.
    */
   private final Set<Long> friendUids = new LinkedHashSet<Long>();
   /**
    * Filled by user-relation additions, the counterpart of friendUids.
    */
   private final Set<Long> pendingFriendUids = new LinkedHashSet<Long>();
   /**
    * Memo data keyed by uid, collected from extra 7 and dropped again by extra 6; only type 100
    * writes it.
    */
   private final Map<Long, JsonModels.ContactInfoEntity> contactInfos = new HashMap<Long, JsonModels.ContactInfoEntity>();
   /**
    * Group removals land here and group additions in unblockedUids; like the user pair, the two
    * sets exclude each other.
    */
   private final Set<Long> blockedUids = new LinkedHashSet<Long>();
   private final Set<Long> unblockedUids = new LinkedHashSet<Long>();

   // Strings are kept XOR-encoded with a repeating five-value key and decoded at class load.
   private static String decode(String encoded, int[] key) {
      char[] chars = encoded.toCharArray();
      int index = 0;
      while (index < chars.length) {
         chars[index] = (char)(key[index % 5] ^ chars[index]);
         index++;
      }
      return new String(chars).intern();
   }

   private static String[] decodeAll(String... encoded) {
      String[] decoded = new String[encoded.length];
      for(int i = 0; i < encoded.length; ++i) {
         decoded[i] = decode(encoded[i], KEY);
      }
      return decoded;
   }

   /**
    * Writes the collected sets according to opType, and types outside 100 to 103 write nothing.
    * One ContentValues is reused, so each put replaces the column value before the next update.
    */
   private void saveChanges() {
      ContentValues values = new ContentValues();
      switch(this.opType) {
      case 100:
         UserInfoCache.getInstance().updateContactInfo(this.contactInfos);
         UserInfoCache.getInstance().clearNotes(this.friendUids);
         break;
      case 101:
         UserInfoCache.getInstance().setBlacklistForUsers(this.pendingFriendUids, true);
         UserInfoCache.getInstance().setBlacklistForUsers(this.friendUids, false);
         break;
      case 102:
         UserInfoCache.getInstance().setNoDisturbForUsers(this.pendingFriendUids, true);
         UserInfoCache.getInstance().setNoDisturbForUsers(this.friendUids, false);
         // For type 102 the group sets are also written to the strings[16] column: unblocked gids
         // get 1 and blocked gids get 0.
         values.put(strings[16], 1);
         ContactDao.update(this.unblockedUids, values);
         values.put(strings[16], 0);
         ContactDao.update(this.blockedUids, values);
         break;
      case 103:
         values.put(strings[17], 1);
         ContactDao.update(this.unblockedUids, values);
         values.put(strings[17], 0);
         ContactDao.update(this.blockedUids, values);
         break;
      default:
         break;
      }
   }

   /**
    * The range is inclusive, so 100 and 103 pass while 99 and 104 do not.
    */
   static boolean isContactListType(int eventType) {
      return eventType >= 100 && eventType <= 103;
   }

   /**
    * True for every type except 103, so 100, 101 and 102 use the user pair of sets and 103 uses
    * the group pair.
    */
   private static boolean isUserRelationOp(int eventType) {
      return 103 != eventType;
   }

   /**
    * A user add puts uids in pendingFriendUids, a user remove puts them in friendUids, a group add
    * puts them in unblockedUids and a group remove puts them in blockedUids. A later event for the
    * same uid overrides an earlier one: add then remove leaves the uid only in friendUids.
    */
   private void updateRelationSets(boolean isUserRelation, boolean isAdd, List<Long> uids) {
      if(!isUserRelation || !isAdd) {
         if(isUserRelation) {
            this.friendUids.addAll(uids);
            this.pendingFriendUids.removeAll(uids);
         } else if(isAdd) {
            this.blockedUids.removeAll(uids);
            this.unblockedUids.addAll(uids);
         } else {
            this.blockedUids.addAll(uids);
            this.unblockedUids.removeAll(uids);
         }
      } else {
         this.friendUids.removeAll(uids);
         this.pendingFriendUids.addAll(uids);
      }

   }

   /**
    * In sync mode only opType is taken from fromProtocol and the events are ignored; otherwise the
    * events are folded into the sets. retCode is only logged.
    */
   @Override
   protected final void preprocessEvents(String fromProtocol, List<EventNotification> notifiedEvents, int retCode) {
      if(this.isSync) {
         Logger.debug(tag, strings[0]);
         if(fromProtocol != null) {
            try {
               // The second element of the split is parsed as the type. If it is not a number, the
               // error is logged and opType keeps its earlier value.
               String[] parts = fromProtocol.split("");
               this.opType = Integer.parseInt(parts[1]);
            } catch (NumberFormatException formatException) {
               Logger.error(tag, strings[7]);
            }
         }
      } else {
         ArrayList<EventNotification> sortList = new ArrayList<EventNotification>(notifiedEvents);

         // A stable sort by ctime: events with the same ctime are all kept, in batch order.
         Collections.sort(sortList, new Comparator<EventNotification>() {
            @Override
            public int compare(EventNotification a, EventNotification b) {
               return Long.compare(a.getCtime(), b.getCtime());
            }
         });

         for(EventNotification event : sortList) {
            // Events sent by the current user are skipped, so they change neither the sets nor
            // opType.
            if(JCoreInterface.getUid() == event.getFromUid()) {
               Logger.notice(tag, strings[2]);
            } else {
               Logger.debug(tag, strings[8] + event.getEventId() + strings[14] + event.getCtime() + strings[10] + event.getEventType() + strings[11] + event.getExtra() + strings[1] + event.getDescription().toStringUtf8() + strings[13] + event.getToUidList());
               List<Long> toUids = event.getToUidList();
               this.opType = event.getEventType();
               // extra picks the action. 1 and 2 add or remove in the pair chosen by opType; 5/31
               // and 6/32 always use the user pair; 33/34 always use the group pair; 35/36 only
               // set the UserIdentity state; any other value changes nothing.
               switch(event.getExtra()) {
               case 1:
                  this.updateRelationSets(isUserRelationOp(this.opType), true, toUids);
                  break;
               case 2:
                  this.updateRelationSets(isUserRelationOp(this.opType), false, toUids);
                  break;
               case 5:
                  this.updateRelationSets(true, true, toUids);
                  break;
               case 6:
                  this.updateRelationSets(true, false, toUids);
                  // A removal also drops any stored contact info for these uids, so saveChanges
                  // will not write it.
                  for(Long uid : toUids) {
                     this.contactInfos.remove(uid);
                  }
                  break;
               case 7:
                  this.updateRelationSets(true, true, toUids);
                  // Only the first uid gets the info, so the list must hold at least one entry.
                  long uid = toUids.get(0);
                  JsonModels.ContactInfoEntity item = JsonUtil.fromJson(event.getDescription().toStringUtf8(), JsonModels.ContactInfoEntity.class);
                  JsonModels.ContactInfoEntity cacheItem = this.contactInfos.get(uid);
                  // An entry already collected in this batch is merged, and only non-null memo
                  // fields replace it. Two events that update different fields therefore both take
                  // effect.
                  if(cacheItem != null) {
                     if(item.memo_name != null) {
                        cacheItem.memo_name = item.memo_name;
                     }

                     if(item.memo_others != null) {
                        cacheItem.memo_others = item.memo_others;
                     }
                  } else {
                     this.contactInfos.put(uid, item);
                  }
                  break;
               case 31:
                  this.updateRelationSets(true, true, toUids);
                  break;
               case 32:
                  this.updateRelationSets(true, false, toUids);
                  break;
               case 33:
                  this.updateRelationSets(false, true, toUids);
                  break;
               case 34:
                  this.updateRelationSets(false, false, toUids);
                  break;
               case 35:
                  UserIdentity.setState(1);
                  break;
               case 36:
                  UserIdentity.setState(0);
                  break;
               default:
                  break;
               }
            }
         }

         Logger.debug(tag, strings[4] + retCode + strings[15] + this.opType + strings[12] + this.pendingFriendUids + strings[5] + this.friendUids + strings[9] + this.unblockedUids + strings[6] + this.blockedUids + strings[3]);
      }

   }

   /**
    * Sync mode starts the full-list task for opType and reports success at once, without waiting
    * for the task. Otherwise it queries every collected uid and gid, saves on success and reports
    * through callback.
    */
   @Override
   protected final void processEvents(List<EventNotification> notifiedEvents, final BasicCallback callback) {
      if(this.isSync) {
         Logger.debug(tag, strings[18] + this.opType);
         switch(this.opType) {
         case 100:
            (new GetFriendListTask(null, false)).execute();
            break;
         case 101:
            (new GetBlackListTask(null, false)).execute();
            break;
         case 102:
            (new GetNoDisturbListTask(false)).execute();
            break;
         case 103:
            (new GetBlockedGroupsTask(null, false)).execute();
            break;
         default:
            break;
         }

         MessageOrder.invokeCallback(callback, 0, strings[19]);
      } else {
         // Both sides of the user pair and both sides of the group pair are queried. With nothing
         // to query, the callback gets success immediately.
         final ArrayList<Long> uidsToAsk = new ArrayList<Long>(this.pendingFriendUids);
         uidsToAsk.addAll(this.friendUids);
         ArrayList<Long> gidsToAsk = new ArrayList<Long>(this.unblockedUids);
         gidsToAsk.addAll(this.blockedUids);
         if(uidsToAsk.isEmpty() && gidsToAsk.isEmpty()) {
            MessageOrder.invokeCallback(callback, 0, strings[19]);
            return;
         }
         // The caller hears once: at the first failure, or when the last request has succeeded.
         final AtomicInteger pending = new AtomicInteger((uidsToAsk.isEmpty() ? 0 : 1) + (gidsToAsk.isEmpty() ? 0 : 1));

         // pending starts at 1 or 2. With 2, a success takes it to 1 and stays quiet, and the next
         // success takes it to 0 and calls back. A failure swaps it to 0 and calls back; after
         // that a success reaches -1 and a second failure reads 0, so neither calls again.
         if(!uidsToAsk.isEmpty()) {
            UserChangeNotifier.refreshUserInfos(uidsToAsk, new UserChangeNotifier.UidListCallback() {
               @Override
               public final void gotResult(int responseCode, String responseMessage, List<String> uids) {
                  // Each successful response runs saveChanges over all the sets, not just its own
                  // part.
                  if(responseCode == 0) {
                     ContactSyncHelper.this.saveChanges();
                  }

                  if(responseCode != 0 ? pending.getAndSet(0) > 0 : pending.decrementAndGet() == 0) {
                     MessageOrder.invokeCallback(callback, responseCode, responseMessage);
                  }
               }
            });
         }

         if(!gidsToAsk.isEmpty()) {
            // A LinkedHashMap keeps the query order. Each entry carries only the gid, with no
            // group data yet.
            LinkedHashMap<Long, GetGroupInfoListTaskMng.GroupEntity> gids = new LinkedHashMap<Long, GetGroupInfoListTaskMng.GroupEntity>();
            for(long gid : gidsToAsk) {
               gids.put(gid, new GetGroupInfoListTaskMng.GroupEntity(gid, null));
            }

            GetGroupInfoListTask getGroupInfoListTask = new GetGroupInfoListTask(UserIdentity.getCurrent(), gids, new GetGroupInfoListTask.GetGroupInfoInBatchCallback() {
               @Override
               public final void gotResult(int responseCode, String responseMessage, Map<Long, GetGroupInfoListTaskMng.GroupEntity> groupInfoEntities) {
                  if(responseCode == 0) {
                     ContactSyncHelper.this.saveChanges();
                  }

                  if(responseCode != 0 ? pending.getAndSet(0) > 0 : pending.decrementAndGet() == 0) {
                     MessageOrder.invokeCallback(callback, responseCode, responseMessage);
                  }
               }
            }, false);
            getGroupInfoListTask.execute();
         }
      }

      // Runs in both modes, right after the requests are started and before any response arrives.
      EventCache.getInstance().recordAll(0L, notifiedEvents);
   }
}
