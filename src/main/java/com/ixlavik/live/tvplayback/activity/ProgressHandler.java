/*
 * Handler that reschedules itself to drive the replay progress bar once a second. Each message
 * recomputes the percent elapsed from lastTimestamp and the total seconds of the current playlist
 * entry, then posts the next tick. Ticks stop once the static channelIndex reaches the playlist
 * size. SeekHandler cancels pending ticks and starts a new one around every seek.
 */
package com.ixlavik.live.tvplayback.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlavik.live.model.PlaybackInfo;

final class ProgressHandler extends Handler {
    final PlayBackActivity activity;
    ProgressHandler(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (PlayBackActivity.channelIndex < this.activity.playlist.size()) {
            int totalTime = 0;
            // The total time is a string parsed as whole seconds. A missing value leaves 0, and
            // Integer.parseInt throws NumberFormatException on text that is not numeric.
            if (((PlaybackInfo) this.activity.playlist.get(PlayBackActivity.channelIndex)).getTotalTime() != null) {
                totalTime = Integer.parseInt(((PlaybackInfo) this.activity.playlist
                        .get(PlayBackActivity.channelIndex)).getTotalTime());
            }
            // Percent elapsed is ms*100/1000/total seconds. For example, 1,800,000 ms over 3600 s
            // gives 50. Without a total time the bar is left as it is.
            if (totalTime > 0) {
                int timeleft = ((int) ((System.currentTimeMillis() - this.activity.lastTimestamp) * 100 / 1000 / totalTime));
                this.activity.playbackControl.setProgress(timeleft);
            }
            // Message.obtain() has what set to 0, the code SeekHandler removes before a seek, so a
            // pending tick can be cancelled there.
            this.activity.progressHandler.sendMessageDelayed(Message.obtain(),
                    1000);
        }
        super.handleMessage(msg);
    }
}
