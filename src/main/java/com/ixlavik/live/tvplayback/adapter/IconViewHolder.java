/*
 * Row views for IconAdapter; which fields are filled depends on its mode, and iconPath names the
 * awaited icon.
 */
package com.ixlavik.live.tvplayback.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class IconViewHolder
{
    public TextView numberView;
    public TextView nameView;
    public ImageView iconView;
    public ImageView checkView;
    public String iconPath;
}
