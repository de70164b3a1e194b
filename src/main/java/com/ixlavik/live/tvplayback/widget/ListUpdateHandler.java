/*
 * Shows a downloaded program list only when msg.arg1 still equals the widget's selected day index.
 */
package com.ixlavik.live.tvplayback.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

final class ListUpdateHandler
  extends Handler
{
  final WeeklyProgramWidget widget;
  
  ListUpdateHandler(WeeklyProgramWidget widget)
  {
    super();
    this.widget = widget;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    if (widget.selectedId == msg.arg1)
    {
      List data = (List)msg.obj;
      // A null or empty list shows the empty view and leaves the adapter as the day listener
      // cleared it.
      if ((data != null) && (data.size() > 0))
      {
        widget.emptyView.setVisibility(View.GONE);
        widget.adapter.setPrograms(data, widget.channelId);
      }
      else
      {
        widget.emptyView.setVisibility(View.VISIBLE);
      }
    }
    super.handleMessage(msg);
  }
}
