/*
 * Turns a TextView into a countdown button. Each tick makes it unclickable and shows the remaining
 * whole seconds, and the finish restores the text saved at construction and makes it clickable
 * again.
 */
package com.vellenia.cmc.chlogistical.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：计时中按钮显示剩余秒数且不可点击，结束后恢复原文字和点击
 */
public class TimeCountUtil extends CountDownTimer {

    private TextView btn;
    private CharSequence originText;

    public TimeCountUtil(Context context, long millisInFuture, long countDownInterval, TextView btn) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
        // The text is saved only once, so any text set on the button later is replaced at finish.
        this.originText = btn.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        btn.setText(originText);
        btn.setClickable(true);
    }
}
