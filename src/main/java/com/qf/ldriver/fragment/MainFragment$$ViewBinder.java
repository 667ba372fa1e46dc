/*
 * Connects MainFragment's twelve view fields to the views of an inflated layout, and clears them
 * again. bind looks each view up by resource id through the Finder, which fails with the quoted
 * field description when the id is absent, then casts the view to the field's declared type.
 * unbind nulls the same twelve fields so the fragment holds no references to a discarded view
 * tree.
 */
package com.qf.ldriver.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qf.ldriver.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind. Every id looked up here must exist in it:
   * one missing id makes binding throw, and the fields after it are never set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_loc_msg, "field 'tvLocMsg'");
    target.tvLocMsg = finder.castView(view, R.id.tv_loc_msg, "field 'tvLocMsg'");
    view = finder.findRequiredView(source, R.id.iv_wait_state, "field 'ivWaitState'");
    target.ivWaitState = finder.castView(view, R.id.iv_wait_state, "field 'ivWaitState'");
    view = finder.findRequiredView(source, R.id.layout_hint, "field 'layoutHint'");
    target.layoutHint = finder.castView(view, R.id.layout_hint, "field 'layoutHint'");
    view = finder.findRequiredView(source, R.id.pull_to_refresh_listview, "field 'pullToRefreshListview'");
    target.pullToRefreshListview = finder.castView(view, R.id.pull_to_refresh_listview, "field 'pullToRefreshListview'");
    // viewLine is declared as a plain View, so no cast is needed and a view of any type under this
    // id is accepted.
    view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.viewLine = view;
    view = finder.findRequiredView(source, R.id.tv_adress, "field 'tvAdress'");
    target.tvAdress = finder.castView(view, R.id.tv_adress, "field 'tvAdress'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_grab, "field 'tvGrab'");
    target.tvGrab = finder.castView(view, R.id.tv_grab, "field 'tvGrab'");
    view = finder.findRequiredView(source, R.id.tv_instance, "field 'tvInstance'");
    target.tvInstance = finder.castView(view, R.id.tv_instance, "field 'tvInstance'");
    view = finder.findRequiredView(source, R.id.layout_grab_bottom, "field 'layoutGrabBottom'");
    target.layoutGrabBottom = finder.castView(view, R.id.layout_grab_bottom, "field 'layoutGrabBottom'");
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.tvHint = finder.castView(view, R.id.tv_hint, "field 'tvHint'");
    view = finder.findRequiredView(source, R.id.iv_call, "field 'ivCall'");
    target.ivCall = finder.castView(view, R.id.iv_call, "field 'ivCall'");
  }

  /**
   * Must mirror bind field for field. A field that is set in bind but not cleared here keeps its
   * view reachable after ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.tvLocMsg = null;
    target.ivWaitState = null;
    target.layoutHint = null;
    target.pullToRefreshListview = null;
    target.viewLine = null;
    target.tvAdress = null;
    target.tvTime = null;
    target.tvGrab = null;
    target.tvInstance = null;
    target.layoutGrabBottom = null;
    target.tvHint = null;
    target.ivCall = null;
  }
}
