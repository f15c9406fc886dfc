/*
 * TextView that shows remaining payment time as HH:MM:SS and counts down once a second on the main
 * thread. Callers set seconds with addTime, then call start. Each tick decrements, redraws and
 * reschedules until zero, then notifies the listener once. Detaching from the window stops it.
 */
package com.elretec.cn.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 待付款订单的支付倒计时，每秒刷新一次，到 0 时通知取消订单
 */
public class BuyCountDownTimerView extends TextView {
    // 剩余秒数
    private long seconds;
    private OnCencelOrderListener onCencelOrderListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: after addTime(0) and start, the first tick keeps 0, redraws, and fires the
            // listener one second later.
            if (seconds > 0) {
                seconds--;
            }
            showTime();
            if (seconds > 0) {
                handler.postDelayed(this, 1000);
            } else if (onCencelOrderListener != null) {
                onCencelOrderListener.onCencelOrder();
            }
        }
    };

    public BuyCountDownTimerView(Context context) {
        super(context);
    }

    public BuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置剩余支付时间（秒）
     */
    public void addTime(long seconds) {
        this.seconds = Math.max(0, seconds);
        showTime();
    }

    public void start() {
        // Removing any pending tick first keeps repeated start calls from running two chains at
        // once.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void showTime() {
        // Example: 3725 seconds shows 01:02:05; hours are not wrapped, so 90000 shows 25:00:00.
        setText(String.format(Locale.CHINA, "剩余支付时间 %02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public void setOnCencelOrderListener(OnCencelOrderListener onCencelOrderListener) {
        this.onCencelOrderListener = onCencelOrderListener;
    }

    public interface OnCencelOrderListener {
        void onCencelOrder();
    }
}
