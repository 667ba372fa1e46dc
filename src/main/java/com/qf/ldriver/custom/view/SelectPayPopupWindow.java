/*
 * Bottom popup offering two payment choices and a cancel option. The constructor inflates the
 * layout, sets the popup's size, focus and background, plays the enter animation and wires the
 * handlers. Each payment choice calls the matching listener method and then cancle, which plays
 * the exit animation and dismisses when it ends. A release above the panel or a tap on cancel
 * closes the popup without calling the listener. The listener must be set before either payment
 * choice is tapped.
 */
package com.qf.ldriver.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qf.ldriver.R;

/**
 * @Description: 选择支付类型弹框
 */
public class SelectPayPopupWindow extends PopupWindow {
	private View mMenuView;
	private Context context;

	private LinearLayout layout_type;

	/**
	 * Called without a null check by both payment handlers.
	 */
	private OnSelectClickListener mOnSelectClickListener;

	public SelectPayPopupWindow(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_pay_type, null);
		layout_type = (LinearLayout) mMenuView.findViewById(R.id.layout_type);
		Animation enterAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in);
		// The enter animation starts in the constructor, so it runs when the popup is first shown.
		layout_type.startAnimation(enterAnimation);
		// 设置SelectPayPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPayPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPayPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPayPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPayPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On ACTION_UP, a release above the panel top closes the popup; e.g. with the
				// panel top at 1200px, y=400 calls cancle. Returning true consumes every touch on
				// the root view.
				int height = layout_type.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						cancle();
					}
				}
				return true;
			}
		});

		TextView tv_alipay = (TextView) mMenuView
				.findViewById(R.id.tv_alipay);
		tv_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the exit animation starts, so the popup is still on
				// screen during the callback.
				mOnSelectClickListener.onAlipay();
				cancle();
			}
		});

		TextView tv_wx = (TextView) mMenuView
				.findViewById(R.id.tv_wx);
		tv_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnSelectClickListener.onWxpay();
				cancle();
			}
		});

		TextView tv_cancle = (TextView) mMenuView.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancle();
			}
		});
	}

	/**
	 * 取消选择
	 */
	public void cancle() {
		// dismiss waits for onAnimationEnd, so the popup stays on screen for the length of the
		// exit animation.
		Animation exitAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_out);
		layout_type.startAnimation(exitAnimation);
		exitAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	public void setmOnSelectClickListener(
			OnSelectClickListener mOnSelectClickListener) {
		this.mOnSelectClickListener = mOnSelectClickListener;
	}

	public interface OnSelectClickListener {
		void onAlipay();

		void onWxpay();
	}

}
