/*
 * Looks up each of the thirteen widgets of the registration screen by resource id, stores it in
 * the matching package-visible field of RegisterActivity, and clears those same fields on unbind.
 * bind must run after the layout is in place, because every lookup is required.
 */
package com.qf.ldriver.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qf.ldriver.R;

/**
 * The type bound lets the binder fill a RegisterActivity or any subclass, since it only writes
 * fields declared on RegisterActivity.
 */
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair finds the view, failing with the quoted field name when the id is absent, then casts
   * it to the field's declared type. A layout whose id points at another widget type therefore
   * fails here rather than later in a click handler.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.tv_code_send, "field 'tvCodeSend'");
    target.tvCodeSend = finder.castView(view, R.id.tv_code_send, "field 'tvCodeSend'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_car_num, "field 'etCarNum'");
    target.etCarNum = finder.castView(view, R.id.et_car_num, "field 'etCarNum'");
    view = finder.findRequiredView(source, R.id.et_card, "field 'etCard'");
    target.etCard = finder.castView(view, R.id.et_card, "field 'etCard'");
    view = finder.findRequiredView(source, R.id.tv_place_show, "field 'tvPlaceShow'");
    target.tvPlaceShow = finder.castView(view, R.id.tv_place_show, "field 'tvPlaceShow'");
    view = finder.findRequiredView(source, R.id.layout_place, "field 'layoutPlace'");
    target.layoutPlace = finder.castView(view, R.id.layout_place, "field 'layoutPlace'");
    view = finder.findRequiredView(source, R.id.iv_job_card, "field 'ivJobCard'");
    target.ivJobCard = finder.castView(view, R.id.iv_job_card, "field 'ivJobCard'");
    view = finder.findRequiredView(source, R.id.iv_run_card, "field 'ivRunCard'");
    target.ivRunCard = finder.castView(view, R.id.iv_run_card, "field 'ivRunCard'");
    view = finder.findRequiredView(source, R.id.iv_driver_card, "field 'ivDriverCard'");
    target.ivDriverCard = finder.castView(view, R.id.iv_driver_card, "field 'ivDriverCard'");
    view = finder.findRequiredView(source, R.id.iv_service_card, "field 'ivServiceCard'");
    target.ivServiceCard = finder.castView(view, R.id.iv_service_card, "field 'ivServiceCard'");
  }

  /**
   * Nulls exactly the fields bind filled, so the activity stops referencing its views; a field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.etPhone = null;
    target.tvCodeSend = null;
    target.etCode = null;
    target.etPwd = null;
    target.etName = null;
    target.etCarNum = null;
    target.etCard = null;
    target.tvPlaceShow = null;
    target.layoutPlace = null;
    target.ivJobCard = null;
    target.ivRunCard = null;
    target.ivDriverCard = null;
    target.ivServiceCard = null;
  }
}
