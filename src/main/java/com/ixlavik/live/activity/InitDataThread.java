/*
 * Start-up thread for PlayVideoActivity. It loads the channels queried with type "-1" into the
 * application's items, chooses the channel to play, starts it, and then asks the handler to fill
 * the channel list. The choice tries, in order, a play URL from the launching intent, the last
 * channel stored for the intent's typeId, the last channel stored for type 0, the first list item
 * and finally an empty ChannelInfo. As a result curInfo is never null when switchChannel runs.
 */
package com.ixlavik.live.activity;

import android.content.Intent;

import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.util.channel.ChannelDao;

final class InitDataThread extends Thread {
	final PlayVideoActivity activity;

	InitDataThread(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {


		LiveTvApplication.getInstance().items = ChannelDao.queryChannelByType("-1");
		int size = LiveTvApplication.getInstance().items.size();
		PlayVideoActivity.log("initData---->size=" + size);

		// With an empty list every lookup is skipped and an empty ChannelInfo is played.
		if (size > 0) {
			Intent intent = activity.getIntent();
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.ixlavik.live.livetv_action")) {
					activity.currentUrl = intent.getStringExtra("playUrl");
				}
				else if (action.equals("com.ixlavik.channel_type_action")) {
					activity.currentUrl = ChannelDao
							.getChannelPlayUrl(
									ChannelDao.getLastChannelId(
											intent.getIntExtra("typeId", 0)));
				}
				PlayVideoActivity.log("initData------>mUri = " + activity.currentUrl);
			}
			if (activity.currentUrl != null) {
				PlayVideoActivity.log("initData---->mUri=" + activity.currentUrl);
				activity.curInfo = ChannelDao.getChannelByPlayUrl(
						activity.currentUrl);
			} else {
				// No URL came from the intent, so this falls back to the last channel id stored
				// for type 0.
				int channelId = ChannelDao.getLastChannelId(0);
				PlayVideoActivity.log("initData---->channelId=" + channelId);
				// The last id must lie in 1..size; otherwise the first item is played.
				if (channelId > 0 && channelId <= size)
					activity.curInfo = ChannelDao.getChannelById(
							String.valueOf(channelId));
			}
			if (activity.curInfo == null) {
				PlayVideoActivity.log("initData---->cInfos.get(0)----");
				activity.curInfo = (ChannelInfo) LiveTvApplication.getInstance().items
						.get(0);
			}
		}

		if (activity.curInfo == null) {
			activity.curInfo = new ChannelInfo();
		}

		// switchChannel runs before MSG_LOAD_CHANNEL_DATA is posted, so the list refresh sees the
		// chosen curInfo.
		activity.switchChannel(0, false, true);
		activity.handler.sendEmptyMessage(PlayVideoActivity.MSG_LOAD_CHANNEL_DATA);

	}
}
