/*
 * Confirm button of a PlayVideoActivity dialog: dismisses it, zeroes the retry counter through
 * resetReloadTimes and calls switchChannel(1, false, false), the same call the handler's retry
 * cases make.
 */
package com.ixlavik.live.activity;

import android.content.DialogInterface;


final class DialogConfirmListener implements DialogInterface.OnClickListener {
	final PlayVideoActivity activity;

	DialogConfirmListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PlayVideoActivity.resetReloadTimes();
		activity.switchChannel(1, false, false);
	}

}
