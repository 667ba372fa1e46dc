/*
 * Connects ChangeMineMessageActivity's four @Bind fields to their views. bind looks up each id in
 * the source, fails if it is absent, and casts the view into the target field; unbind sets the
 * same four fields back to null. ButterKnife.bind(this) in the activity drives bind, so the fields
 * can be used only after that call.
 */
package com.qf.ldriver.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qf.ldriver.R;

public class ChangeMineMessageActivity$$ViewBinder<T extends ChangeMineMessageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
        target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
        view = finder.findRequiredView(source, R.id.edit_num, "field 'editNum'");
        target.editNum = finder.castView(view, R.id.edit_num, "field 'editNum'");
        view = finder.findRequiredView(source, R.id.edit_id_num, "field 'editIdNum'");
        target.editIdNum = finder.castView(view, R.id.edit_id_num, "field 'editIdNum'");
        view = finder.findRequiredView(source, R.id.text_ok, "field 'text_ok'");
        target.text_ok = finder.castView(view, R.id.text_ok, "field 'text_ok'");
    }

    @Override
    public void unbind(T target) {
        target.editName = null;
        target.editNum = null;
        target.editIdNum = null;
        target.text_ok = null;
    }

}
