/*
 * Downloads the current channel's icon, then posts message 13 tagged with the channel's numeric
 * id, so the handler can check that the channel has not changed meanwhile.
 */
package com.ixlavik.live.tvplayback.widget;

import android.os.Message;

import com.ixlavik.live.tvplayback.request.ResourceDownloader;

final class LiveControlRefreshRunnable
  implements Runnable
{
  final LiveControlWidget widget;
  
  LiveControlRefreshRunnable(LiveControlWidget widget)
  {
    this.widget = widget;
  }
  
  @Override
  public final void run()
  {
    Message msg = new Message();
    
    msg.arg1 = LiveControlWidget.parseIntSafe(widget.channel.channelId);
    msg.what = 13;
    ResourceDownloader.downloadIcon(widget.channel.iconUrl);
    widget.handler.sendMessage(msg);
  }
}
