/*
 * Dialog for choosing between two renewal plans, each with an image toggle and a price label, plus
 * OK and cancel texts. The constructor builds everything once in setCustomDialog and installs the
 * layout through super.setContentView. The overridden setContentView variants are empty, so any
 * later call from a caller has no effect. Tapping an image swaps the two images and records the
 * plan code in `type`. The caller sets the prices, attaches an OK listener and reads getType when
 * OK is tapped. Cancel only dismisses.
 */
package com.qf.ldriver.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qf.ldriver.R;

/**
 * 续费类型选择对话框
 */
public class CustomXuFeiDialog extends Dialog {

    private ImageView image_month, image_year;
    private TextView text_month_money, text_year_money;
    private TextView text_ok, text_cancel;
    private LinearLayout layout_month, layout_year;

    // "2" 按月，"3" 按年
    private String type = "2";

    /**
     * The style is fixed to R.style.Dialog and cannot be passed in.
     */
    public CustomXuFeiDialog(Context context) {
        super(context, R.style.Dialog);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.custom_xufei_dialog, null);

        // An empty BitmapDrawable replaces the window background, so no themed background is drawn
        // behind the layout.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        text_ok = (TextView) mView.findViewById(R.id.text_ok);
        text_cancel = (TextView) mView.findViewById(R.id.text_cancel);
        text_month_money = (TextView) mView.findViewById(R.id.text_month_money);
        text_year_money = (TextView) mView.findViewById(R.id.text_year_money);

        image_month = (ImageView) mView.findViewById(R.id.image_month);
        image_year = (ImageView) mView.findViewById(R.id.image_year);

        layout_month = (LinearLayout) findViewById(R.id.layout_month);
        layout_year = (LinearLayout) findViewById(R.id.layout_year);

        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The two image listeners keep exactly one image in the pressed state and set `type` to
        // match.
        image_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_month.setImageResource(R.drawable.btn_pre);
                image_year.setImageResource(R.drawable.btn_n);
                type = "2";
            }
        });
        image_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_year.setImageResource(R.drawable.btn_pre);
                image_month.setImageResource(R.drawable.btn_n);
                type = "3";
            }
        });
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        // This must go through super because this class's own setContentView overrides do nothing.
        super.setContentView(mView);

    }

    /**
     * All three overrides are empty, which locks the content to the layout installed in
     * setCustomDialog.
     */
    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public void setContentView(View view) {
    }

    public void setText_month_money(String month_money) {
        this.text_month_money.setText(month_money);
    }

    public void setText_year_money(String year_money) {
        this.text_year_money.setText(year_money);
    }

    /**
     * Replaces any earlier OK listener. The listener is not wrapped, so closing the dialog after
     * OK is up to the caller.
     */
    public void setText_ok(View.OnClickListener listener) {
        this.text_ok.setOnClickListener(listener);
    }

    /**
     * "2" unless the year image was tapped last, in which case it is "3".
     */
    public String getType() {
        return this.type;
    }

}
