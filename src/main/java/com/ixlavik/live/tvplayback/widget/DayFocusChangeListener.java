/*
 * Does the same work as a day click whenever a day view gains focus, so moving D-pad focus across
 * the week loads each day's programs; losing focus does nothing. Each gain deselects the other
 * days, clears the list, and stores the date text and index. It then starts a download for the
 * channel found by channelId.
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

final class DayFocusChangeListener
  implements View.OnFocusChangeListener
{
  final WeeklyProgramWidget widget;
  
  DayFocusChangeListener(WeeklyProgramWidget widget)
  {
    this.widget = widget;
  }
  
  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    if (hasFocus)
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
      

      // Each focus move starts its own download, and only the result whose index still matches
      // this value on arrival fills the list.
      widget.selectedId = id;
      widget.selectedDate = date;
      if (info != null) {
        new EpgDownloadThread(widget.listHandler, info.channelId, widget.dateText, widget.selectedId).start();
      }
    }
  }
}
