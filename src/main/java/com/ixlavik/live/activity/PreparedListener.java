/*
 * Once the player has prepared a stream, resizes the surface through changeSurfaceSize, starts the
 * video view and then notifies the activity through mediaPlayerPrepared.
 */
package com.ixlavik.live.activity;

import android.media.MediaPlayer;


final class PreparedListener implements MediaPlayer.OnPreparedListener {
	final PlayVideoActivity activity;

	PreparedListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		PlayVideoActivity.log("onPreparedListener---->mp.weigth=" + mp.getVideoWidth()
				+ " mp.height = " + mp.getVideoHeight());
		activity.changeSurfaceSize();
		activity.videoView.start();
		activity.mediaPlayerPrepared();
	}
}
