/*
 * A vertical list of text items inside a ScrollView that acts as a picker. setData rebuilds one
 * TextView per string and highlights the first. Tapping an item highlights it larger in blue and
 * passes its text to the registered listener. The other items are drawn smaller in grey.
 */
package com.qf.ldriver.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器:点选一项即选中并回调
 */
public class PickerView extends ScrollView {

    private final LinearLayout items;
    /**
     * A private copy, so later changes to the caller's list do not affect the items shown.
     */
    private final List<String> data = new ArrayList<>();
    private int selected;
    /**
     * Optional; when it is null, taps still change the highlight.
     */
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView allows one direct child, so all items go into this LinearLayout.
        addView(items);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> list) {
        data.clear();
        data.addAll(list);
        items.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            // Each click handler captures its own index, used both to highlight and to look up the
            // text.
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(data.get(i));
            item.setGravity(Gravity.CENTER);
            // The padding values are raw pixels, not dp.
            item.setPadding(0, 16, 0, 16);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight changes before the listener runs, so the view already shows
                    // the new choice.
                    setSelected(index);
                    if (mSelectListener != null) {
                        mSelectListener.onSelect(data.get(index));
                    }
                }
            });
            items.addView(item);
        }
        // Highlights the first item without calling the listener. With an empty list nothing is
        // styled.
        setSelected(0);
    }

    public void setSelected(int index) {
        // No bounds check is made: an index outside the items leaves every item grey.
        selected = index;
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            item.setTextColor(i == selected ? Color.parseColor("#2196F3") : Color.parseColor("#999999"));
            // Sizes are in sp: 18 for the selected item, 14 for the rest.
            item.setTextSize(i == selected ? 18 : 14);
        }
    }
}
