package com.ixlavik.live.tvplayback.activity;

/**
 * Starts with no URL and autoPlay off until a caller sets both.
 */
final class PendingPlayback {
    final PlayBackActivity activity;
    String url;
    boolean autoPlay;

    PendingPlayback(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
        url = null;
        autoPlay = false;
    }
}
