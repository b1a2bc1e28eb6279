/*
 * Immutable event object carrying one int position, set once in the constructor and read back
 * through getPosition.
 */
package com.vellenia.cmc.chlogistical.task.eventbus;

/**
 * 首页Tab页面跳转
 */

public class HomeTabLocationEventTask {

    private int position;

    public HomeTabLocationEventTask(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
