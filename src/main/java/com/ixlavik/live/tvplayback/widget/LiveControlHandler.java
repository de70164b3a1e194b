/*
 * Updates the live control widget on the UI thread according to the message code. 0 hides it, 13
 * shows the downloaded channel icon, 4103 fills in the current and next program text and the
 * progress, and 4104 resets the program info and then refreshes the status.
 */
package com.ixlavik.live.tvplayback.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixlavik.live.R;
import com.ixlavik.live.model.ChannelProgram;
import com.ixlavik.live.tvplayback.request.ResourceDownloader;

final class LiveControlHandler
  extends Handler
{
  final LiveControlWidget widget;
  
  LiveControlHandler(LiveControlWidget widget)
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
      break;
    case 13: 
      // The icon is applied only if arg1 matches the channel shown now, so an icon for a channel
      // the user has switched away from is ignored.
      if (msg.arg1 == LiveControlWidget.parseIntSafe(widget.channel.channelId))
      {
        widget.iconView.setImageBitmap(ResourceDownloader.loadIcon(widget.channel.iconUrl));
        widget.iconView.setVisibility(View.VISIBLE);
      }
      break;
    case 4103: 
      ChannelProgram data = (ChannelProgram)msg.obj;
      // A null or empty current program falls back to updateStatus rather than showing blank
      // labels.
      if ((data.curProgram != null) && (!data.curProgram.equals("")))
      {
        widget.timeText.setText(widget.context.getResources().getString(R.string.live_lable_sub_text) + data.curProgram);
        widget.otherText.setText(widget.context.getResources().getString(R.string.live_lable_sub_next) + data.nextProgram);
        widget.progressBar.setProgress(data.progress);
      }
      else
      {
        widget.updateStatus();
      }
      break;
    case 4104: 
      LiveControlWidget.resetProgramInfo(widget);
      widget.updateStatus();
      break;
    }
  }
}
