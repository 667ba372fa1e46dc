/*
 * Connects IntercomFragment's five view fields to the views with the matching ids when
 * ButterKnife.bind(this, view) runs. Each findRequiredView call fails with the quoted field name
 * if the id is absent from source, and castView converts the view to the field's declared type.
 */
package com.qf.ldriver.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qf.ldriver.R;

public class IntercomFragment$$ViewBinder<T extends IntercomFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_intercom, "field 'imageIntercom'");
    target.imageIntercom = finder.castView(view, R.id.image_intercom, "field 'imageIntercom'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.layout_name, "field 'layoutName'");
    target.layoutName = finder.castView(view, R.id.layout_name, "field 'layoutName'");
    view = finder.findRequiredView(source, R.id.tv_areanum, "field 'tvAreanum'");
    target.tvAreanum = finder.castView(view, R.id.tv_areanum, "field 'tvAreanum'");
    view = finder.findRequiredView(source, R.id.image_desk, "field 'imageDesk'");
    target.imageDesk = finder.castView(view, R.id.image_desk, "field 'imageDesk'");
  }

  /**
   * Nulls every bound field so the fragment stops holding the views after ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.imageIntercom = null;
    target.tvName = null;
    target.layoutName = null;
    target.tvAreanum = null;
    target.imageDesk = null;
  }
}
