/*
 * Makes a clicked day the selected one. It deselects every day view, clears the program list, and
 * stores the day's yyyy-MM-dd text and index. It then starts a download of that day's programs for
 * the widget's channel. The view id is used as the index into WeekList's dates, because
 * DayLoadHandler sets id i on the view built for date i.
 */
package com.ixlavik.live.tvplayback.widget;

import android.view.View;
import android.widget.LinearLayout;

import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.tvplayback.logic.ChannelManager;
import com.ixlavik.live.tvplayback.logic.WeekList;
import com.ixlavik.live.tvplayback.request.EpgDownloadThread;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class DayClickListener
  implements View.OnClickListener
{
  final WeeklyProgramWidget widget;
  
  DayClickListener(WeeklyProgramWidget widget)
  {
    this.widget = widget;
  }
  
  @Override
  public final void onClick(View view)
  {
    Iterator iterator = widget.dayContainers.iterator();
    while (iterator.hasNext())
    {
      LinearLayout layout = (LinearLayout)iterator.next();
      
      layout.setSelected(false);
    }
    
    view.setSelected(true);
    widget.adapter.setPrograms(null, widget.channelId);
    widget.emptyView.setVisibility(View.GONE);
    
    int id = view.getId();
    List dates = WeekList.getInstance().getDates();
    
    Date date = new Date(((Long)dates.get(id)).longValue());
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    widget.dateText = simpleDateFormat.format(date);
    ChannelInfo info = ChannelManager.getInstance().findChannelById(widget.channelId);
    
    // ListUpdateHandler ignores results whose index differs from this value, so a list that
    // arrives for a day the user has left is dropped.
    widget.selectedId = id;
    widget.selectedDate = date;
    if (info != null) {
      new EpgDownloadThread(widget.listHandler, info.channelId, widget.dateText, widget.selectedId).start();
    }
  }
}
