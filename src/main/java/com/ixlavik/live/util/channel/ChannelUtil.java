/*
 * Shared entry point that starts the channel list and channel type downloads on the
 * ThreadPoolManager pool. The tasks read channelCallback and typeCallback from this instance when
 * they report, so the matching listener must be set before loadChannels or loadChannelTypes runs.
 */
package com.ixlavik.live.util.channel;

import com.ixlavik.live.util.callback.ProgressListener;
import com.ixlavik.live.util.callback.StateListener;
import com.ixlavik.live.util.callback.ThreadPoolManager;

public final class ChannelUtil {
    private static ChannelUtil instance;

    StateListener channelCallback;
    ProgressListener typeCallback;

    public static ChannelUtil getInstance() {
        if (instance == null) {
            instance = new ChannelUtil();
        }
        return instance;
    }

    public final void setChannelCallback(StateListener cb) {
        channelCallback = cb;
    }

    public final void setTypeCallback(ProgressListener cb) {
        typeCallback = cb;
    }

    public final void loadChannels() {
        ThreadPoolManager.getInstance().execute(new ChannelListTask(this));
    }

    public final void loadChannelTypes() {
        ThreadPoolManager.getInstance().execute(new ChannelTypeTask(this));
    }
}
