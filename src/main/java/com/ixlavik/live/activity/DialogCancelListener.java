/*
 * Negative button of a PlayVideoActivity dialog: dismisses it, then passes key code 184 to
 * onKeyDown with a null event.
 */
package com.ixlavik.live.activity;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final PlayVideoActivity activity;

	DialogCancelListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.onKeyDown(184, null);

	}

}
