/*
 * Copies five views from the login layout into LoginActivity's fields and routes clicks on the
 * login, forgot-password and register texts to target.onClick. Each lookup goes through
 * findRequiredView, which fails for a missing id, then castView to the field's type. unbind sets
 * the same five fields back to null. The click listeners are DebouncingOnClickListener instances,
 * which ignore further clicks until the current one has gone through, so a fast double tap does
 * not run onClick twice.
 */
package com.qf.ldriver.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qf.ldriver.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because the anonymous click listeners capture it.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.edit_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'editPwd'");
    target.editPwd = finder.castView(view, R.id.edit_pwd, "field 'editPwd'");
    view = finder.findRequiredView(source, R.id.text_login, "field 'textLogin' and method 'onClick'");
    target.textLogin = finder.castView(view, R.id.text_login, "field 'textLogin'");
    // view still refers to text_login at this point; it is reassigned to the next view right
    // after.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_forget, "field 'textForget' and method 'onClick'");
    target.textForget = finder.castView(view, R.id.text_forget, "field 'textForget'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_register, "field 'textRegister' and method 'onClick'");
    target.textRegister = finder.castView(view, R.id.text_register, "field 'textRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.editPhone = null;
    target.editPwd = null;
    target.textLogin = null;
    target.textForget = null;
    target.textRegister = null;
  }
}
