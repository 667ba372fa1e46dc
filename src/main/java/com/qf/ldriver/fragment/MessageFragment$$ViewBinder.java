/*
 * Connects MessageFragment's four view fields to the views with the matching ids when
 * ButterKnife.bind(this, view) runs. A missing id makes findRequiredView fail with the quoted
 * field name, and castView converts each view to the field's type.
 */
package com.qf.ldriver.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qf.ldriver.R;

public class MessageFragment$$ViewBinder<T extends MessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.layout_system_msg, "field 'layoutSystemMsg'");
    target.layoutSystemMsg = finder.castView(view, R.id.layout_system_msg, "field 'layoutSystemMsg'");
    view = finder.findRequiredView(source, R.id.rc_unread_message_icon, "field 'rcUnreadMessageIcon'");
    target.rcUnreadMessageIcon = finder.castView(view, R.id.rc_unread_message_icon, "field 'rcUnreadMessageIcon'");
    view = finder.findRequiredView(source, R.id.rc_unread_message, "field 'rcUnreadMessage'");
    target.rcUnreadMessage = finder.castView(view, R.id.rc_unread_message, "field 'rcUnreadMessage'");
  }

  /**
   * Nulls the bound fields so the fragment no longer holds the views after ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.tvContent = null;
    target.layoutSystemMsg = null;
    target.rcUnreadMessageIcon = null;
    target.rcUnreadMessage = null;
  }
}
