/*
 * Immutable event object holding a single int visibility, fixed by the constructor and exposed
 * only through getVisibility.
 */
package com.vellenia.cmc.chlogistical.task.eventbus;

/**
 * 首页Tab红点是否显示
 */

public class HomeTabRedPointVisibilityTask {

   private int visibility;

    public HomeTabRedPointVisibilityTask(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }
}
