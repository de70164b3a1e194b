/*
 * Downloads the current channel's icon, then posts message 13 with the channel id read before the
 * download; the handler shows the icon only if curInfo still has that id.
 */
package com.ixlavik.live.activity;

import android.os.Message;

import com.ixlavik.live.tvplayback.request.ResourceDownloader;

final class RefreshChannelIconTask implements Runnable {
	final PlayVideoActivity activity;

	RefreshChannelIconTask(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Message msg = new Message();
		// Captured before the download, so a channel switch during the download makes the ids
		// differ.
		msg.arg1 = PlayVideoActivity.parseIntOrZero(activity.curInfo.channelId);
		msg.what = 13;
		PlayVideoActivity.log("refreshChannelInfo---->msg.arg1=" + msg.arg1);

		ResourceDownloader.downloadIcon(activity.curInfo.iconUrl);

		activity.handler.sendMessage(msg);

	}

}
