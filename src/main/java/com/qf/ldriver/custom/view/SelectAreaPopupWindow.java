/*
 * Bottom popup with three linked pickers for province, city and area, built from a
 * BaseProvinceInfo tree. The constructor inflates the layout, sets the popup's size, focus and
 * background, wires the touch and button handlers, and then dataInit fills the pickers from index
 * 0 of each level. Picking a province refills the city and area pickers and resets their indexes
 * to 0, and picking a city refills the areas, so the three indexes keep pointing into the lists on
 * screen. Confirm sends the ids and names at those indexes to OnSelectSureClickListener. cancle
 * plays an exit animation and dismisses when it ends.
 */
package com.qf.ldriver.custom.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qf.ldriver.R;
import com.qf.ldriver.ui.model.AreaInfo;
import com.qf.ldriver.ui.model.BaseProvinceInfo;
import com.qf.ldriver.ui.model.CityInfo;
import com.qf.ldriver.ui.model.ProvinceInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择省市县弹框
 */
public class SelectAreaPopupWindow extends PopupWindow {
	private View mMenuView;
	private Context context;

	private OnSelectSureClickListener mOnSelectSureClickListener;

	/**
	 * The province tree from the BaseProvinceInfo; proIndex, cityIndex and areaIndex index into it
	 * level by level.
	 */
	private List<ProvinceInfo> mProvinceInfoList;

	private PickerView pv_area, pv_city, pv_province;// 省市县选择页面

	private RelativeLayout layout_area;

	/**
	 * Static, so all instances share these three name lists; dataInit clears them before
	 * refilling.
	 */
	private static List<String> provinceInfoList = new ArrayList<String>();
	private static List<String> cityInfoList = new ArrayList<String>();
	private static List<String> areaInfoList = new ArrayList<String>();

	/**
	 * Start at 0, so a new popup opens on the first province, its first city and that city's first
	 * area.
	 */
	private int proIndex = 0, cityIndex = 0, areaIndex = 0;

	public SelectAreaPopupWindow(Activity context, BaseProvinceInfo entiy) {
		super(context);
		this.context = context;
		popupWindowInit(entiy);
	}

	/**
	 * 取消选择
	 */
	public void cancle() {
		// dismiss runs in onAnimationEnd, so the popup stays on screen for the length of the exit
		// animation.
		Animation exitAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_out);
		layout_area.startAnimation(exitAnimation);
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

	/**
	 * Must be set before confirm is tapped, because the confirm handler calls it without a null
	 * check.
	 */
	public void setmOnSelectSureClickListener(
			OnSelectSureClickListener mOnSelectSureClickListener) {
		this.mOnSelectSureClickListener = mOnSelectSureClickListener;
	}

