/*
 * Posts an empty message to the widget's progress handler every 5 seconds for as long as
 * widget.ready is true when checked.
 */
package com.ixlavik.live.tvplayback.widget;

import android.os.Message;

final class PlaybackTimerThread
  extends Thread
{
  final PlaybackControlWidget widget;
  
  PlaybackTimerThread(PlaybackControlWidget widget)
  {
    super();
    this.widget = widget;
  }
  
  @Override
  public final void run()
  {
    while (widget.ready) {
      try
      {
        sleep(5000L);
        Message message = Message.obtain();
        widget.progressHandler.sendMessage(message);
      }
      catch (InterruptedException exception)
      {
        // An interrupt does not end the loop; only ready does.
        exception.printStackTrace();
      }
    }
  }
}
