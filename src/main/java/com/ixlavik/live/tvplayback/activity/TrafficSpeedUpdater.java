/*
 * Runnable that reschedules itself every 500 ms to show download speed while messageText is empty.
 * Each run takes the bytes received since rxBytesAtStart, subtracts the previous sample in
 * rxBytesLast, and divides by the milliseconds since the last run.
 */
package com.ixlavik.live.tvplayback.activity;

import android.net.TrafficStats;

final class TrafficSpeedUpdater implements Runnable {
    final PlayBackActivity activity;
    long interval;
    long speedKbps;
    long lastTime;
    TrafficSpeedUpdater(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
    }

    @Override
    public final void run() {
        long totalRxBytes = TrafficStats.getTotalRxBytes() - this.activity.rxBytesAtStart;
        this.interval = System.currentTimeMillis() - lastTime;
        this.lastTime = System.currentTimeMillis();
        if (this.interval != 0) {
            // 8*1000*bytes/ms/8000 reduces to bytes per millisecond: 250,000 bytes over 500 ms
            // shows 500. lastTime starts at 0, so the first interval spans the whole epoch time
            // and the first value is about 0.
            this.speedKbps = 8 * 1000 * (totalRxBytes - this.activity.rxBytesLast) / this.interval / 8000;
            this.activity.rxBytesLast = totalRxBytes;
            if (this.activity.messageText.getText().equals(""))
                this.activity.messageText.setText(new StringBuilder("（")
                        .append(Long.toString(speedKbps)).append("kb/s）")
                        .toString());
        }
        // The run that is posted next is the activity's trafficRunnable field, which need not be
        // this instance.
        this.activity.messageHandler.postDelayed(this.activity.trafficRunnable, 500);
    }
}
