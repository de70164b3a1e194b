/*
 * Copies the list position of the highlighted channel row into the widget's position field; losing
 * the selection leaves that field unchanged.
 */
package com.ixlavik.live.tvplayback.widget;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class ChannelItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final ChannelWidget widget;
  
  ChannelItemSelectedListener(ChannelWidget widget)
  {
    this.widget = widget;
  }
  
  @Override
  public final void onItemSelected(AdapterView<?> parent, View view,
     
    int position, long id)
  {
    // This is a row index, separate from curPosition, which holds a category.
    widget.position = position;
    
    Log.d("mPosition=========", widget.position + "");
  }
  
  @Override
  public final void onNothingSelected(AdapterView<?> parent) {}
}
