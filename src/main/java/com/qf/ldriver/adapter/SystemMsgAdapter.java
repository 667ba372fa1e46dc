/*
 * Feeds a ListView where each row is a plain TextView showing the String.valueOf of one
 * SystemMsgInfo.
 */
package com.qf.ldriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qf.ldriver.ui.model.SystemMsgInfo;

import java.util.List;

/**
 * 系统消息列表
 */
public class SystemMsgAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference from the caller.
     */
    private final List<SystemMsgInfo> data;

    public SystemMsgAdapter(Context context, List<SystemMsgInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a fresh one is created.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // String.valueOf relies on SystemMsgInfo.toString(), and a null entry displays as "null".
        view.setText(String.valueOf(data.get(position)));
        return view;
    }
}
