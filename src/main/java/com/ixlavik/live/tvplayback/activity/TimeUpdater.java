/*
 * Runnable that fetches the server time through WeekList.fetchServerTime and posts a
 * TimeTextSetter carrying it to the date view. The fetch runs on whatever thread calls run, while
 * the text is set on the UI thread.
 */
package com.ixlavik.live.tvplayback.activity;

import com.ixlavik.live.tvplayback.logic.WeekList;

import java.text.SimpleDateFormat;

final class TimeUpdater implements Runnable {
    final PlayBackActivity activity;
    final SimpleDateFormat dateFormat;

    TimeUpdater(PlayBackActivity playBackActivity, SimpleDateFormat simpleDateFormat) {
        this.activity = playBackActivity;
        this.dateFormat = simpleDateFormat;
    }

    @Override
    public final void run() {
        final long serverTime = WeekList.fetchServerTime();
        this.activity.dateText.post(new TimeTextSetter(this, serverTime));
    }
}
