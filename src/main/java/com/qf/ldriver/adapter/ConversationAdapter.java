/*
 * Feeds a ListView with JMessage conversations, one row each showing the peer's name, the
 * last-message time, a preview of the latest message and an unread badge. The list is stored by
 * reference, so a caller that changes it must call notifyDataSetChanged to redraw.
 */
package com.qf.ldriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.qf.ldriver.R;
import com.qf.ldriver.utils.LFormat;
import com.qf.ldriver.utils.LUserUtil;
import com.qf.ldriver.utils.LViewHolder;

import java.util.List;

public class ConversationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Conversation> conversationList;
	private Context context;

	public ConversationAdapter(Context context, List<Conversation> conversationList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.conversationList=conversationList;
	}

	@Override
	public int getCount() {
		return conversationList.size();
	}

	@Override
	public Object getItem(int position) {
		return conversationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused as is; every field below is set on each call, so nothing
		// from its previous conversation remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_conversation, null);
		}
		final TextView mName = LViewHolder.get(convertView, R.id.text_name);
		final TextView mPointText = LViewHolder.get(convertView, R.id.text_point);
		final TextView mMsgText = LViewHolder.get(convertView, R.id.tv_content);
		TextView text = LViewHolder.get(convertView, R.id.tv_time);

		text.setText(LFormat.getReceiveMinFormat(conversationList.get(position).getLastMsgDate()));
		ContentType type = conversationList.get(position).getLatestType();
		// The cast assumes the conversation's target is a user; its nickname is only read when the
		// id does not match the desk id.
		UserInfo userInfo = (UserInfo) conversationList.get(position).getTargetInfo();
		// A target id equal to the logged-in user's getDesksidJG shows the fixed label 总台 instead
		// of a nickname.
		if (conversationList.get(position).getTargetId().equals(LUserUtil.getInstance().getUser(context).getDesksidJG())){
			mName.setText("总台");
		}else {
			mName.setText(userInfo.getNickname());
		}
		// Other content types show no preview.
		if (type == ContentType.text) {
			mMsgText.setText(conversationList.get(position).getLatestText());
		} else if (type == ContentType.voice) {
			mMsgText.setText("语音...");
		} else if (type == ContentType.image) {
			mMsgText.setText("图片...");
		} else {
			mMsgText.setText("");
		}
		if (conversationList.get(position).getUnReadMsgCnt() > 0) {
			mPointText.setVisibility(View.VISIBLE);
			// Counts above 100 collapse to "...": a count of 100 shows as 100, and 101 shows as
			// "...".
			mPointText.setText(conversationList.get(position).getUnReadMsgCnt() > 100 ? "..." : conversationList.get(position).getUnReadMsgCnt() + "");
		} else {
			mPointText.setVisibility(View.GONE);
			mPointText.setText("");
		}
		return convertView;
	}


}
