/*
 * When the current stream finishes, logs the video size and posts message 4097 to the activity
 * handler, whose case runs prepareReload and then switchChannel(0, true, false).
 */
package com.ixlavik.live.activity;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
	final PlayVideoActivity activity;

	CompletionListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {

		PlayVideoActivity.log("OnCompletionListener---->mp.weigth=" + mp.getVideoWidth()
				+ " mp.height = " + mp.getVideoHeight());

		activity.handler.sendEmptyMessage(4097);
	}
}
