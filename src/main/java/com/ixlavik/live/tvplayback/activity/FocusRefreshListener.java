/*
 * Focus listener that makes the adapter rebind all channel rows whenever the watched view gains or
 * loses focus.
 */
package com.ixlavik.live.tvplayback.activity;

import android.view.View;

final class FocusRefreshListener implements View.OnFocusChangeListener {
        final PlayBackActivity activity;
        FocusRefreshListener(PlayBackActivity playBackActivity) {
            this.activity = playBackActivity;
        }
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            this.activity.channelAdapter.notifyDataSetChanged();
        }
    }
