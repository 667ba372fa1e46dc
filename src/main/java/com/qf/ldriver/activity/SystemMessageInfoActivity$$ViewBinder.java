/*
 * Connects the system message screen's lvMessage field to the ListView with id R.id.lv_message,
 * failing if that id is missing, and sets the field to null on unbind.
 */
package com.qf.ldriver.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.qf.ldriver.R;

public class SystemMessageInfoActivity$$ViewBinder<T extends SystemMessageInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_message, "field 'lvMessage'");
    target.lvMessage = finder.castView(view, R.id.lv_message, "field 'lvMessage'");
  }

  @Override public void unbind(T target) {
    target.lvMessage = null;
  }
}
