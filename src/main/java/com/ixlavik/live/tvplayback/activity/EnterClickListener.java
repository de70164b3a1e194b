/*
 * Turns a click on its view into a D-pad centre key-down on the activity, with a null KeyEvent, so
 * clicks and remote presses share one path.
 */
package com.ixlavik.live.tvplayback.activity;

import android.view.KeyEvent;
import android.view.View;

final class EnterClickListener implements View.OnClickListener {
    final PlayBackActivity activity;

    EnterClickListener(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
    }
}
