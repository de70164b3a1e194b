/*
 * Shows the programstatus string as a short toast for every message, whatever its code; the widget
 * gives this handler to its program adapter.
 */
package com.ixlavik.live.tvplayback.widget;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixlavik.live.R;

final class ToastHandler
  extends Handler
{
  final WeeklyProgramWidget widget;
  
  ToastHandler(WeeklyProgramWidget widget)
  {
    super();
    this.widget = widget;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    Toast.makeText(widget.context, 
      widget.getResources().getString(R.string.programstatus), 0).show();
    super.handleMessage(msg);
  }
}
