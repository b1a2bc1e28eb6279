package com.vellenia.cmc.chlogistical.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The order list inside the location tab's sliding panel.
 */
public class LocationListView extends ListView {

    public LocationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
