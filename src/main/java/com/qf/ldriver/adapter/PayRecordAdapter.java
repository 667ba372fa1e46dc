/*
 * Shows payment records in a ListView, one row each with the post time, the amount in yuan and a
 * label chosen by paytype. The list is stored by reference, so changes to it need
 * notifyDataSetChanged.
 */
package com.qf.ldriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qf.ldriver.R;
import com.qf.ldriver.ui.model.PayRecordBean;
import com.qf.ldriver.utils.LViewHolder;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter {
    private List<PayRecordBean.ListBean.DataBean> list;
    private Context context;
    private LayoutInflater inflater;

    public PayRecordAdapter(Context context, List<PayRecordBean.ListBean.DataBean> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused; the time and the amount are set on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_pay_record, null);
        }
        TextView text_money = (TextView) LViewHolder.get(convertView, R.id.text_money);
        TextView text_time = (TextView) LViewHolder.get(convertView, R.id.text_time);
        TextView text_type = (TextView) LViewHolder.get(convertView, R.id.text_type);
        text_time.setText(list.get(position).getPosttime());
        // The amount is concatenated with 元, e.g. a money value of 30 shows as 30元.
        text_money.setText(list.get(position).getMoney() + "元");
        int paytype = list.get(position).getPaytype();
        // Paytype values 1 to 4 select the per-order, monthly, yearly and top-up labels; any other
        // value sets no text, so text_type keeps whatever it showed before.
        if (paytype == 1) {
            text_type.setText("按单消费");
        } else if (paytype == 2) {
            text_type.setText("按月消费");
        } else if (paytype == 3) {
            text_type.setText("按年消费");
        } else if (paytype == 4) {
            text_type.setText("充值");
        }

        return convertView;
    }

}
