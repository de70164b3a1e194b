/*
 * Caches one channel row's views so lookups happen only on first inflation.
 */
package com.ixlavik.live.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChannelViewHolder {
    public TextView numberView;
    public TextView nameView;
    public ImageView iconView;
}
