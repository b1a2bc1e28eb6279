/*
 * A FrameLayout that stores a menu's string items, an int container value and a ListView
 * reference, with no drawing or layout behaviour of its own. setMenuData sets the items and the
 * container together. The layout never reads these fields itself; callers store and fetch them
 * through the accessors.
 */
package com.vellenia.cmc.chlogistical.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class DownMenuLayout extends FrameLayout{

    private String[] menuDatas;
    private int container;
    private ListView mListView;

    public DownMenuLayout(Context context) {
        this(context,null);
    }

    public DownMenuLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuData(String[] menuDatas, int container) {
        setMenuDatas(menuDatas);
        setContainer(container);
    }

    public String[] getMenuDatas() {
        return menuDatas;
    }

    public void setMenuDatas(String[] menuDatas) {
        this.menuDatas = menuDatas;
    }

    public int getContainer() {
        return container;
    }

    public void setContainer(int container) {
        this.container = container;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * The ListView is only stored; it is not added as a child of this layout.
     */
    public void setListView(ListView listView) {
        mListView = listView;
    }

}
