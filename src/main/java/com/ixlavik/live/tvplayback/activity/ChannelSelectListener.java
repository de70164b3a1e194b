/*
 * Passes a channel selected in the programme widget back to the activity. Each id is logged and
 * handed straight to playChannel, with no debounce and no check against the channel already
 * playing.
 */
package com.ixlavik.live.tvplayback.activity;

import android.util.Log;

import com.ixlavik.live.tvplayback.widget.ProgramSelectListener;

final class ChannelSelectListener implements ProgramSelectListener {
        final PlayBackActivity activity;

        ChannelSelectListener(PlayBackActivity playBackActivity) {
            this.activity = playBackActivity;
        }

        @Override
        public final void select(String channelId) {
            Log.d("pbdebug", "channelId = " + channelId);
            activity.playChannel(channelId);
        }
    }
