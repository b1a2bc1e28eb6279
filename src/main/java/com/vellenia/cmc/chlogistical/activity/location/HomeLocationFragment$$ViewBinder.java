/*
 * Copies nine views out of the fragment's inflated layout into its fields and clears those fields
 * again. bind looks each view up by layout id in source and casts it to the field's type. The
 * quoted field name is passed along only for the error message a missing or mistyped view
 * produces. HomeLocationFragment calls ButterKnife.bind in setupUI, before any field is used, and
 * ButterKnife.unbind in onDestroy, which runs unbind here.
 */
package com.vellenia.cmc.chlogistical.activity.location;

import android.view.View;

import butterknife.ButterKnife;

import com.vellenia.cmc.chlogistical.R;

public class HomeLocationFragment$$ViewBinder<T extends HomeLocationFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails rather than returning null when the id is absent, so every field
        // set below is non-null once bind returns.
        view = finder.findRequiredView(source, R.id.drag_layout, "field 'mDragHelper'");
        target.mDragHelper = finder.castView(view, R.id.drag_layout, "field 'mDragHelper'");
        view = finder.findRequiredView(source, R.id.layout_map_ui, "field 'layout_map_ui'");
        target.layout_map_ui = finder.castView(view, R.id.layout_map_ui, "field 'layout_map_ui'");
        view = finder.findRequiredView(source, R.id.tv_navigation, "field 'tv_navigation'");
        target.tv_navigation = finder.castView(view, R.id.tv_navigation, "field 'tv_navigation'");
        view = finder.findRequiredView(source, R.id.tv_background_set, "field 'tv_background_set'");
        target.tv_background_set = finder.castView(view, R.id.tv_background_set, "field 'tv_background_set'");
        view = finder.findRequiredView(source, R.id.lv_show_info, "field 'lvorder'");
        target.lvorder = finder.castView(view, R.id.lv_show_info, "field 'lvorder'");
        view = finder.findRequiredView(source, R.id.ib_all_order, "field 'ib_all_order'");
        target.ib_all_order = finder.castView(view, R.id.ib_all_order, "field 'ib_all_order'");
        view = finder.findRequiredView(source, R.id.ib_zoom_in, "field 'zoomIn'");
        target.zoomIn = finder.castView(view, R.id.ib_zoom_in, "field 'zoomIn'");
        view = finder.findRequiredView(source, R.id.ib_zoom_out, "field 'zoomOut'");
        target.zoomOut = finder.castView(view, R.id.ib_zoom_out, "field 'zoomOut'");
        view = finder.findRequiredView(source, R.id.ib_my_location, "field 'ib_myLocation'");
        target.ib_myLocation = finder.castView(view, R.id.ib_my_location, "field 'ib_myLocation'");
    }

    /**
     * Nulls the same nine fields bind filled so the fragment no longer holds the views; any later
     * access to them sees null.
     */
    @Override
    public void unbind(T target) {
        target.mDragHelper = null;
        target.layout_map_ui = null;
        target.tv_navigation = null;
        target.tv_background_set = null;
        target.lvorder = null;
        target.ib_all_order = null;
        target.zoomIn = null;
        target.zoomOut = null;
        target.ib_myLocation = null;
    }
}
