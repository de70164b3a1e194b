/*
 * Binds channel rows in one of two layouts chosen in the constructor. Mode 0 uses channel_layout
 * with a number and a collected marker looked up through ChannelDao; any other mode uses
 * rightchannel_layout with an icon. In mode 1 the icon is decoded from an icons folder on external
 * storage, and when that fails an IconLoadTask downloads it and fills the holder later.
 * holder.iconPath tells the task which icon the recycled row still expects, and setCurrentId picks
 * the channel whose row may be enabled.
 */
package com.ixlavik.live.tvplayback.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.live.R;
import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.util.channel.ChannelDao;

import java.util.ArrayList;
import java.util.List;

public final class IconAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private List<ChannelInfo> items = new ArrayList<ChannelInfo>();
    private String currentId;
    /**
     * Fixed for the adapter's life, because recycled rows only carry the holder fields filled for
     * the mode they were inflated in.
     */
    private int mode = 0;

    public IconAdapter(Context context, int mode)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    public final List<ChannelInfo> getItems()
    {
        return this.items;
    }

    /**
     * Read only in mode 1 when enabling rows; a null id leaves every row disabled.
     */
    public final void setCurrentId(String currentId)
    {
        this.currentId = currentId;
    }

    /**
     * Copies the element references and does not call notifyDataSetChanged, so the caller must.
     */
    public final void setItems(List<ChannelInfo> items)
    {
        this.items.clear();
        int size = items.size();
        for (int i = 0; i < size; i++)
            this.items.add(items.get(i));
    }

    public final int getCount()
    {
        return this.items != null ? this.items.size() : 0;
    }

    public final Object getItem(int index)
    {
        return this.items.get(index);
    }

    public final long getItemId(int id)
    {
        return id;
    }

    public final View getView(int index, View convertView, ViewGroup parent)
    {
        IconViewHolder holder;

        if (convertView == null)
        {
            holder = new IconViewHolder();
            // Mode 0 fills numberView and checkView, the other layout fills only iconView;
            // nameView is looked up in both.
            if (this.mode == 0)
            {
                convertView = this.inflater.inflate(R.layout.channel_layout, null);
                holder.checkView = ((ImageView)convertView.findViewById(R.id.channel_icon));
                holder.numberView = ((TextView)convertView.findViewById(R.id.channel_number));
            }
            else
            {
                convertView = this.inflater.inflate(R.layout.rightchannel_layout, null);
                holder.iconView = ((ImageView)convertView.findViewById(R.id.rightchannel_icon));
            }
            holder.nameView = ((TextView)convertView.findViewById(R.id.channel_name));
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder)convertView.getTag();
        }
        Log.d("huhu", index + "----" + convertView.isSelected() + "-----" + parent.isFocused());
        if ((this.items != null) && (this.items.size() > index))
        {
            ChannelInfo channel = this.items.get(index);
            holder.nameView.setText(channel.channelName);
            // A mode other than 0 or 1 binds only the name.
            if (this.mode == 1)
            {
                // A row is enabled only when it is the current channel, the row view is selected
                // and the list does not have focus; every other case disables it.
                if ((this.currentId == null) || (!this.currentId.equals(channel.channelId)))
                {
                    convertView.setEnabled(false);
                }
                else if ((convertView.isSelected()) && (!parent.isFocused()))
                    convertView.setEnabled(true);
                else
                    convertView.setEnabled(false);
                String iconUrl = channel.iconUrl;
                // Recorded before any download starts, so a later IconLoadTask can tell whether
                // this holder has since been rebound.
                holder.iconPath = iconUrl;
                // decodeFile returns null when the file is absent or unreadable, which sends the
                // row to the download path.
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/icons/" + iconUrl);
                if (bitmap != null)
                {
                    holder.iconView.setImageBitmap(bitmap);
                    holder.iconView.setVisibility(View.VISIBLE);
                }
                else
                {
                    IconLoadTask task = new IconLoadTask(this.context);
                    task.setPath(iconUrl);
                    task.setHolder(holder);
                    task.execute();
                    // INVISIBLE keeps the row's space while the icon downloads.
                    holder.iconView.setVisibility(View.INVISIBLE);
                }
            }
            else if (this.mode == 0)
            {
                holder.numberView.setText(String.format("%1$,03d", Integer.valueOf(channel.channelId)));
                // Collected state comes from ChannelDao by channel name, not from the ChannelInfo
                // flag that ChannelAdapter uses.
                if (ChannelDao.getInstance().isCollected(channel.channelName))
                {
                    holder.checkView.setBackgroundResource(R.drawable.box_on);
                }
                else
                {
                    holder.checkView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        return convertView;
    }
}
