/*
 * Reacts to connectivity-change broadcasts for PlayVideoActivity and ignores all other actions.
 * When the network comes back it hides the no-network tip and, if a path is set and nothing is
 * playing, restarts playback through the handler. When the network drops it shows the tip text.
 */
package com.ixlavik.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.View;

import com.ixlavik.live.R;
import com.ixlavik.live.util.callback.NetworkUtil;

final class ConnectivityReceiver extends BroadcastReceiver {
	final PlayVideoActivity activity;

	ConnectivityReceiver(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		PlayVideoActivity.log("BroadcastReceiver------->action=" + action);
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (NetworkUtil.isNetworkConnected(context)) {
				activity.networkTipText.setVisibility(View.GONE);
				// Restarts only for an activity that is not finishing, has a non-empty path and is
				// not already playing, so a reconnect during normal playback does not interrupt
				// it.
				if (!activity.isFinishing()
						&& activity.videoView != null
						&& !activity.videoView.isPlaying()
						&& !TextUtils.isEmpty(activity.pathUri)) {
					PlayVideoActivity.log("BroadcastReceiver----->isplaying="
							+ activity.videoView.isPlaying());

					activity.showWaitProgress("");
					// Message 9 refreshes the channel info before the path is set again.
					activity.handler.sendEmptyMessage(9);
					// Removing any queued MSG_PLAY_VIDEO first leaves a single pending
					// setVideoPath instead of two back to back.
					activity.handler.removeMessages(PlayVideoActivity.MSG_PLAY_VIDEO);
					activity.handler.sendEmptyMessageDelayed(PlayVideoActivity.MSG_PLAY_VIDEO, 0L);
				}
			} else {
				PlayVideoActivity.log("BroadcastReceiver------->no available network");
				if (activity.networkTipText != null) {
					activity.networkTipText
							.setText(activity.getString(R.string.no_available_network_prompt_toast));
					activity.networkTipText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
