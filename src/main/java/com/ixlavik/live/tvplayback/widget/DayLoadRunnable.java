/*
 * Fetches the server time on a pool thread and reports to the widget's load handler: message 0
 * after storing a nonzero time in WeekList, and message 1 when the fetch returns 0.
 */
package com.ixlavik.live.tvplayback.widget;

import android.util.Log;

import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.tvplayback.logic.WeekList;
import com.ixlavik.live.util.callback.NetworkUtil;

final class DayLoadRunnable
  implements Runnable
{
  final WeeklyProgramWidget widget;
  
  DayLoadRunnable(WeeklyProgramWidget widget)
  {
    this.widget = widget;
  }
  
  @Override
  public final void run()
  {
    // With no network connection no message is sent, so the day row is not built.
    if (NetworkUtil.isNetworkConnected(LiveTvApplication.getInstance()))
    {
      long serverTime = WeekList.fetchServerTime();
      if (serverTime != 0L)
      {
        WeekList.getInstance().setServerTime(serverTime);
        widget.loadHandler.sendEmptyMessage(0);
        Log.d("wu", "222222222222222 ");
      }
      else
      {
        widget.loadHandler.sendEmptyMessage(1);
      }
    }
  }
}
