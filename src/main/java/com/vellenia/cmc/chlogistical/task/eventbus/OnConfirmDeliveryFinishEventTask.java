/*
 * Immutable event object holding one boolean flag, set once at construction, so every receiver
 * reads the same value through isFinish.
 */
package com.vellenia.cmc.chlogistical.task.eventbus;

/**
 * 送货取货完成后通知确认交货页面关闭 发卖家取货通知关闭 取货码取货页面关闭
 */

public class OnConfirmDeliveryFinishEventTask {

    private boolean isFinish;

    public OnConfirmDeliveryFinishEventTask(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public boolean isFinish() {
        return isFinish;
    }
}
