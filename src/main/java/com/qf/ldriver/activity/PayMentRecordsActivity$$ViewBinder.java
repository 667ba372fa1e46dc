/*
 * Connects the payment records screen's listRecords and scrollView fields to the views with ids
 * R.id.list_records and R.id.scroll_view, and sets both fields back to null on unbind.
 */
package com.qf.ldriver.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.qf.ldriver.R;
import com.qf.ldriver.custom.view.MyListView;

public class PayMentRecordsActivity$$ViewBinder<T extends PayMentRecordsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when source has no view
    // with this id; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.list_records, "field 'listRecords'");
    target.listRecords = finder.castView(view, R.id.list_records, "field 'listRecords'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
  }

  @Override public void unbind(T target) {
    target.listRecords = null;
    target.scrollView = null;
  }
}
