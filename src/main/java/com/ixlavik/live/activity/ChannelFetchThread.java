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
	 * With reloadOnSuccess, the channel types are requested. Otherwise MSG_UPDATE_CHANNEL_FAILED
	 * shows the network-failure toast.
	 */
	@Override
	public final void run() {
		ChannelDao.initDefaultData(false);
		if (reloadOnSuccess)
			activity.loadChannelTypes();
		else
			activity.handler.sendEmptyMessage(PlayVideoActivity.MSG_UPDATE_CHANNEL_FAILED);
	}

}
