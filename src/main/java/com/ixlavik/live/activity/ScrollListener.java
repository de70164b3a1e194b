/*
 * Scroll listener for the channel list that keeps the list and the bottom bar on screen while the
 * user scrolls; it acts only while isChannelListShowing is set.
 */
package com.ixlavik.live.activity;

import android.widget.AbsListView;


final class ScrollListener implements AbsListView.OnScrollListener {
	final PlayVideoActivity activity;

	ScrollListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// restart the auto-hide delay of the channel list and bottom bar
		if (PlayVideoActivity.isChannelListShowing) {
			// Removing before resending leaves one pending hide of each kind, so an earlier
			// message cannot hide the list mid-scroll.
			activity.handler.removeMessages(PlayVideoActivity.MSG_SET_LIST_HIDE);
			activity.handler.removeMessages(PlayVideoActivity.MSG_HIDE_BOTTOM_LAYOUT);
			// Both now hide 5000 ms after the latest scroll callback.
			activity.handler.sendEmptyMessageDelayed(PlayVideoActivity.MSG_SET_LIST_HIDE, 5000L);
			activity.handler.sendEmptyMessageDelayed(PlayVideoActivity.MSG_HIDE_BOTTOM_LAYOUT, 5000L);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
