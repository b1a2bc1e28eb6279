package com.vellenia.cmc.chlogistical.task.eventbus;

/**
 * 地图定位完成刷新事件
 */

public class LocationMapRefreshEventTask {
}
