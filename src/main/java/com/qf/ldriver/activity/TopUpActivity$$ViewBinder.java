/*
 * Connects the top-up screen's confirm button, main layout and amount field to their views by id,
 * and sends confirm clicks to the activity's onClick. Unbind sets all three fields to null.
 */
package com.qf.ldriver.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qf.ldriver.R;

public class TopUpActivity$$ViewBinder<T extends TopUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_ok, "field 'textOk' and method 'onClick'");
    target.textOk = finder.castView(view, R.id.text_ok, "field 'textOk'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // one quick double tap does not open two payment popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_main, "field 'layout_main'");
    target.layout_main = finder.castView(view, R.id.layout_main, "field 'layout_main'");
    view = finder.findRequiredView(source, R.id.edit_money, "field 'edit_money'");
    target.edit_money = finder.castView(view, R.id.edit_money, "field 'edit_money'");
  }

  @Override public void unbind(T target) {
    target.textOk = null;
    target.layout_main = null;
    target.edit_money = null;
  }
}
