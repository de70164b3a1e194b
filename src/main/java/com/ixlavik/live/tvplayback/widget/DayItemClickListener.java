/*
 * Passes a tapped program row's position to the adapter's playProgram, then calls
 * notifyDataSetChanged so the rows are redrawn afterwards.
 */
package com.ixlavik.live.tvplayback.widget;

import android.view.View;
import android.widget.AdapterView;

final class DayItemClickListener
  implements AdapterView.OnItemClickListener
{
  final WeeklyProgramWidget widget;
  
  DayItemClickListener(WeeklyProgramWidget widget)
  {
    this.widget = widget;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view,
    int position, long id)
  {
    widget.adapter.playProgram(position);
    widget.adapter.notifyDataSetChanged();
  }
}
