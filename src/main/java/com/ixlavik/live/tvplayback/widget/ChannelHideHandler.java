/*
 * Hides the channel widget when message 0 arrives, then compares the widget's stored position with
 * ChannelManager's current category; when they differ, it makes that position the current category
 * and re-renders the channels of that category.
 */
package com.ixlavik.live.tvplayback.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ixlavik.live.tvplayback.logic.ChannelManager;

final class ChannelHideHandler
  extends Handler
{
  final ChannelWidget widget;
  
  ChannelHideHandler(ChannelWidget widget)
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
      widget.setVisibility(View.GONE);
      widget.clearFocus();
      

      Log.d("isPlayType=========", widget.curPosition + "");
      
      Log.d("curTypeId=========", ChannelManager.getInstance().getCategory() + "");
      Log.d("CurPosition=========", widget.curPosition + "");
      // When the two are equal, hiding leaves the rendered list as it is.
      if (ChannelManager.getInstance().getCategory() != widget.curPosition)
      {
        ChannelManager.getInstance().setCategory(widget.curPosition);
        widget.renderChannels(ChannelManager.getInstance().getChannelsByCategory(widget.curPosition));
      }
      break;
    }
  }
}
