/*
 * Wraps an Android Dialog around a layout with a title, a message text, a container for a custom
 * view and two button texts, and fills that layout on demand. The two-argument constructor
 * inflates and installs the layout. Each show* method looks up the children inside `view`, sets
 * their texts and visibility, stores the two buttons in fields and then shows the dialog. Callers
 * attach click handlers through getSureBtn and getCancelBtn once a show* method has run. setView
 * swaps the layout, and the show* methods then expect the new one to carry the same ids.
 */
package com.qf.ldriver.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qf.ldriver.R;

/**
 * 自定义个性对话框
 */
public class CustomDialog extends Dialog {

	/**
	 * Root that every show* method searches for its children; set by the two-argument constructor
	 * or by setView.
	 */
	public View view;

	/**
	 * Both button fields are filled by each show* call, not by the constructors.
	 */
	private TextView sureBtn;
	private TextView cancelBtn;
	@SuppressWarnings("unused")
	private Context context;
	
	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		// Only this constructor inflates the layout; with the one-argument constructor `view`
		// stays null until setView is called.
		view = View.inflate(context, R.layout.customdialog, null);
		setContentView(view);
		this.context = context;
	}

	@Override
	public void cancel() {
		// Passing the call on only while showing means a second cancel on a hidden dialog does
		// nothing.
		if (isShowing())
			super.cancel();
	}

	@Override
	public void show() {
		// Because every show* method ends by calling show(), calling one on a visible dialog only
		// updates its contents.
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
	 * @param title
	 * @param msg
	 * @param btnleft
	 * @param btnright
	 * @param on
	 */
	public void showDialog(String title, String msg, String btnleft,
			String btnright, boolean on) {
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
		// Message mode shows the text and hides the custom-view container, undoing an earlier
		// showDialogView on the same instance.
		txtMsg.setVisibility(View.VISIBLE);

		RelativeLayout layout_view = (RelativeLayout) view
				.findViewById(R.id.layout_view);
		layout_view.setVisibility(View.GONE);

		txtMsg.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		sureBtn = (TextView) view.findViewById(R.id.btnSure);
		cancelBtn = (TextView) view.findViewById(R.id.btnCancel);
		txtTitle.setText(title);
		txtMsg.setText(msg);
		// title must be non-null; an empty title hides the title row.
		if (title.equals("")) {
			txtTitle.setVisibility(View.GONE);
		} else {
			txtTitle.setVisibility(View.VISIBLE);
		}

		// Null or empty labels fall back to the built-in texts; e.g. showDialog("", "msg", null,
		// "", true) shows no title, both default labels and the cancel area.
		if ("".equals(btnleft) || btnleft == null) {
			sureBtn.setText("确定");
		} else {
			sureBtn.setText(btnleft);
		}

		if ("".equals(btnright) || btnright == null) {
			cancelBtn.setText("取消");
		} else {
			cancelBtn.setText(btnright);
		}
		// Looked up through the dialog window, so it resolves against whatever content view is
		// installed.
		RelativeLayout re = (RelativeLayout) findViewById(R.id.cancelLayout);//取消按钮
		// on=false hides the cancelLayout container and on=true restores it, since an earlier call
		// may have hidden it.
		if (!on) {
			re.setVisibility(View.GONE);
		}else {
			re.setVisibility(View.VISIBLE);
		}
		show();
	}

	/**
	 * 显示View提示框
	 * 
	 * @param title
	 * @param mView
	 * @param btnleft
	 * @param btnright
	 * @param on
	 */
	public void showDialogView(String title, View mView, String btnleft, String btnright,
							   boolean on) {
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);

		RelativeLayout layout_view = (RelativeLayout) view
				.findViewById(R.id.layout_view);
		layout_view.setVisibility(View.VISIBLE);
		layout_view.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		// Clearing first makes repeated calls replace the custom view rather than stack them;
		// mView must not already have a parent, or addView throws IllegalStateException.
		layout_view.removeAllViews();
		layout_view.addView(mView);

		txtMsg.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		sureBtn = (TextView) view.findViewById(R.id.btnSure);
		cancelBtn = (TextView) view.findViewById(R.id.btnCancel);
		txtTitle.setText(title);
		if (title.equals("")) {
			txtTitle.setVisibility(View.GONE);
		} else {
			txtTitle.setVisibility(View.VISIBLE);
		}
		txtMsg.setVisibility(View.GONE);

		if ("".equals(btnleft) || btnleft == null) {
			sureBtn.setText("确定");
		} else {
			sureBtn.setText(btnleft);
		}

		if ("".equals(btnright) || btnright == null) {
			cancelBtn.setText("取消");
		} else {
			cancelBtn.setText(btnright);
		}
		RelativeLayout re = (RelativeLayout) findViewById(R.id.cancelLayout);//取消按钮
		if (!on) {
			re.setVisibility(View.GONE);
		}else {
			re.setVisibility(View.VISIBLE);
		}
		show();
	}

	/**
	 * 显示提示框
	 * 
	 * @param title
	 * @param msg
	 * @param btnleft
	 * @param btnright
	 * @param on
	 */
	public void showDialog2(String title, String msg, String btnleft,
			String btnright, boolean on) {
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);

		// Unlike showDialog, this sets no title, message or container visibility, so those stay as
		// the previous call left them; e.g. after showDialogView the message stays GONE.
		txtMsg.setGravity(Gravity.NO_GRAVITY);
		sureBtn = (TextView) view.findViewById(R.id.btnSure);
		cancelBtn = (TextView) view.findViewById(R.id.btnCancel);
		txtTitle.setText(title);
		txtMsg.setText(msg);

		if ("".equals(btnleft) || btnleft == null) {
			sureBtn.setText("确定");
		} else {
			sureBtn.setText(btnleft);
		}

		if ("".equals(btnright) || btnright == null) {
			cancelBtn.setText("取消");
		} else {
			cancelBtn.setText(btnright);
		}
		RelativeLayout re = (RelativeLayout) findViewById(R.id.cancelLayout);//取消按钮
		if (!on) {
			re.setVisibility(View.GONE);
		}else {
			re.setVisibility(View.VISIBLE);
		}
		show();
	}

	/**
	 * Returns null until one show* method has run.
	 */
	public TextView getSureBtn() {
		return sureBtn;
	}

	public TextView getCancelBtn() {
		return cancelBtn;
	}


}
