/*
 * Opens the channel list overlay from the playback view. In full-screen mode, a centre or Enter
 * key-down shows the channel widget and gives it focus. It also hides the control bar of the
 * current source: the live control for source 0, and the playback control for any other source.
 * The two branches differ only in which bar they hide.
 */
package com.ixlavik.live.tvplayback.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.ixlavik.live.tvplayback.logic.PlaybackState;

/**
 * Consumes only a centre or Enter key-down in full-screen display mode (0). Key-ups and other keys
 * return false and are passed on.
 */
final class PlaybackKeyListener implements View.OnKeyListener {
    final PlayBackActivity activity;
    PlaybackKeyListener(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
    }
    @Override
    public final boolean onKey(View view, int keyCode,
            android.view.KeyEvent keyEvent) {
        Log.d("pbdebug", "111 onKeyDown------>keyCode = " + keyCode);

        boolean pressedKey = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            // The mode check is logged for every centre or Enter event, key-ups included, before
            // the action is filtered.
            activity.logDebug(new StringBuilder()
                    .append("setOnKeyListener----------------")
                    .append(PlaybackState.getInstance().getDisplayMode() == 0)
                    .toString());
            // keyEvent must be non-null here because getAction is read from it. This differs from
            // the null events that other listeners pass straight to the activity's onKeyDown.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                    && PlaybackState.getInstance().getDisplayMode() == 0) {
                // Returning true consumes the key-down, so the view's default handling does not
                // also act on it.
                pressedKey = true;
                activity.logDebug("setOnKeyListener------UI_MODE_PLAY");
                // 若当前为直播源，并处于直播模式下
                if (PlaybackState.getInstance().getSourceIndex() == 0) {
                    activity.logDebug("setOnKeyListener------PLAY_MODE_LIVE");
                    activity.channelWidget.show();
                    activity.liveControl.setVisibility(View.GONE);
                    activity.channelWidget.requestFocus();
                    //若为回看源
                } else {
                    activity.logDebug("setOnKeyListener------PLAY_MODE_LIVE_PLAYBack");
                    activity.channelWidget.show();
                    activity.playbackControl.setVisibility(View.GONE);
                    activity.channelWidget.requestFocus();
                }
            }
            break;
        default:
            break;
        }

        return pressedKey;
    }
}
