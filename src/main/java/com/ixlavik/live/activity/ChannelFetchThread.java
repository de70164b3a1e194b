package com.ixlavik.live.activity;

import com.ixlavik.live.util.channel.ChannelDao;

final class ChannelFetchThread extends Thread {
	final PlayVideoActivity activity;
	final boolean reloadOnSuccess;

	ChannelFetchThread(PlayVideoActivity activity, boolean reloadOnSuccess) {
		this.activity = activity;
		this.reloadOnSuccess = reloadOnSuccess;
	}

	/**
	 * With reloadOnSuccess, the channel types are requested. Otherwise 4113 shows the network-failure
	 * toast.
	 */
	@Override
	public final void run() {
		ChannelDao.getInstance();
		ChannelDao.initDefaultData(false);
		if (reloadOnSuccess)
			activity.loadChannelTypes();
		else
			activity.handler.sendEmptyMessage(4113);
	}

}
