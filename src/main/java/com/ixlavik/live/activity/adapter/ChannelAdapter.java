/*
 * Backs a list of channel rows with the adapter's own copy of ChannelInfo objects. setItems fills
 * the copy, and getView inflates channel_layout once per recycled row, caches its views in a
 * ChannelViewHolder tag, then binds number, name and a box_on background for entries whose
 * isCollect flag is set. setSelected changes that flag, but nothing here calls
 * notifyDataSetChanged, so the caller must refresh the list.
 */
package com.ixlavik.live.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.live.R;
import com.ixlavik.live.model.ChannelInfo;

import java.util.ArrayList;

public final class ChannelAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ChannelInfo> items = new ArrayList<ChannelInfo>();

    public ChannelAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public final ChannelInfo getChannel(int position) {
        return items.get(position);
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller's changes to it alter what getView
     * draws.
     */
    public final ArrayList<ChannelInfo> getItems()
    {
        return items;
    }

    /**
     * Mutates the shared ChannelInfo object; set stores the same reference back, so only the flag
     * changes.
     */
    public final void setSelected(int position, boolean selected) {
        ChannelInfo channel = items.get(position);
        channel.isCollect = selected;
        items.set(position, channel);
    }

    /**
     * Copies element references into the existing list, so later changes to the caller's list do
     * not reach the adapter; a null argument throws.
     */
    public final void setItems(ArrayList<ChannelInfo> channels)
    {
        items.clear();
        int size = channels.size();
        for (int i = 0; i < size; i++)
            items.add(channels.get(i));
    }

    @Override
    public final int getCount() {
        return ((items == null) ? 0 : items.size());
    }

    @Override
    public final Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.channel_layout, null);
            holder = new ChannelViewHolder();
            holder.numberView = (TextView) convertView
                    .findViewById(R.id.channel_number);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.channel_name);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.channel_icon);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }
        // A position past the list leaves the recycled row showing whatever it held before.
        if (items != null && items.size() > position) {
            ChannelInfo item = items.get(position);
            // Zero-pads to at least three digits with locale grouping, so 7 becomes "007" and 1234
            // becomes "1,234" in an English locale.
            holder.numberView.setText(String.format("%1$,03d", Integer.valueOf(item.channelId)));
            holder.nameView.setText(item.channelName);
            // Both branches set the background so a recycled row never keeps the previous
            // channel's marker.
            if (item.isCollect) {
                holder.iconView.setBackgroundResource(R.drawable.box_on);
            } else {
                holder.iconView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return convertView;
    }
}
