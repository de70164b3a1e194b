/*
 * Passes the clicked channel row's id to the widget's listener, then shows the widget and stores
 * ChannelManager's current category in curPosition.
 */
package com.ixlavik.live.tvplayback.widget;

import android.view.View;
import android.widget.AdapterView;

import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.tvplayback.logic.ChannelManager;

final class ChannelItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ChannelWidget widget;
  
  ChannelItemClickListener(ChannelWidget widget)
  {
    this.widget = widget;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view,
    int position, long id)
  {
    if (widget.listener == null) {
      return;
    }
    widget.listener.select(((ChannelInfo)widget.adapter.getItems().get(position)).channelId);
    
    widget.show();
    // The hide handler later compares this value with the manager's category to decide whether to
    // re-render.
    widget.curPosition = ChannelManager.getInstance().getCategory();
  }
}
