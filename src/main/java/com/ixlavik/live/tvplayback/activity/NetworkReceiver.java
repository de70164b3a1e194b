/*
 * Connectivity broadcast receiver for the playback screen. When the network is up, it hides the
 * device error text and may restart the current live channel. It also calls WeekList.getDates and
 * reloads the weekly widget's days. When the network is down, it shows a no-connection message. A
 * restart goes through the activity's message handler as message 12, which plays PlaybackState's
 * current channel, rather than calling the player directly.
 */
package com.ixlavik.live.tvplayback.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixlavik.live.R;
import com.ixlavik.live.tvplayback.logic.PlaybackState;
import com.ixlavik.live.tvplayback.logic.WeekList;
import com.ixlavik.live.util.callback.NetworkUtil;

final class NetworkReceiver extends BroadcastReceiver {
    final PlayBackActivity activity;
    NetworkReceiver(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(activity.logTag, "BroadcastReceiver------->action="+action);
         if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
              if (NetworkUtil.isNetworkConnected(context)) {
                     this.activity.deviceErrorText.setVisibility(View.GONE);
                  // A restart happens only when the activity is not finishing, nothing is playing,
                  // a current channel id exists and the live source (index 0) is active. A replay
                  // source is left alone.
                  if (!activity.isFinishing() && this.activity.videoView != null && !this.activity.videoView.isPlaying()
                          && PlaybackState.getInstance() != null
                          && !TextUtils.isEmpty(PlaybackState.getInstance().getUrl())
                          && PlaybackState.getInstance().getSourceIndex() == 0) {
                     Log.d(activity.logTag, "BroadcastReceiver----->isplaying="+this.activity.videoView.isPlaying());
                     // 切换到当前直播channel
                     this.activity.messageHandler.removeMessages(12);
                     this.activity.messageHandler.sendEmptyMessageDelayed(12, 0);
                  }
                  
                  // getDates is called only for its effect, and its result is discarded before the
                  // widget reloads its days.
                  WeekList.getInstance().getDates();
                  this.activity.weeklyProgramWidget.loadDays();
                  Log.d("weekdebug", "refresh the weeklist=============");
              } else {
                  Log.d(activity.logTag, "BroadcastReceiver------->no available network");
                  if (this.activity.deviceErrorText != null) {
                         this.activity.deviceErrorText.setText(activity.getString(R.string.error_no_connection));
                         this.activity.deviceErrorText.setVisibility(View.VISIBLE);
                  }
              }
         } 	
    }
}
