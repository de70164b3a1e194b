/*
 * Dialog button handler that closes the dialog and then sends a full D-pad up press to the
 * activity, key-down followed by key-up, both with null events. Handlers for either half of the
 * press therefore see it.
 */
package com.ixlavik.live.tvplayback.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DpadUpDialogListener implements DialogInterface.OnClickListener {
    final PlayBackActivity activity;
    DpadUpDialogListener(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, null);
    }
}
