/*
 * On a player error, logs the codes, resets the player when one is given and hands recovery to
 * dealWithError(false); the load-timeout case in the handler passes true instead.
 */
package com.ixlavik.live.activity;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
	final PlayVideoActivity activity;

	ErrorListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {

		PlayVideoActivity.log("OnErrorListener----> what=" + what + "  extra=" + extra + " mp="
				+ mp);
		if (mp != null)
			mp.reset();

		activity.dealWithError(false);
		return false;
	}

}
