/*
 * Connects the two @Bind fields of DriverNoticeMessageActivity to their views and clears them
 * again.
 */
package com.qf.ldriver.activity;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qf.ldriver.R;

 public class DriverNoticeMessageActivity$$ViewBinder<T extends com.qf.ldriver.activity.DriverNoticeMessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each id in source and casts it to the field's type; findRequiredView throws if the id
   * is missing and uses the quoted field name in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.text_driver_notice_message, "field 'text_driver_notice_message'");
    target.text_driver_notice_message = finder.castView(view, R.id.text_driver_notice_message, "field 'text_driver_notice_message'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scroll_view'");
    target.scroll_view = finder.castView(view, R.id.scroll_view, "field 'scroll_view'");
  }

  /**
   * Nulls both fields so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.text_driver_notice_message = null;
    target.scroll_view = null;
  }
}
