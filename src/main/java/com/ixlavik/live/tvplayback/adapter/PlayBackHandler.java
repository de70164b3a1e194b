/*
 * Delivers results for PlayBackProgramAdapter on the looper of the thread that built the adapter.
 * Message 1 carries a URL list in obj: it records the channel id, the selected program and source
 * index 1 in the shared playback state, hands the URLs to PlayBackActivity, and refreshes the list
 * so the playing marker moves. Message 0 forwards an empty message to the adapter's callback;
 * other codes are ignored.
 */
package com.ixlavik.live.tvplayback.adapter;

import android.os.Handler;
import android.os.Message;

import com.ixlavik.live.tvplayback.activity.PlayBackActivity;
import com.ixlavik.live.tvplayback.logic.PlaybackState;
import com.ixlavik.live.tvplayback.logic.ChannelManager;

import java.util.List;

final class PlayBackHandler extends Handler
{
    final PlayBackProgramAdapter adapter;

    PlayBackHandler(PlayBackProgramAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                List urls = (List)msg.obj;
                PlaybackState.getInstance().setUrl(this.adapter.currentId);
                ChannelManager.getInstance().setListener(this.adapter.selectedProgram);
                PlaybackState.getInstance().setSourceIndex(1);
                PlayBackActivity.instance.setPlaylist(this.adapter.currentId, urls);
                this.adapter.notifyDataSetChanged();
                super.handleMessage(msg);
                break;
            case 0:
                this.adapter.callback.sendMessage(Message.obtain());
                break;
        }
    }
}
