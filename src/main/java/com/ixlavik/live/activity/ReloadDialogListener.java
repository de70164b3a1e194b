package com.ixlavik.live.activity;

import android.content.DialogInterface;

import com.ixlavik.live.util.KeyCode;

final class ReloadDialogListener implements DialogInterface.OnClickListener {
	final PlayVideoActivity activity;

	ReloadDialogListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Goes to the adjacent channel, backwards only when the last key was D-pad down.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		activity.gotoAdjacentChannel(
				PlayVideoActivity.keyDirection != KeyCode.KEYCODE_DPAD_DOWN);
	}
}
