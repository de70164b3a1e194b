/*
 * Routes a long press on the centre layout into PlayVideoActivity.onKeyDown as an F2 key with a
 * null event; returning true consumes it, so no ordinary click follows.
 */
package com.ixlavik.live.activity;

import android.view.KeyEvent;
import android.view.View;

final class CenterLongClickListener implements View.OnLongClickListener {
	final PlayVideoActivity activity;

	CenterLongClickListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		PlayVideoActivity.log("centerlayout-----------onLongClick");
		activity.onKeyDown(KeyEvent.KEYCODE_F2, null);
		return true;
	}
}
