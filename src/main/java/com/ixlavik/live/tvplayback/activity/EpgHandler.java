/*
 * Handles the playback activity's EPG reply messages. For what 1 it compares arg1 with the
 * position stored by setPosition. When they match, it makes that list entry's channel current in
 * the channel adapter and in the weekly program widget, selects the widget's default day and
 * redraws the list.
 */
package com.ixlavik.live.tvplayback.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class EpgHandler extends Handler {
    final PlayBackActivity activity;
    /**
     * Starts at -1, which is not a list index, so replies are ignored until setPosition stores the
     * index of the selected row.
     */
    private int position = -1;

    EpgHandler(PlayBackActivity activity) {
        this.activity = activity;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // arg1 carries the list index that the request was made for. A reply for a row the
                // user has since left will not equal position and is dropped.
                int replyPosition = msg.arg1;

                Log.d("dev", "epgHandler  arg2 = " + position + " ; positoin = " + replyPosition);
                // only react when the message belongs to the currently selected position
                if (position == replyPosition) {
                    // replyPosition must be a valid index into the adapter's channel list.
                    String channelId = activity.channelAdapter.getItems().get(replyPosition).channelId;

                    activity.channelAdapter.setCurrentId(channelId);
                    activity.weeklyProgramWidget.setChannelId(channelId);
                    activity.channelAdapter.notifyDataSetChanged();

                    // Runs after setChannelId, so the widget already holds the new channel when
                    // its default day is chosen.
                    activity.weeklyProgramWidget.clickDefaultDay();
                    activity.channelAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
