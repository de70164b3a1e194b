package com.ixlavik.live.tvplayback.logic;

/**
 * Process-wide playback holder. ChannelManager and LiveControl match url against channelId, so it
 * carries the current channel id. Display mode (0 full screen, 1 guide) and source index start
 * at 0.
 */
public final class PlaybackState {
    private static PlaybackState instance;
    private String url;
    private int displayMode = 0;
    private int sourceIndex = 0;

    private PlaybackState() {
    }

    public static PlaybackState getInstance() {
        if (instance == null) {
            instance = new PlaybackState();
        }
        return instance;
    }

    public final void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public final int getDisplayMode() {
        return this.displayMode;
    }

    public final int getSourceIndex() {
        return this.sourceIndex;
    }
}
