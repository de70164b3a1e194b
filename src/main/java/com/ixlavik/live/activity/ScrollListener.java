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
			activity.handler.removeMessages(4105);
			activity.handler.removeMessages(4101);
			// Removing first keeps one pending fade each. The shared 5 s delay hides the list and
			// bottom bar together.
			activity.handler.sendEmptyMessageDelayed(4105, 5000L);
			activity.handler.sendEmptyMessageDelayed(4101, 5000L);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
