/*
 * Feeds a ListView with friend rows, showing the vehicle number as the name line and the mobile
 * number beneath it. It reuses recycled row views when available.
 */
package com.qf.ldriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qf.ldriver.R;
import com.qf.ldriver.ui.model.DriverListBean;
import com.qf.ldriver.utils.LViewHolder;

import java.util.List;

/**
 * 好友列表:车牌号与手机号
 */
public class FriendAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Holds the caller's list by reference. Updates appear after notifyDataSetChanged().
     */
    private final List<DriverListBean.ListBean> data;

    public FriendAdapter(Context context, List<DriverListBean.ListBean> data) {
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
            // A row is inflated only when nothing was recycled. The null parent means the layout's
            // root params are not applied.
            convertView = inflater.inflate(R.layout.list_item_friend, null);
        }
        TextView name = LViewHolder.get(convertView, R.id.text_name);
        TextView mobile = LViewHolder.get(convertView, R.id.text_mobile);
        // The text_name view shows getVehicleno(), not a person's name.
        name.setText(data.get(position).getVehicleno());
        mobile.setText(data.get(position).getMobile());
        return convertView;
    }
}
