package com.ixlavik.live.tvplayback.activity;

/**
 * Starts with no URL and autoPlay off until a caller sets both.
 */
final class PendingPlayback {
    final PlayBackActivity activity;
    String url;
    boolean autoPlay;
    /**
     * The URL whose error has already been shown; PlaybackListener consumes it once.
     */
    String errorUrl;
    boolean errorShown;

    PendingPlayback(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
        url = null;
        autoPlay = false;
    }
}
