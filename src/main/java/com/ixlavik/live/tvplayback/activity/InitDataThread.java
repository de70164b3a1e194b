/*
 * Background thread that picks the channel to play at startup, once the channel list has been
 * reloaded. An explicit channel id from a live-TV intent wins. Otherwise the channel is found by a
 * play URL, taken from the intent or from the last channel of a requested category. Otherwise the
 * remembered last channel is used. Only when PlaybackState still has no url does the first channel
 * of the full list apply. The chosen id goes into PlaybackState, and the activity's handler then
 * gets messages 12 and 10. With no channels, nothing is set and nothing is posted.
 */
package com.ixlavik.live.tvplayback.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.live.activity.PlayVideoActivity;
import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.tvplayback.logic.ChannelManager;
import com.ixlavik.live.tvplayback.logic.PlaybackState;
import com.ixlavik.live.util.channel.ChannelDao;

final class InitDataThread extends Thread {
    final PlayBackActivity activity;

    InitDataThread(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
    }

    @Override
    public final void run() {
        ChannelManager.getInstance().reloadChannels();
        // This size bounds the remembered-channel check below and guarantees the later get(0) has
        // an element.
        int size = ChannelManager.getInstance().resetToAllChannels().size();

        PlayVideoActivity.log("initData---->size=" + size);
        if (size > 0) {
            String mUri = null;
            String channelId = null;
            Intent intent = activity.getIntent();
            String action = intent.getAction();
            if (action != null) {
                if (action
                        .equals("com.ixlavik.live.livetv_action")) {
                    mUri = intent
                            .getStringExtra("playUrl");
                    // A missing channelId extra defaults to -1 and becomes the string "-1". The
                    // override at the end skips that value, so a live-TV intent without an id is
                    // resolved by its playUrl alone.
                    channelId = "" + intent.getIntExtra("channelId", -1);
                } else if (action
                        .equals("com.ixlavik.channel_type_action")) {
                    // typeId defaults to 0 when missing. The same category number chooses both the
                    // last channel looked up here and the category used for the fallback below.
                    int channelType = intent.getIntExtra("typeId", 0);

                    int lastChannelId = ChannelDao
                            .getLastChannelId(channelType);
                    mUri = ChannelDao.getChannelPlayUrl(lastChannelId);
                    // Falls back to the first channel of that category when the last one has no
                    // URL, if the category has channels.
                    if (TextUtils.isEmpty(mUri) && !ChannelManager.getInstance()
                            .getChannelsByCategory(channelType).isEmpty()) {
                        ChannelInfo channel = (ChannelInfo) ChannelManager
                                .getInstance().getChannelsByCategory(
                                        channelType).get(0);
                        mUri = channel.playUrl;
                    }
                }
                PlayVideoActivity.log("initData------>mUri111 = " + mUri);
            }
            // If a URL was obtained but no channel matches it, PlaybackState's url keeps its
            // earlier value. The remembered channel is consulted only when no URL was obtained at
            // all.
            if (mUri != null) {
                PlayVideoActivity.log("initData---->mUri222=" + mUri);
                ChannelInfo channel = ChannelDao.getChannelByPlayUrl(mUri);
                if (channel != null) {
                    PlaybackState.getInstance().setUrl(
                            channel.channelId);
                }
            } else {
                // 记忆频道
                int lastChannelId = ChannelDao.getLastChannelId(0);
                PlayVideoActivity.log("initData---->channelId333="
                        + lastChannelId);
                // The remembered channel counts only when it lies in 1..channel count.
                if (lastChannelId > 0 && lastChannelId <= size) {
                    PlaybackState.getInstance().setUrl(String.valueOf(lastChannelId));
                }
            }
            PlayVideoActivity.log("initData---->hhhhhhhhhh = "
                    + PlaybackState.getInstance().getUrl());

            // Reached with no usable choice. The list is non-empty here because size > 0.
            if (PlaybackState.getInstance().getUrl() == null
                    || PlaybackState.getInstance().getUrl().equals("")) {
                PlayVideoActivity
                        .log("initData---->444LogicChannel.getInstance().getChannelList().get(0)----");
                PlaybackState.getInstance().setUrl(
                        ((ChannelInfo) ChannelManager.getInstance().resetToAllChannels()
                                .get(0)).channelId);
            }
            // The intent's explicit id overrides every choice above, including a channel that was
            // found by URL.
            if (channelId != null && !channelId.equals("-1")) {
                PlaybackState.getInstance().setUrl(channelId);
            }
            Log.e("initData  ", "CurPlayChannelID5555======="+ PlaybackState.getInstance().getUrl());
            // Message 12 is queued first, with zero delay, and message 10 right after it, both on
            // the same handler.
            activity.messageHandler.sendEmptyMessageDelayed(12, 0);
            activity.messageHandler.sendEmptyMessage(10);
        }
    }
}
