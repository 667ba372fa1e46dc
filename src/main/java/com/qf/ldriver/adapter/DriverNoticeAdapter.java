/*
 * Feeds a ListView with notice rows, showing each entry's title and post time. It reuses recycled
 * row views when the list offers them.
 */
package com.qf.ldriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qf.ldriver.R;
import com.qf.ldriver.ui.model.DriverNoticeBean;
import com.qf.ldriver.utils.LViewHolder;

import java.util.List;

/**
 * 通知列表
 */
public class DriverNoticeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Holds the caller's list by reference. Changes to it show up after the caller calls
     * notifyDataSetChanged().
     */
    private final List<DriverNoticeBean.ListBean.DataBean> data;

    public DriverNoticeAdapter(Context context, List<DriverNoticeBean.ListBean.DataBean> data) {
        this.inflater = LayoutInflater.from(context);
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
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view. Inflating with a null
            // parent ignores the root layout params.
            convertView = inflater.inflate(R.layout.list_item_driver_notice, null);
        }
        TextView textTitle = LViewHolder.get(convertView, R.id.text_title);
        TextView textTime = LViewHolder.get(convertView, R.id.text_time);
        // The title and time are written on every call, so a recycled row never keeps the previous
        // entry's text.
        textTitle.setText(data.get(position).getTitle());
        textTime.setText(data.get(position).getPosttime());
        return convertView;
    }
}
