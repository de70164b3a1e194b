/*
 * Hides the playback control widget when message 0 arrives: focus is cleared first, then the view
 * is set to GONE.
 */
package com.ixlavik.live.tvplayback.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PlaybackHideHandler
  extends Handler
{
  final PlaybackControlWidget widget;
  
  PlaybackHideHandler(PlaybackControlWidget widget)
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
      widget.clearFocus();
      widget.setVisibility(View.GONE);
      break;
    }
  }
}
