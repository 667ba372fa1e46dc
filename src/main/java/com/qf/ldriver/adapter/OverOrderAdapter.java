/*
 * Lists a driver's orders with an optional checkbox column whose states live in a map keyed by row
 * position, which callers read through getMap. Rows with state "2" show deliver and phone icons
 * that pass the position to SondDaClick and PhoneClick, and never carry a checkbox. Other rows
 * show the distance and a delivered label. setLl_check shows or hides the checkbox column and
 * redraws, and initCheck resets every entry to one value.
 */
package com.qf.ldriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qf.ldriver.R;
import com.qf.ldriver.ui.model.OverOrderBean;
import com.qf.ldriver.utils.LViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<OverOrderBean.ListBean.DataBean> data;
    private Context context;
    /**
     * Holds indices 0..size-1, refilled by initCheck. Items added later have no entry until
     * initCheck runs again.
     */
    private Map<Integer, Boolean> isCheck = new HashMap<>();//checkbox 状态集合
    /**
     * Reassigned on every getView to the container of the row being bound; it only has meaning
     * inside that call.
     */
    private LinearLayout ll_check;
    private SondDaClick click;
    private boolean isShow = false;
    private PhoneClick phoneClick;

    public OverOrderAdapter(Context context, List<OverOrderBean.ListBean.DataBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        // Fills the map with false for each index the list has at construction.
        initCheck(false);
    }

    public void setClick(SondDaClick click) {
        this.click = click;
    }
    public void setPhoneClick(PhoneClick click) {
        this.phoneClick = click;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_over_order, null);
        }
        final CheckBox cbCheckBox = (CheckBox) LViewHolder.get(convertView, R.id.cbCheckBox);
        ll_check = (LinearLayout) LViewHolder.get(convertView, R.id.ll_check);

        final TextView text_qi = (TextView) LViewHolder.get(convertView, R.id.text_qi);
        final TextView text_zhong = (TextView) LViewHolder.get(convertView, R.id.text_zhong);
        final TextView text_type = (TextView) LViewHolder.get(convertView, R.id.text_type);
        TextView text_km = (TextView) LViewHolder.get(convertView, R.id.text_km);
        ImageView image_songda = (ImageView) LViewHolder.get(convertView, R.id.image_songda);
        ImageView image_phone = (ImageView) LViewHolder.get(convertView, R.id.image_phone);
        // Both icon listeners are replaced on every bind with the current position; setClick and
        // setPhoneClick must be called before a tap reaches them.
        image_songda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.click(position);
            }
        });
        image_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneClick.click(position);
            }
        });
        OverOrderBean.ListBean.DataBean dataBean = data.get(position);
        text_qi.setText(dataBean.getStarname());
        text_zhong.setText("乘客目的地");
        if (data.get(position).getState().equals("2")) {
            text_type.setVisibility(View.GONE);
            text_km.setVisibility(View.GONE);
            image_songda.setVisibility(View.VISIBLE);
            image_phone.setVisibility(View.VISIBLE);
        } else {
            image_songda.setVisibility(View.GONE);
            image_phone.setVisibility(View.GONE);
            text_km.setVisibility(View.VISIBLE);
            text_type.setVisibility(View.VISIBLE);
            text_km.setText("共" + dataBean.getNumber() + "米");
            text_type.setText("送达成功");
        }
        /*判断checkbox状态*/
        cbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck.put(position, isChecked);
            }
        });
        if (dataBean.getState().equals("2")) {
            cbCheckBox.setVisibility(View.GONE);
            // State "2" rows are forced to false, so once drawn they never appear selected in
            // getMap, even after initCheck(true).
            isCheck.put(position, false);
        } else {
            cbCheckBox.setVisibility(View.VISIBLE);//复用过状态"2"的行时重新显示
            if (isShow) {
                ll_check.setVisibility(View.VISIBLE);
                // The stored state is copied onto the checkbox, and the listener writes the same
                // value back; e.g. a stored true checks the box and puts true again. The unboxing
                // needs an entry for this position.
                if (!isCheck.get(position)) {
                    isCheck.put(position, false);
                    cbCheckBox.setChecked(false);
                } else {
                    if (isCheck.get(position)) {
                        isCheck.put(position, true);
                        cbCheckBox.setChecked(true);
                    }
                }
            } else {
                // Hiding the column leaves the map entries untouched, so showing it again restores
                // the selection.
                ll_check.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public interface SondDaClick {
        void click(int position);
    }
    public interface PhoneClick {
        void click(int position);
    }

    /**
     * Returns the live map, so later checks show through it and a caller's changes affect what
     * rows display.
     */
    public Map<Integer, Boolean> getMap() {
        return isCheck;
    }

    /**
     * Puts flag for every current index and drops the rest, which also selects or clears all
     * rows. A following notifyDataSetChanged is needed to redraw them.
     */
    public void initCheck(boolean flag) {
        isCheck.clear();
        for (int i = 0; i < data.size(); i++) {
            isCheck.put(i, flag);
        }
    }

    /**
     * Redraws at once so every bound row picks up the new visibility.
     */
    public void setLl_check(boolean isShow) {
        this.isShow = isShow;
        notifyDataSetChanged();
    }

}
