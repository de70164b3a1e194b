/*
 * Reports a seek only when the user releases the seek bar, sending message 0 with the final
 * progress in arg1 to the widget's callback handler; progress changes during dragging are ignored.
 */
package com.ixlavik.live.tvplayback.widget;

import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

final class PlaybackSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final PlaybackControlWidget widget;
  
  PlaybackSeekBarListener(PlaybackControlWidget widget)
  {
    this.widget = widget;
  }
  
  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
  
  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {}
  
  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
    Log.d("debug", "===progress====================" + seekBar.getProgress());
    // With no callback set, the release is only logged.
    if (widget.callback != null)
    {
      Message message = Message.obtain();
      message.arg1 = seekBar.getProgress();
      message.what = 0;
      widget.callback.sendMessage(message);
    }
  }
}
