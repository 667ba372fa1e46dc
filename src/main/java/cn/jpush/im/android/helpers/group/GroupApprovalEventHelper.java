/*
 * Turns group-approval events (types 56, 57 and 58) into EventBus posts. preprocessEvents gathers
 * the sender and recipient uids of every event into one set. processEvents fetches user info for
 * that set and, once the fetch answers, passes each event to handleEvent and reports success.
 * handleEvent skips ids already in EventCache, builds and posts the event for its type, then
 * records the id so a repeat stops at that check.
 */
package cn.jpush.im.android.helpers.group;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.event.GroupApprovalRefuseEvent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.cache.EventCache;
import cn.jpush.im.android.components.JsonUtil;
import cn.jpush.im.android.components.Logger;
import cn.jpush.im.android.components.MessageOrder;
import cn.jpush.im.android.components.UserChangeNotifier;
import de.greenrobot.event.EventBus;
import cn.jpush.im.android.protocol.messages.events.EventNotification;
import cn.jpush.im.api.BasicCallback;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupApprovalEventHelper extends BaseEventHandler {
   private static final int[] KEY = {120, 14, 62, 74, 116};
   private static final String[] strings = decodeAll("", "", "", "", "", "");
   private static final String tag = GroupApprovalEventHelper.class.getSimpleName();
   /**
    * Holds the uids of all events in the batch, deduplicated and in first-seen order.
    * preprocessEvents fills it and processEvents reads it.
    */
   private final Set<Long> uids = new LinkedHashSet<Long>();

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
    * handleEvent's switch covers exactly these three types.
    */
   static boolean isGroupApprovalType(int eventType) {
      return eventType == 56 || eventType == 57 || eventType == 58;
   }

   /**
    * If MessageOrder.check fails, the event is neither posted nor recorded, so EventCache does not
    * block a later call with the same id.
    */
   private void handleEvent(EventNotification event) {
      if(!MessageOrder.check(strings[4])) {
         Logger.warn(tag, strings[3]);
      } else {
         Logger.info(tag, strings[2] + event.getEventId());
         if(EventCache.getInstance().contains(0L, event.getEventId())) {
            Logger.verbose(tag, strings[1] + event.getEventId());
         } else {
            switch(event.getEventType()) {
            case 56: {
               final GroupApprovalEvent.Builder builder = new GroupApprovalEvent.Builder();
               // An approval event with no recipient uids posts nothing, but it is still recorded
               // below.
               if(event.getToUidList() != null && !event.getToUidList().isEmpty()) {
                  builder.setcTime(event.getCtime()).setDesc(event.getDescription().toStringUtf8()).setEventId(event.getEventId()).setEventType(event.getEventType()).setExtra(event.getExtra()).setGid(event.getGid()).setFromUid(event.getFromUid()).setToUidList(event.getToUidList()).setFromGid(event.getFromGid()).setReturnCode(event.getReturnCode());
                  // The applicant is looked up by fromUid. The event is posted either way, with
                  // applyUser left unset when the lookup fails.
                  UserChangeNotifier.getUserInfo(event.getFromUid(), new UserChangeNotifier.UserInfoCallback() {
                     @Override
                     public final void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                        if(responseCode == 0) {
                           builder.setApplyUser(userInfo);
                        }

                        EventBus.getDefault().post(builder.buildApprovalEvent());
                     }
                  });
               }
               break;
            }
            case 57: {
               final GroupApprovalRefuseEvent.Builder builder = new GroupApprovalRefuseEvent.Builder();
               builder.setcTime(event.getCtime()).setDesc(event.getDescription().toStringUtf8()).setEventId(event.getEventId()).setEventType(event.getEventType()).setExtra(event.getExtra()).setGid(event.getGid()).setFromUid(event.getFromUid()).setToUidList(event.getToUidList()).setFromGid(event.getFromGid()).setReturnCode(event.getReturnCode());
               // Same lookup and posting as type 56, but without the recipient check.
               UserChangeNotifier.getUserInfo(event.getFromUid(), new UserChangeNotifier.UserInfoCallback() {
                  @Override
                  public final void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                     if(responseCode == 0) {
                        builder.setApplyUser(userInfo);
                     }

                     EventBus.getDefault().post(builder.buildRefuseEvent());
                  }
               });
               break;
            }
            case 58: {
               String description = event.getDescription().toStringUtf8();
               long ctime = 0L;
               // ctime comes from the JSON description when it holds the field. An empty
               // description, or one without the field, gives 0.
               if(!TextUtils.isEmpty(description)) {
                  JsonObject groupApprovalJson = JsonUtil.fromJson(description, JsonObject.class);
                  if(groupApprovalJson.has(strings[5])) {
                     ctime = groupApprovalJson.getAsJsonPrimitive(strings[5]).getAsLong();
                  }
               }

               EventBus.getDefault().post(new GroupApprovedNotificationEvent(false, ctime, event.getFromGid(), event.getFromUid(), event.getToUidList()));
               break;
            }
            default:
               // Unknown types are logged and still recorded.
               Logger.warn(tag, strings[0] + event.getEventType());
            }

            EventCache.getInstance().record(0L, event.getEventId(), event.getCtime());
         }
      }
   }

   @Override
   protected final void preprocessEvents(String fromProtocol, List<EventNotification> notifiedEvents, int retCode) {
      // Every event adds its sender and recipients, and a uid found in several events is stored
      // once.
      for(EventNotification event : notifiedEvents) {
         this.uids.add(event.getFromUid());
         this.uids.addAll(event.getToUidList());
      }

   }

   @Override
   protected final void processEvents(final List<EventNotification> notifiedEvents, final BasicCallback callback) {
      // The response code and list are not inspected. The events are handled and success is
      // reported after the fetch answers, whatever its outcome.
      UserChangeNotifier.getUserInfoList(this.uids, new GetUserInfoListCallback(false) {
         private final String resultText = decode("", new int[]{55, 100, 101, 39, 33});

         @Override
         public final void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfoList) {
            for(EventNotification event : notifiedEvents) {
               GroupApprovalEventHelper.this.handleEvent(event);
            }

            MessageOrder.invokeCallback(callback, 0, this.resultText);
         }
      });
   }
}
