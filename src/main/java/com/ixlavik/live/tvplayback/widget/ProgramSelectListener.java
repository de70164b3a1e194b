/*
 * Callback that receives the id of a channel chosen in the channel list.
 */
package com.ixlavik.live.tvplayback.widget;

public interface ProgramSelectListener
{
  void select(String channelId);
}
