/*
 * When ButterKnife.bind runs, binds AboutActivity's tvVersion to the R.id.tv_version view; unbind
 * sets the field back to null.
 */
package com.vellenia.cmc.chlogistical.activity.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellenia.cmc.chlogistical.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field in its message, if the layout has no such view.
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
  }

  @Override public void unbind(T target) {
    target.tvVersion = null;
  }
}
