/*
 * Dialog button handler that closes the dialog and loads LiveControl's current URL into the video
 * view again, with no seek afterwards.
 */
package com.ixlavik.live.tvplayback.activity;

import android.content.DialogInterface;

import com.ixlavik.live.tvplayback.logic.LiveControl;

final class ReloadDialogListener implements DialogInterface.OnClickListener {
    final PlayBackActivity activity;
    ReloadDialogListener(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.videoView.setVideoPath(LiveControl.getInstance().currentUrl());
    }
}
