/*
 * Debounces highlight changes in the channel list. Each selection cancels any pending message 1 on
 * widgetListener, records the position there, and posts message 1 again with the position in arg1
 * after 300 ms. When focus moves quickly, only the last position's message is delivered.
 * Nothing-selected events are only logged.
 */
package com.ixlavik.live.tvplayback.activity;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class ChannelItemSelectedListener implements
            AdapterView.OnItemSelectedListener {
        final PlayBackActivity activity;

        ChannelItemSelectedListener(PlayBackActivity playBackActivity) {
            this.activity = playBackActivity;
        }

        @Override
        public final void onItemSelected(AdapterView<?> adapterView, View view,
                int position, long id) {
            Log.d("pbdebug", "arg2 = " + position);
            this.activity.widgetListener.removeMessages(1);
            this.activity.widgetListener.setPosition(position);
            Message msg = new Message();
            msg.what = 1;// 定义一个Message
            msg.arg1 = position;
            this.activity.widgetListener.sendMessageDelayed(msg, 300);

        }

        @Override
        public final void onNothingSelected(AdapterView<?> adapterView) {
            Log.d("pbdebug", "onNothingSelected = " + adapterView);

        }
    }
