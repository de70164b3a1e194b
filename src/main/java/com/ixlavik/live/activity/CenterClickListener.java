/*
 * Routes a tap on the centre layout into PlayVideoActivity.onKeyDown as a D-pad centre press with
 * a null event, so touch and remote share one path.
 */
package com.ixlavik.live.activity;

import android.view.KeyEvent;
import android.view.View;

final class CenterClickListener implements View.OnClickListener {
	final PlayVideoActivity activity;

	CenterClickListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		PlayVideoActivity.log("centerlayout-----------onclick");
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
	}

}
