/*
 * Copies six views from the bound layout into FriendActivity's fields, then clears them again.
 * bind looks up each id with findRequiredView, which fails when the id is missing from the layout,
 * and casts the view to the field's type. unbind sets the same six fields back to null. No click
 * listeners are attached here, so FriendActivity wires its search and clear buttons itself.
 */
package com.qf.ldriver.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.qf.ldriver.R;
import com.qf.ldriver.custom.view.MyListView;

public class FriendActivity$$ViewBinder<T extends FriendActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted text names the field in the error reported when the view is missing or has the
    // wrong type.
    view = finder.findRequiredView(source, R.id.list_message_friend, "field 'listMessageFriend'");
    target.listMessageFriend = finder.castView(view, R.id.list_message_friend, "field 'listMessageFriend'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.edit_search, "field 'edit_search'");
    target.edit_search = finder.castView(view, R.id.edit_search, "field 'edit_search'");
    view = finder.findRequiredView(source, R.id.image_delete, "field 'image_delete'");
    target.image_delete = finder.castView(view, R.id.image_delete, "field 'image_delete'");
    view = finder.findRequiredView(source, R.id.layout_image, "field 'layout_image'");
    target.layout_image = finder.castView(view, R.id.layout_image, "field 'layout_image'");
    view = finder.findRequiredView(source, R.id.text_search, "field 'text_search'");
    target.text_search = finder.castView(view, R.id.text_search, "field 'text_search'");
  }

  /**
   * Must match bind one for one: a field that bind sets and this method does not clear keeps its
   * view referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.listMessageFriend = null;
    target.scrollView = null;
    target.edit_search = null;
    target.image_delete = null;
    target.layout_image = null;
    target.text_search = null;
  }
}
