/*
 * Shows a one-to-one chat with the user whose id arrives as the "targetId" extra. Each load reads
 * every message of the local conversation and turns it into a MessageInfo row. Voice paths are
 * kept in a parallel list so a tapped row can be played. The activity listens on EventBus, reloads
 * the whole list when an event of type "10001" arrives, and unregisters and leaves the
 * conversation when it is destroyed.
 */
package com.qf.ldriver.activity;

import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.qf.ldriver.R;
import com.qf.ldriver.adapter.ChatBRVAHAdapter;
import com.qf.ldriver.jmessage.MessageInfo;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.EventMain;
import com.qf.ldriver.utils.LFormat;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊界面(extra targetId, nickname):显示与对方的消息,点语音播放
 */
public class ConversationActivity extends BaseFragmentActivity {

    /**
     * data and voicePaths are filled in step, so index i in both describes the same message.
     * voicePaths holds null for messages that are not voice.
     */
    private final List<MessageInfo> data = new ArrayList<>();
    private final List<String> voicePaths = new ArrayList<>();
    private ChatBRVAHAdapter adapter;
    private String targetId;

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_conversation);
    }

    @Override
    public void findViewById() {
        targetId = getIntent().getStringExtra("targetId");
        setViewTitle(getIntent().getStringExtra("nickname"));
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_chat);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatBRVAHAdapter(data);
        adapter.addItemClickListener(new ChatBRVAHAdapter.onItemClickListener() {
            @Override
            public void onVoiceClick(ImageView mIvVoice, int adapterPosition) {
                // The adapter position is used directly as the index into voicePaths. This relies
                // on rows matching data one to one.
                play(voicePaths.get(adapterPosition));
            }

            @Override
            public void onImageClick(View iv, int adapterPosition) {
            }

            @Override
            public void onHeaderClick(int adapterPosition) {
            }

            @Override
            public void onContentClick(String text) {
            }
        });
        list.setAdapter(adapter);
        // Loads the history first, then subscribes, so later "10001" events trigger a full reload.
        loadMessages();
        EventBus.getDefault().register(this);
    }

    private void loadMessages() {
        // Both lists are rebuilt from scratch on every load rather than appended to, which keeps
        // their indices aligned.
        data.clear();
        voicePaths.clear();
        // When no local conversation exists, the lists stay empty and the adapter is still
        // notified.
        Conversation conversation = JMessageClient.getSingleConversation(targetId);
        if (conversation != null) {
            for (Message m : conversation.getAllMessage()) {
                // Maps send status to a row state: send_going gives 3, send_fail gives 4, and
                // every other status, received messages included, gives 5.
                int state = m.getStatus() == MessageStatus.send_going ? 3 : m.getStatus() == MessageStatus.send_fail ? 4 : 5;
                // Text is set only for TextContent and voice only for VoiceContent. Any other
                // content type yields a row with both left null.
                String text = m.getContent() instanceof TextContent ? ((TextContent) m.getContent()).getText() : null;
                VoiceContent voice = m.getContent() instanceof VoiceContent ? (VoiceContent) m.getContent() : null;
                // Direction receive becomes 1 and anything else 2. The voice duration is passed as
                // a string, so a 7-second clip gives "7".
                data.add(new MessageInfo(m.getDirect() == MessageDirect.receive ? 1 : 2,
                        LFormat.getReceiveMinFormat(m.getCreateTime()), text, voice == null ? null : voice.getLocalPath(),
                        voice == null ? null : "" + voice.getDuration(), state));
                voicePaths.add(voice == null ? null : voice.getLocalPath());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates a new MediaPlayer for each tap and plays synchronously after prepare(). Any failure,
     * such as a null path for a non-voice row, is caught and only printed.
     */
    private void play(String path) {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 收到新消息时刷新 */
    public void onEventMainThread(EventMain eventMain) {
        // Events of any other type are ignored.
        if ("10001".equals(eventMain.getType())) {
            loadMessages();
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the registration in findViewById.
        EventBus.getDefault().unregister(this);
        JMessageClient.exitConversation();
    }
}
