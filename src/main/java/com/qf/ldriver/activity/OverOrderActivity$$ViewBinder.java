/*
 * Copies the views of an inflated layout into the fields of an OverOrderActivity and clears them
 * again. bind finds each view by resource id through the Finder, casts it to the field's type and
 * stores it; unbind nulls the same eight fields. The quoted field names appear in the error text
 * when a view is missing or has the wrong type.
 */
package com.qf.ldriver.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qf.ldriver.R;

public class OverOrderActivity$$ViewBinder<T extends OverOrderActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One reused local holds each found view only until it has been cast into its field.
        View view;
        // findRequiredView fails instead of returning null when the id is absent from source, so
        // every field is non-null once bind returns.
        view = finder.findRequiredView(source, R.id.list_over_order, "field 'listOverOrder'");
        target.listOverOrder = finder.castView(view, R.id.list_over_order, "field 'listOverOrder'");
        view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
        target.ll_bottom = finder.castView(view, R.id.ll_bottom, "field 'll_bottom'");
        view = finder.findRequiredView(source, R.id.rl_top, "field 'rl_top'");
        target.rl_top = finder.castView(view, R.id.rl_top, "field 'rl_top'");
        view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel'");
        target.tv_cancel = finder.castView(view, R.id.tv_cancel, "field 'tv_cancel'");
        view = finder.findRequiredView(source, R.id.tv_delete, "field 'tv_delete'");
        target.tv_delete = finder.castView(view, R.id.tv_delete, "field 'tv_delete'");
        view = finder.findRequiredView(source, R.id.cbCheckBox, "field 'cbCheckBox'");
        target.cbCheckBox = finder.castView(view, R.id.cbCheckBox, "field 'cbCheckBox'");
        view = finder.findRequiredView(source, R.id.tv_select, "field 'tv_select'");
        target.tv_select = finder.castView(view, R.id.tv_select, "field 'tv_select'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields set in bind, so the activity must not use these views after
        // unbind.
        target.listOverOrder = null;
        target.scrollView = null;
        target.ll_bottom = null;
        target.rl_top = null;
        target.tv_cancel = null;
        target.tv_delete = null;
        target.cbCheckBox = null;
        target.tv_select = null;
    }
}
