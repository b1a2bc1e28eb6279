/*
 * Connects NewMessageNotice's two Switch fields to its layout: bind looks up each view by id in
 * source and casts it into its field, and unbind sets both fields back to null.
 */
package com.vellenia.cmc.chlogistical.activity.account;

import android.view.View;

import butterknife.ButterKnife;

import com.vellenia.cmc.chlogistical.R;

public class NewMessageNotice$$ViewBinder<T extends com.vellenia.cmc.chlogistical.activity.account.NewMessageNotice> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from source, and the text given names the
        // field in that error.
        view = finder.findRequiredView(source, R.id.switch_voice, "field 'switch_voice'");
        target.switch_voice = finder.castView(view, R.id.switch_voice, "field 'switch_voice'");
        view = finder.findRequiredView(source, R.id.switch_vibrate, "field 'switch_vibrate'");
        target.switch_vibrate = finder.castView(view, R.id.switch_vibrate, "field 'switch_vibrate'");
    }

    @Override
    public void unbind(T target) {
        target.switch_voice = null;
        target.switch_vibrate = null;
    }
}
