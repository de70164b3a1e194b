/*
 * Buffering listener for PlayVideoActivity that logs buffering start and end and clears the
 * activity's isFirstBuffer flag at the first buffering start after a new path is set.
 */
package com.ixlavik.live.activity;

import android.media.MediaPlayer;

final class BufferingInfoListener implements MediaPlayer.OnInfoListener {
	final PlayVideoActivity activity;

	BufferingInfoListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			PlayVideoActivity.log("OnInfoListener----> MEDIA_INFO_BUFFERING_START-----------isFristBuffer="
					+ activity.isFirstBuffer);
			if (activity.isFirstBuffer) {
				activity.isFirstBuffer = false;

			}
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			PlayVideoActivity.log("OnInfoListener----> MEDIA_INFO_BUFFERING_END-----------------------");
		}
		// Returns false, so the event is reported as not handled.
		return false;
	}
}
