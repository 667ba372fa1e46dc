/*
 * Connects ForgetActivity's six @Bind fields (phone, code, both password inputs and the two
 * buttons) to views in source, and releases them in unbind.
 */
package com.qf.ldriver.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qf.ldriver.R;

 public class ForgetActivity$$ViewBinder<T extends com.qf.ldriver.activity.ForgetActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field follows the same pattern: findRequiredView fails with the quoted field name if the
   * id is absent, then castView converts the view to the field's declared type, for example
   * EditText for et_phone.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.et_pwd_again, "field 'etPwdAgain'");
    target.etPwdAgain = finder.castView(view, R.id.et_pwd_again, "field 'etPwdAgain'");
    view = finder.findRequiredView(source, R.id.tv_forget_sure, "field 'tvForgetSure'");
    target.tvForgetSure = finder.castView(view, R.id.tv_forget_sure, "field 'tvForgetSure'");
    view = finder.findRequiredView(source, R.id.tv_code_send, "field 'tvCodeSend'");
    target.tvCodeSend = finder.castView(view, R.id.tv_code_send, "field 'tvCodeSend'");
  }

  /**
   * Sets every bound field to null so the activity stops referencing its views.
   */
  @Override public void unbind(T target) {
    target.etPhone = null;
    target.etCode = null;
    target.etPwd = null;
    target.etPwdAgain = null;
    target.tvForgetSure = null;
    target.tvCodeSend = null;
  }
}
