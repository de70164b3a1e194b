/*
 * Handles a click on a channel list row. A click that comes within 800 ms of the last switch is
 * dropped. Clicking the row that is already playing, while the live source (index 0) is active,
 * only returns to live mode. Any other click marks the row as current in the adapter and in the
 * weekly programme widget, redraws the list, plays the channel and resets the weekly widget to its
 * default day.
 */
package com.ixlavik.live.tvplayback.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.tvplayback.logic.PlaybackState;

final class ChannelItemClickListener implements
            AdapterView.OnItemClickListener {
        final PlayBackActivity activity;
        ChannelItemClickListener(PlayBackActivity playBackActivity) {
            this.activity = playBackActivity;
        }
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view,
                int position, long id) {
            // ignore clicks within 800 ms of the last channel switch
            if (System.currentTimeMillis() - this.activity.startTime >= 800L) {
                String channelId = ((ChannelInfo) this.activity.channelAdapter.getItems()
                        .get(position)).channelId;
                // Matching the id alone is not enough: on a source other than 0, the same channel
                // goes through the else branch and is played anew through playChannel.
                if (channelId.equals(PlaybackState.getInstance().getUrl())
                        && PlaybackState.getInstance().getSourceIndex() == 0) {
                    this.activity.showLiveMode();
                } else {
                    this.activity.channelAdapter.setCurrentId(channelId);
                    this.activity.weeklyProgramWidget.setChannelId(channelId);
                    this.activity.channelAdapter.notifyDataSetChanged();
                    ChannelInfo channel = (ChannelInfo) this.activity.channelAdapter
                            .getItems().get(position);
                    this.activity.playChannel(channel.channelId);

                    this.activity.weeklyProgramWidget.clickDefaultDay();
                    // Stamping startTime here opens the 800 ms window checked above. A click that
                    // only returns to live mode leaves the window unchanged.
                    this.activity.startTime = System.currentTimeMillis();
                }
            }
        }
    }
