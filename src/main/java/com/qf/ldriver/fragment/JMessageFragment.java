/*
 * Lists the device's one-to-one JMessage conversations and opens one on tap.
 * initLocationConversation rebuilds the list from JMessageClient's local conversations when a view
 * is created, when loadData runs and when a "10001" EventMain arrives. A tap clears that
 * conversation's unread count and posts "10001" itself. conversationList is the same object the
 * adapter holds, so it is cleared and refilled in place rather than replaced.
 */
package com.qf.ldriver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;

import com.qf.ldriver.R;
import com.qf.ldriver.activity.ConversationActivity;
import com.qf.ldriver.activity.FriendActivity;
import com.qf.ldriver.adapter.ConversationAdapter;
import com.qf.ldriver.ui.BaseFragment;
import com.qf.ldriver.ui.model.EventMain;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JMessageFragment extends BaseFragment {

    private View view;

    private List<Conversation> conversationList = new ArrayList<>();
    private ConversationAdapter adapter;
    private ListView lv_conversation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_jmessage, null);
         // Registered with the view and unregistered in onDestroyView.
         EventBus.getDefault().register(this);
        // initTitle must run first because it looks up lv_conversation, which the load below uses.
        initTitle();

        // The list field outlives the view, so entries from an earlier view are dropped before
        // reloading.
        conversationList.clear();
        initLocationConversation();
        return view;
    }

    private void initLocationConversation() {
        if (JMessageClient.getConversationList() != null) {
            conversationList.addAll(JMessageClient.getConversationList());
            if (conversationList != null && conversationList.size() > 0) {
                // Walks backwards so that removing an entry does not shift entries still to be
                // checked. Only ConversationType.single entries remain, so group conversations are
                // left out.
                for (int i = conversationList.size()-1;i>=0;i--) {
                    Log.i("------conversation", conversationList.get(i).toJson());
                    if (conversationList.get(i).getType()!= ConversationType.single){
                        Log.i("------conversingle",conversationList.get(i).toJson());
                        conversationList.remove(i);
                    }
                }
                // adapter is null on the first load after a view is created, because onDestroyView
                // resets it, so each new ListView gets its own adapter over the shared list.
                if (adapter == null) {
                    adapter = new ConversationAdapter(getActivity(), conversationList);
                    lv_conversation.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // The listener is set again on each rebuild and reads conversationList at click
                // time, so position i indexes the current filtered list.
                lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        String targetId = conversationList.get(i).getTargetId();
                        String nickname = conversationList.get(i).getTitle();
                        Log.i("---Lo", targetId + nickname);
                        JMessageClient.enterSingleConversation(targetId);
                        conversationList.get(i).setUnReadMessageCnt(0);
                        adapter.notifyDataSetChanged();
                        // This event also reaches this fragment's own handler, which rebuilds the
                        // list.
                        EventMain e = new EventMain();
                        e.setType("10001");
                        EventBus.getDefault().post(e);
                        Intent intent = new Intent(getActivity(), ConversationActivity.class);
                        intent.putExtra("targetId", targetId);
                        intent.putExtra("nickname", nickname);
                        startActivity(intent);

                    }
                });
            } else if (adapter != null) {//列表已清空
                adapter.notifyDataSetChanged();
            }
        }
    }


    private void initTitle() {
        setViewTitle(view, "消息");
        setRightText(view, "好友列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(FriendActivity.class);
            }
        });
        ButterKnife.bind(this, view);
        lv_conversation = (ListView) view.findViewById(R.id.lv_conversation);
    }

    /**
     * Runs when the tab is selected: rebuilds the list as the "10001" handler does, so a
     * conversation this driver started shows before any message arrives.
     */
    @Override
    public void loadData() {
        conversationList.clear();
        initLocationConversation();
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        adapter = null;//下次创建的视图用新的adapter
    }

    public void onEventMainThread(EventMain event) {
        // Only "10001" is handled; other EventMain types are ignored.
        if (event.getType().equals("10001")){
            conversationList.clear();
            initLocationConversation();
        }
    }

}
