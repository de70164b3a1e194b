package com.ixlavik.live.tvplayback.logic;

/**
 * Process-wide playback holder. ChannelManager and LiveControl match url against channelId, so it
 * carries the current channel id. Channel number and source index start at 0.
 */
public final class PlaybackState {
    private static PlaybackState instance;
    private String url;
    private int channelNumber = 0;
    private int sourceIndex = 0;

    private PlaybackState() {
    }

    public static PlaybackState getInstance() {
        if (instance == null) {
            instance = new PlaybackState();
        }
        return instance;
    }

    public final void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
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

    public final int getChannelNumber() {
        return this.channelNumber;
    }

    public final int getSourceIndex() {
        return this.sourceIndex;
    }
}
