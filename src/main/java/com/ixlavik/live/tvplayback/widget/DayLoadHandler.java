/*
 * Builds the row of day views on the UI thread after DayLoadRunnable has stored the server time
 * (message 0), or shows a toast when fetching that time failed (message 1). Building refreshes
 * WeekList and empties the old container. It then inflates one view per date, labels it, gives it
 * its index as view id, and attaches focus and click listeners that load that day's programs.
 * dayContainers is cleared and refilled in the same loop, so index i, view id i and date i line
 * up.
 */
package com.ixlavik.live.tvplayback.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.live.R;
import com.ixlavik.live.tvplayback.logic.WeekList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class DayLoadHandler
  extends Handler
{
  final WeeklyProgramWidget widget;
  
  DayLoadHandler(WeeklyProgramWidget widget)
  {
    super();
    this.widget = widget;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0: 
      WeekList.getInstance().refreshWeek();
      
      // Null on the first load; on later loads the previous day views are removed before the new
      // ones are added.
      if (widget.dayContainer != null) {
        widget.dayContainer.removeAllViews();
      }
      widget.dayContainer = ((LinearLayout)widget.findViewById(R.id.week_layout));
      List dates = WeekList.getInstance().getDates();
      
      int size = dates.size();
      
      Log.d("wu", "size================ " + size);
      String[] labels = WeekList.getInstance().getWeekLabels();
      

      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
      
      // Cleared before the loop so that repeated loads leave no stale views at the indexes the
      // listeners and widget methods use.
      widget.dayContainers.clear();
      for (int i = 0; i < size; i++)
      {
        LinearLayout lineLayout = (LinearLayout)((LayoutInflater)widget.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dayitem_layout, null);
        widget.dayContainers.add(lineLayout);
        TextView textLable = (TextView)lineLayout.findViewById(R.id.day_label);
        TextView textDate = (TextView)lineLayout.findViewById(R.id.date_label);
        

        Date date = new Date(((Long)dates.get(i)).longValue());
        
        Log.d("wu", "list.get(i)=========== " + dates.get(i));
        Log.d("wu", "date=========== " + simpleDateFormat.format(date));
        // Index 3 gets the "today" label and highlight colour, lower indexes are grey and higher
        // ones white; with seven dates, for example, 0–2 are grey, 3 is today and 4–6 are white.
        if (i == 3)
        {
          textLable.setText(widget.context.getResources().getString(R.string.today));
          textLable.setTextColor(widget.context.getResources().getColor(R.color.live_cb_programtitle));
          textDate.setTextColor(widget.context.getResources().getColor(R.color.live_cb_programtitle));
        } else {
          if (i < 4)
          {
            // labels is indexed by Date.getDay(), which gives 0 for Sunday through 6 for Saturday.
            textLable.setText(labels[date.getDay()]);
            textLable.setTextColor(widget.context.getResources().getColor(R.color.gray));
            textDate.setTextColor(widget.context.getResources().getColor(R.color.gray));
          }
          else
          {
            textLable.setText(labels[date.getDay()]);
            textLable.setTextColor(widget.context.getResources().getColor(R.color.white));
            textDate.setTextColor(widget.context.getResources().getColor(R.color.white));
          }
        }
        textDate.setText(simpleDateFormat.format(date));
        lineLayout.setId(i);
        lineLayout.setOnFocusChangeListener(new DayFocusChangeListener(widget));
        lineLayout.setOnClickListener(new DayClickListener(widget));
        lineLayout.setLayoutParams(new LinearLayout.LayoutParams(widget.getResources().getDimensionPixelOffset(R.dimen.program_button_width), widget.getResources().getDimensionPixelOffset(R.dimen.program_button_height)));
        widget.dayContainer.addView(lineLayout);
      }
      break;
    case 1: 
      Toast.makeText(widget.context, widget.getResources().getString(R.string.playback_getServerTime_fail), Toast.LENGTH_SHORT).show();
      break;
    }
    super.handleMessage(msg);
  }
}
