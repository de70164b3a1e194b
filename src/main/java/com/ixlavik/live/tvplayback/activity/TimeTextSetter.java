/*
 * Runnable that formats one fixed millisecond timestamp with TimeUpdater's SimpleDateFormat and
 * writes it into the activity's date text. Posted through View.post, it runs on the UI thread.
 */
package com.ixlavik.live.tvplayback.activity;

final class TimeTextSetter implements Runnable {
    final long timeMillis;
    final TimeUpdater parent;
    TimeTextSetter(TimeUpdater timeUpdater, long serverTime) {
        this.parent = timeUpdater;
        this.timeMillis = serverTime;
    }

    @Override
    public final void run() {
        String timeStr = this.parent.dateFormat.format(Long
                .valueOf(this.timeMillis));
        this.parent.activity.dateText.setText(timeStr);
    }
}
