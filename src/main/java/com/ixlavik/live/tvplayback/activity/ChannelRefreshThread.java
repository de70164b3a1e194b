/*
 * Background thread that rebuilds the channel data through ChannelDao.initDefaultData(false). When
 * it is built with refresh set to true, it then calls the activity's loadChannelList on this same
 * thread.
 */
package com.ixlavik.live.tvplayback.activity;

import com.ixlavik.live.util.channel.ChannelDao;

final class ChannelRefreshThread extends Thread {
    final PlayBackActivity activity;
    final boolean refreshWhenDone;

    ChannelRefreshThread(PlayBackActivity playBackActivity, boolean refresh) {
        super();
        this.activity = playBackActivity;
        this.refreshWhenDone = refresh;
    }

    @Override
    public final void run() {
        ChannelDao.initDefaultData(false);
        if (refreshWhenDone) {
            this.activity.loadChannelList();
        }
    }
}
