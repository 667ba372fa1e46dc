/*
 * A themed dialog with a title and OK button. A cancel button appears only once a listener is
 * given for it. Neither button dismisses the dialog by itself; the listeners passed in must do
 * that.
 */
package com.qf.ldriver.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qf.ldriver.R;

/**
 * 确认提示框:标题加确定按钮,设置了取消时才显示取消按钮
 */
public class CustomHintDialog extends Dialog {

    private final TextView txtTitle;
    private final TextView btnOk;
    private final TextView btnCancel;

    public CustomHintDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.custom_hint_dialog);
        txtTitle = (TextView) findViewById(R.id.txt_hint_title);
        btnOk = (TextView) findViewById(R.id.btn_hint_ok);
        btnCancel = (TextView) findViewById(R.id.btn_hint_cancel);
        // Hidden until setCancelBtn is called.
        btnCancel.setVisibility(View.GONE);
    }

    public void setTxtTitle(String title) {
        txtTitle.setText(title);
    }

    public void setOkBtn(View.OnClickListener listener) {
        // Replaces any earlier OK listener.
        btnOk.setOnClickListener(listener);
    }

    public void setCancelBtn(View.OnClickListener listener) {
        // Showing the button and wiring it together makes a one-button dialog turn into two
        // buttons.
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(listener);
    }
}
