/*
 * Forwards a click on its view to the activity as a Menu key-down with a null KeyEvent, reusing
 * the activity's menu key handling.
 */
package com.ixlavik.live.tvplayback.activity;

import android.view.KeyEvent;
import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    final PlayBackActivity activity;
    MenuClickListener(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
    }
}
