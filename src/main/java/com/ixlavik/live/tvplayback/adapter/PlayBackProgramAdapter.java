/*
 * Lists one channel's programs and starts playback when a row is chosen. setPrograms must run
 * first, because it sets currentId, and playProgram and getView call equals on it. A type 1
 * program is played by fetching its URLs on a PlayUrlsDownloadThread whose answer arrives through
 * PlayBackHandler, and a type 2 program by playing the channel directly. Choosing a row that is
 * already playing only returns PlayBackActivity to live mode. getView marks the playing row with
 * scrap_select using the same test and greys out type 3 rows.
 */
package com.ixlavik.live.tvplayback.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.R;
import com.ixlavik.live.model.ProgramInfo;
import com.ixlavik.live.tvplayback.activity.PlayBackActivity;
import com.ixlavik.live.tvplayback.logic.ChannelManager;
import com.ixlavik.live.tvplayback.logic.PlaybackState;
import com.ixlavik.live.tvplayback.request.PlayUrlsDownloadThread;

import java.util.ArrayList;
import java.util.List;

public final class PlayBackProgramAdapter extends BaseAdapter
{
    /**
     * Created in the constructor, so the adapter must be built on a thread with a looper.
     */
    private final Handler handler;
    private LayoutInflater inflater;
    private ArrayList<ProgramInfo> programs = new ArrayList<ProgramInfo>();
    /**
     * Package-visible so PlayBackHandler can publish it to ChannelManager once the URLs arrive.
     */
    ProgramInfo selectedProgram;
    String currentId;
    /**
     * Receives an empty message whenever PlayBackHandler gets code 0.
     */
    Handler callback;
    Context context;

    public PlayBackProgramAdapter(Context context, Handler callback)
    {
        this.handler = new PlayBackHandler(this);
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public final void playProgram(int position)
    {
        Log.d("hu", "playProgram arg2 = " + position + "; id = " + this.currentId);

        // An empty list or a position past the end does nothing.
        if ((this.programs == null) || (this.programs.size() <= position))
        {
            return;
        }
        ProgramInfo program = this.programs.get(position);
        // Already playing as type 1 means the same channel in PlaybackState, source index 1, and
        // the same start time as ChannelManager's listener, which must then be non-null; such a
        // call returns without the toast.
        if ((this.currentId.equals(PlaybackState.getInstance().getUrl())) && (PlaybackState.getInstance().getSourceIndex() == 1) && (program.getStartTime().equals(ChannelManager.getInstance().getListener().getStartTime())) && (program.getProgramType() == 1))
        {
            if ((this.context instanceof PlayBackActivity))
            {
                ((PlayBackActivity)this.context).showLiveMode();
            }
            return;
        }
        else if ((this.currentId.equals(PlaybackState.getInstance().getUrl())) && (PlaybackState.getInstance().getSourceIndex() == 0) && (program.getProgramType() == 2))
        {
            if ((this.context instanceof PlayBackActivity))
            {
                ((PlayBackActivity)this.context).showLiveMode();
            }
            return;
        }

        else if (program.getProgramType() == 1)
        {
            this.selectedProgram = program;
            // PlaybackState is not touched here; PlayBackHandler updates it and refreshes the list
            // when the URLs arrive.
            new PlayUrlsDownloadThread(this.handler, program).start();
        }
        else
        {
            if (program.getProgramType() == 2)
            {
                // Unlike type 1, the state changes at once, but nothing here refreshes the list.
                PlaybackState.getInstance().setUrl(this.currentId);
                ChannelManager.getInstance().setListener(program);
                PlayBackActivity.instance.playChannel(this.currentId);
            }
            else
            {
                Log.d("hu", "can not play");
            }
        }
        // The static flag limits the toast to one showing until other code sets it again; it is
        // also reached for programs that cannot play.
        if (LiveTvApplication.enabled)
        {
            LiveTvApplication.enabled = false;
        Toast.makeText(this.context, this.context.getText(R.string.switch_source_notify), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null or empty list empties the adapter; either way the view is refreshed.
     */
    public final void setPrograms(List<ProgramInfo> programs, String channelId)
    {
        this.currentId = channelId;
        this.programs.clear();
        if ((programs != null) && (programs.size() > 0))
            this.programs.addAll(programs);
        notifyDataSetChanged();
    }

    public final int getCount()
    {
        if (this.programs == null)
            return 0;
        else
            return this.programs.size();
    }

    public final Object getItem(int index)
    {
        return this.programs.get(index);
    }

    public final long getItemId(int id)
    {
        return id;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ProgramViewHolder holder;
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.program_layout, null);

            holder = new ProgramViewHolder();
            holder.titleView = ((TextView)convertView.findViewById(R.id.textView1));
            holder.timeView = ((TextView)convertView.findViewById(R.id.textView2));
            holder.statusView = ((TextView)convertView.findViewById(R.id.textView3));
            holder.iconView = ((ImageView)convertView.findViewById(R.id.imageView1));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ProgramViewHolder)convertView.getTag();
        }
        if ((this.programs != null) && (this.programs.size() > position))
        {
            ProgramInfo program = (ProgramInfo)this.programs.get(position);

            //主标题
            holder.titleView.setText(program.getTime());
            //副标题
            holder.timeView.setText(program.getProgram());
            //提示
            if (program.getProgramType() == 1)
                holder.statusView.setText(R.string.live_text);
            else
            {
                if (program.getProgramType() == 2)
                    holder.statusView.setText(R.string.program_start);
                else
                {
                    // Types other than 1 and 2 get no status text and never pass the marker test
                    // below.
                    holder.statusView.setText("");
                    holder.iconView.setImageDrawable(null);
                }
            }
            if (this.currentId.equals(PlaybackState.getInstance().getUrl()))
            {
                // With source index 1, only the type 1 row whose start time equals the listener's
                // is marked; with source index 0, every type 2 row of this channel is marked.
                if (((PlaybackState.getInstance().getSourceIndex() == 1) && (program.getStartTime().equals(ChannelManager.getInstance().getListener().getStartTime())) && (program.getProgramType() == 1)) || ((PlaybackState.getInstance().getSourceIndex() == 0) && (program.getProgramType() == 2)))
                    holder.iconView.setImageResource(R.drawable.scrap_select);
                else
                    holder.iconView.setImageDrawable(null);
            }
            else
            {
                holder.iconView.setImageDrawable(null);
            }

            // Colours are set on every bind so recycled rows do not keep the grey of a type 3
            // program.
            if (program.getProgramType() == 3)
            {
                holder.titleView.setTextColor(Color.GRAY);
                holder.timeView.setTextColor(Color.GRAY);
            }
            else
            {
                holder.titleView.setTextColor(Color.WHITE);
                holder.timeView.setTextColor(Color.WHITE);
            }
        }
        return convertView;
    }
}
