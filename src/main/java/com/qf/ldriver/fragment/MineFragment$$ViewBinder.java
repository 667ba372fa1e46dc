/*
 * Connects MineFragment's layout views to its fields and to its click handler. bind looks up
 * fifteen views in the given source and stores each one in the matching field of the target. For
 * ten of those views it also installs a listener that passes the click on to target.onClick.
 * unbind sets the same fifteen fields back to null. The fragment reaches bind through
 * ButterKnife.bind in onCreateView, after its layout is inflated, and reaches unbind through
 * ButterKnife.unbind in onDestroyView.
 */
package com.qf.ldriver.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qf.ldriver.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup. Each listener must therefore be attached
    // before view is reassigned to the next id, or it would land on the wrong widget.
    View view;
    // findRequiredView fails with an error when the id is missing from source, and the quoted
    // description names the field in that error. castView then casts to the field's declared type,
    // so a widget of a different type fails here during binding rather than on first use.
    view = finder.findRequiredView(source, R.id.text_name, "field 'textName'");
    target.textName = finder.castView(view, R.id.text_name, "field 'textName'");
    view = finder.findRequiredView(source, R.id.image_xiugai, "field 'imageXiugai' and method 'onClick'");
    target.imageXiugai = finder.castView(view, R.id.image_xiugai, "field 'imageXiugai'");
    // The debouncing listener drops a click that arrives before the previous click has been
    // re-enabled, so a quick double tap does not run onClick twice. Every listener in this method
    // calls the same target.onClick, which tells the sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_num, "field 'textNum'");
    target.textNum = finder.castView(view, R.id.text_num, "field 'textNum'");
    view = finder.findRequiredView(source, R.id.text_time, "field 'textTime'");
    target.textTime = finder.castView(view, R.id.text_time, "field 'textTime'");
    view = finder.findRequiredView(source, R.id.layout_driver_notice, "field 'layout_driver_notice' and method 'onClick'");
    target.layout_driver_notice = finder.castView(view, R.id.layout_driver_notice, "field 'layout_driver_notice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_payment_records, "field 'layout_payment_records' and method 'onClick'");
    target.layout_payment_records = finder.castView(view, R.id.layout_payment_records, "field 'layout_payment_records'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_top_up, "field 'layout_top_up' and method 'onClick'");
    target.layout_top_up = finder.castView(view, R.id.layout_top_up, "field 'layout_top_up'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_about_our, "field 'layout_about_our' and method 'onClick'");
    target.layout_about_our = finder.castView(view, R.id.layout_about_our, "field 'layout_about_our'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_clear_cache, "field 'layout_clear_cache' and method 'onClick'");
    target.layout_clear_cache = finder.castView(view, R.id.layout_clear_cache, "field 'layout_clear_cache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_over_order, "field 'layout_over_order' and method 'onClick'");
    target.layout_over_order = finder.castView(view, R.id.layout_over_order, "field 'layout_over_order'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_check_version, "field 'layout_check_version' and method 'onClick'");
    target.layout_check_version = finder.castView(view, R.id.layout_check_version, "field 'layout_check_version'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_logout, "field 'text_logout' and method 'onClick'");
    target.text_logout = finder.castView(view, R.id.text_logout, "field 'text_logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // text_renewal and text_balance only display data, so they get no listener, just as they are
    // absent from the fragment's @OnClick id list.
    view = finder.findRequiredView(source, R.id.text_renewal, "field 'text_renewal'");
    target.text_renewal = finder.castView(view, R.id.text_renewal, "field 'text_renewal'");
    view = finder.findRequiredView(source, R.id.text_balance, "field 'text_balance'");
    target.text_balance = finder.castView(view, R.id.text_balance, "field 'text_balance'");
    view = finder.findRequiredView(source, R.id.layout_xufei, "field 'layout_xufei' and method 'onClick'");
    target.layout_xufei = finder.castView(view, R.id.layout_xufei, "field 'layout_xufei'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the listeners stay attached to the views. After
    // this call textName is null, which is the condition setUserVisibleHint checks before it loads
    // data.
    target.textName = null;
    target.imageXiugai = null;
    target.textNum = null;
    target.textTime = null;
    target.layout_driver_notice = null;
    target.layout_payment_records = null;
    target.layout_top_up = null;
    target.layout_about_our = null;
    target.layout_clear_cache = null;
    target.layout_over_order = null;
    target.layout_check_version = null;
    target.text_logout = null;
    target.text_renewal = null;
    target.text_balance = null;
    target.layout_xufei = null;
  }
}
