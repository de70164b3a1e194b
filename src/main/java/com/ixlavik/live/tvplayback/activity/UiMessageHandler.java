/*
 * Main-thread handler for the activity's startup and playback events. Both channel-load outcomes
 * hide the loading message and start the switch thread. Message 12 plays PlaybackState's current
 * channel, or starts the switch thread when there is none. Message 10 rebuilds the channel widget
 * and adapter from the full list. Message 4100 gives programListener the current live URL with
 * auto-play on before restarting the load timeout. Message 4117 keeps a program list only if it
 * belongs to the playing channel.
 */
package com.ixlavik.live.tvplayback.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixlavik.live.R;
import com.ixlavik.live.tvplayback.logic.ChannelManager;
import com.ixlavik.live.tvplayback.logic.LiveControl;
import com.ixlavik.live.tvplayback.logic.PlaybackState;

import java.util.List;

final class UiMessageHandler extends Handler {
    final PlayBackActivity activity;

    UiMessageHandler(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 4112: // channel list loaded
            this.activity.hideMessage();
            this.activity.logDebug("handleMessage---->GET_CHANNEL_SUCESS");
            this.activity.startSwitchThread();
            break;

        // Even after a failure, a channel is picked from whatever channel state exists.
        case 4113: // channel list failed to load
            this.activity.logDebug("handleMessage---->GET_CHANNEL_FAILED");
            Toast.makeText(
                    activity,
                    this.activity.getString(R.string.toast_load_channel_failed),
                    Toast.LENGTH_LONG).show();
            this.activity.hideMessage();
            this.activity.startSwitchThread();
            break;

        case 4115: // switch to the channel entered by digits
            this.activity.playChannel(PlaybackState.getInstance().getUrl());
            // Both counters are cleared so the next digit key starts a new number.
            this.activity.digitInputCount = 0;
            this.activity.pendingChannelNumber = 0;
            break;

        case 4117: // program list of a channel arrived
            // The arg1 channel id is compared with the current id parsed as an int, so a list for
            // a channel already switched away from is dropped. A url that is not numeric would
            // throw NumberFormatException.
            if (PlaybackState.getInstance().getUrl() != null
                    && Integer.parseInt(PlaybackState.getInstance().getUrl()) == msg.arg1) {
                this.activity.programList = (List) msg.obj;
                this.activity.updateCurrentProgram();
            }
            break;

        case 4102:
            this.activity.infoBar.setVisibility(View.GONE);
            break;

        case 4114:
            this.activity.hintText.setVisibility(View.GONE);
            break;
        case 10: // refresh channel list
            this.activity.channelWidget.loadChannels();
            this.activity.channelWidget.refreshAdapter();
            // The adapter's items are replaced with the list from resetToAllChannels, and the
            // notify call then redraws the rows.
            this.activity.channelAdapter.setItems(ChannelManager
                    .getInstance().resetToAllChannels());
            this.activity.channelAdapter.notifyDataSetChanged();
            break;
        case 4100: // load timed out
            // Any further queued 4100 messages are dropped, so one restart handles them all.
            this.activity.messageHandler.removeMessages(4100);
            Log.d("dealwithError", "dealwithError mHandler 11111111111");
            String url = LiveControl.getInstance().currentUrl();
            this.activity.programListener.url = url;
            this.activity.programListener.autoPlay = true;
            this.activity.startLoadTimeout();
            break;

        case 12: // play the current channel
            // With no current channel, the switch thread picks one first.
            if (PlaybackState.getInstance().getUrl() != null) {
                Log.d("pbdebug", "!initData()");
                this.activity.playChannel(PlaybackState.getInstance().getUrl());
            } else {
                this.activity.startSwitchThread();
            }
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
