/*
 * Pushes the widget's delayed message 0 back by 5 seconds on every scroll callback.
 */
package com.ixlavik.live.tvplayback.widget;

import android.util.Log;
import android.widget.AbsListView;

final class ChannelScrollListener
  implements AbsListView.OnScrollListener
{
  final ChannelWidget widget;
  
  ChannelScrollListener(ChannelWidget widget)
  {
    this.widget = widget;
  }
  
  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem,
    int visibleItemCount, int totalItemCount)
  {
    Log.d("hu", "onScroll");
    // Removing the pending message first keeps only one queued; without it each scroll event would
    // add another.
    widget.handler.removeMessages(0);
    widget.handler.sendEmptyMessageDelayed(0, 5000L);
  }
  
  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {}
}