	/**
	 * 初始化框框
	 * 
	 * @param entiy
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void popupWindowInit(BaseProvinceInfo entiy) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_area, null);
		layout_area = (RelativeLayout) mMenuView.findViewById(R.id.layout_area);
		Animation enterAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in);
		layout_area.startAnimation(enterAnimation);
		// 设置SelectAreaPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectAreaPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectAreaPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectAreaPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectAreaPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On ACTION_UP, a touch above the top of the picker panel closes the popup; e.g.
				// with the panel top at 900px, a release at y=300 calls cancle. Returning true
				// consumes every touch on the root view.
				int height = layout_area.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						cancle();
					}
				}
				return true;
			}
		});

		TextView tv_cancle = (TextView) mMenuView.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancle();
			}
		});

		TextView tv_sure = (TextView) mMenuView.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads all six values at the current indexes; e.g. proIndex 1, cityIndex 0 and
				// areaIndex 2 send the second province, its first city and that city's third area.
				mOnSelectSureClickListener
						.onSure(mProvinceInfoList.get(proIndex).getPorvid(),
								mProvinceInfoList.get(proIndex).getPorvname(),
								mProvinceInfoList.get(proIndex).getCity()
										.get(cityIndex).getCityid(),
								mProvinceInfoList.get(proIndex).getCity()
										.get(cityIndex).getCityname(),
								mProvinceInfoList.get(proIndex).getCity()
										.get(cityIndex).getArea().get(areaIndex)
										.getAreaid(),
								mProvinceInfoList.get(proIndex).getCity()
										.get(cityIndex).getArea().get(areaIndex)
										.getAreaname());
				cancle();
			}
		});

		pv_province = (PickerView) mMenuView.findViewById(R.id.pv_province);
		pv_city = (PickerView) mMenuView.findViewById(R.id.pv_city);
		pv_area = (PickerView) mMenuView.findViewById(R.id.pv_area);

		dataInit(entiy);
	}

	/**
	 * 数据初始化
	 * 
	 * @param entiy
	 */
	private void dataInit(BaseProvinceInfo entiy) {
		provinceInfoList.clear();
		cityInfoList.clear();
		areaInfoList.clear();

		// The tree needs at least one province with one city and one area, since index 0 of each
		// level is read below.
		mProvinceInfoList = entiy.getList();

		for (ProvinceInfo provinceInfo : mProvinceInfoList) {
			provinceInfoList.add(provinceInfo.getPorvname());
		}
		pv_province.setData(provinceInfoList);
		pv_province.setSelected(proIndex);

		for (CityInfo cityInfo : mProvinceInfoList.get(proIndex).getCity()) {
			cityInfoList.add(cityInfo.getCityname());
		}
		pv_city.setData(cityInfoList);
		pv_city.setSelected(cityIndex);

		for (AreaInfo areaInfo : mProvinceInfoList.get(proIndex).getCity()
				.get(cityIndex).getArea()) {
			areaInfoList.add(areaInfo.getAreaname());
		}
		pv_area.setData(areaInfoList);
		pv_area.setSelected(areaIndex);

		pv_province.setOnSelectListener(new PickerView.onSelectListener() {

			public void onSelect(String text) {
				// The index is found by name, and the first match wins, so a duplicate name maps
				// to the first entry; with no match, proIndex keeps its old value.
				for (int i = 0; i < mProvinceInfoList.size(); i++) {
					if (mProvinceInfoList.get(i).getPorvname().equals(text)) {
						proIndex = i;
						break;
					}
				}
				// Refreshing cities also refreshes areas, keeping all three levels in step.
				refreshCity();
			}
		});

		pv_city.setOnSelectListener(new PickerView.onSelectListener() {

			public void onSelect(String text) {
				// This search runs within the current province only, so proIndex must already be
				// correct.
				for (int i = 0; i < mProvinceInfoList.get(proIndex).getCity()
						.size(); i++) {
					if (mProvinceInfoList.get(proIndex).getCity().get(i)
							.getCityname().equals(text)) {
						cityIndex = i;
						break;
					}
				}
				refreshArea();
			}
		});

		pv_area.setOnSelectListener(new PickerView.onSelectListener() {

			public void onSelect(String text) {
				for (int i = 0; i < mProvinceInfoList.get(proIndex).getCity()
						.get(cityIndex).getArea().size(); i++) {
					if (mProvinceInfoList.get(proIndex).getCity().get(cityIndex)
							.getArea().get(i).getAreaname().equals(text)) {
						areaIndex = i;
						break;
					}
				}
			}
		});
	}

	/**
	 * 刷新市区列表
	 */
	private void refreshCity() {
		cityInfoList.clear();
		for (CityInfo cityInfo : mProvinceInfoList.get(proIndex).getCity()) {
			cityInfoList.add(cityInfo.getCityname());
		}
		pv_city.setData(cityInfoList);
		// Resetting to 0 keeps cityIndex valid in the new list; e.g. an old cityIndex of 5 in a
		// province with 2 cities would be out of range.
		cityIndex = 0;
		pv_city.setSelected(cityIndex);

		refreshArea();
	}

	/**
	 * 刷新县列表
	 */
	private void refreshArea() {
		areaInfoList.clear();
		for (AreaInfo areaInfo : mProvinceInfoList.get(proIndex).getCity()
				.get(cityIndex).getArea()) {
			areaInfoList.add(areaInfo.getAreaname());
		}
		pv_area.setData(areaInfoList);
		// Reset for the same reason as cityIndex, since the new city may have fewer areas.
		areaIndex = 0;
		pv_area.setSelected(areaIndex);
	}

	/**
	 * 字符串转换成对象
	 * 
	 * @param jsonString
	 * @param type
	 * @param modelClass
	 * @param <T>
	 * @return
	 */
	protected <T> T fromJosn(String jsonString, Type type,
							 Class<T> modelClass) throws Exception {
		// Null or empty input throws an exception. A non-null type takes precedence over
		// modelClass; e.g. a generic list type with a null modelClass still parses.
		if (TextUtils.isEmpty(jsonString)) {
			throw new Exception("jsonString is null");
		}
		T result;
		if (type != null) {
			result = new Gson().fromJson(jsonString, type);
		} else {
			if (modelClass != null) {
				result = new Gson().fromJson(jsonString, modelClass);
			} else {
				throw new Exception("modelClass is null");
			}
		}
		return result;
	}

	/**
	 * Receives the ids and names of the confirmed province, city and area.
	 */
	public interface OnSelectSureClickListener {
		void onSure(int provinceId, String province, int cityId, String city, int areaId, String area);
	}

}
