/*
 * Connects ChangeMinePhoneActivity's six @Bind fields to their views for ButterKnife. bind finds
 * each required id in the source, fails if it is missing, and casts the view into the matching
 * field; unbind clears all six back to null. The description strings only label the field in
 * ButterKnife's error message. The activity reads edit_phone as the current account number,
 * etPhone and etPhoneAgain as the new number and its repeat, and etCode as the SMS code.
 */
package com.qf.ldriver.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qf.ldriver.R;

public class ChangeMinePhoneActivity$$ViewBinder<T extends ChangeMinePhoneActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
        target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
        view = finder.findRequiredView(source, R.id.tv_code_send, "field 'tvCodeSend'");
        target.tvCodeSend = finder.castView(view, R.id.tv_code_send, "field 'tvCodeSend'");
        view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
        target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
        view = finder.findRequiredView(source, R.id.et_phone_again, "field 'etPhoneAgain'");
        target.etPhoneAgain = finder.castView(view, R.id.et_phone_again, "field 'etPhoneAgain'");
        view = finder.findRequiredView(source, R.id.text_ok, "field 'textOk'");
        target.textOk = finder.castView(view, R.id.text_ok, "field 'textOk'");
        view = finder.findRequiredView(source, R.id.edit_phone, "field 'edit_phone'");
        target.edit_phone = finder.castView(view, R.id.edit_phone, "field 'edit_phone'");
    }

    @Override
    public void unbind(T target) {
        target.etCode = null;
        target.tvCodeSend = null;
        target.etPhone = null;
        target.etPhoneAgain = null;
        target.textOk = null;
        target.edit_phone = null;
    }

}
