/*
 * Caches one program row's views; titleView receives the time and timeView the program name.
 */
package com.ixlavik.live.tvplayback.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ProgramViewHolder
{
    public ImageView iconView;
    public TextView statusView;
    public TextView timeView;
    public TextView titleView;
}
