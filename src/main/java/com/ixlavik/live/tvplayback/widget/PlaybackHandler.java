/*
 * A handler tied to a playback control widget; it acts on no message codes itself and only defers
 * to the base Handler.
 */
package com.ixlavik.live.tvplayback.widget;

import android.os.Handler;
import android.os.Message;

final class PlaybackHandler
  extends Handler
{
  final PlaybackControlWidget widget;
  
  PlaybackHandler(PlaybackControlWidget widget)
  {
    super();
    this.widget = widget;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
  }
}
