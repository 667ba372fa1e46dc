/*
 * Loading dialog that shows one line of text. The two-argument constructor inflates and installs
 * the layout, and showProDialog fills the text, using a default when none is given, then shows the
 * dialog. show and cancel act only when the dialog is in the opposite state, so repeated calls are
 * harmless.
 */
package com.qf.ldriver.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qf.ldriver.R;

/**
 * 自定义加载对话框
 */
public class CustomProDialog extends Dialog {

	public View view;

	@SuppressWarnings("unused")
	private Context context;

	public CustomProDialog(Context context) {
		super(context);
	}

	public CustomProDialog(Context context, int theme) {
		super(context, theme);
		view = View.inflate(context, R.layout.customprodialog, null);
		setContentView(view);
		this.context = context;
	}

	@Override
	public void cancel() {
		if (isShowing())
			super.cancel();
	}

	@Override
	public void show() {
		if (!isShowing())
			super.show();
	}

	/**
	 * 设置自定义显示界面
	 * 
	 * @param view
	 */
	public void setView(View view) {
		this.view = view;
		setContentView(view);
	}

	/**
	 * 获取显示界面
	 * 
	 * @return
	 */
	public View getView() {
		return view;
	}

	/**
	 * 显示提示框
	 * 
	 * @param msg
	 */
	public void showProDialog(String msg) {
		// The layout id here is _txtMsg, not the txtMsg used by CustomDialog.
		TextView txtMsg = (TextView) view.findViewById(R.id._txtMsg);

		// Null or empty msg shows the built-in loading text instead.
		if ("".equals(msg) || msg == null) {
			txtMsg.setText("正在加载请稍后...");
		} else {
			txtMsg.setText(msg);
		}
		show();
	}

}
