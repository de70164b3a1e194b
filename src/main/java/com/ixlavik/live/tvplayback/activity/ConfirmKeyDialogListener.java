/*
 * Dialog button handler that closes the dialog and then sends a green programme key-down to the
 * activity's onKeyDown with a null event. The activity's green-key handling therefore runs as if
 * the key had been pressed.
 */
package com.ixlavik.live.tvplayback.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ConfirmKeyDialogListener implements DialogInterface.OnClickListener {
    final PlayBackActivity activity;
    ConfirmKeyDialogListener(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.onKeyDown(KeyEvent.KEYCODE_PROG_GREEN, null);
    }
}
