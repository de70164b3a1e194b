/*
 * Fetches the channel type XML on a worker thread and saves its types through ChannelDao only when
 * the server's stamp differs from the stored one. The parsed ChannelGroup's groupId serves as that
 * stamp and is compared with ChannelDao.getUpdateTime(). Results go to the owner's typeCallback:
 * state 0 when nothing changed, onProgressComplete after a save, and state 1 for an empty list, a
 * failed request or any exception.
 */
package com.ixlavik.live.util.channel;

import android.util.Log;

import com.ixlavik.live.model.ChannelGroup;
import com.ixlavik.live.tvplayback.parser.ChannelTypeHandler;
import com.ixlavik.live.tvplayback.parser.XmlParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ChannelTypeTask implements Runnable {
    final ChannelUtil owner;

    ChannelTypeTask(ChannelUtil channelUtil) {
        owner = channelUtil;
    }

    @Override
    public final void run() {
        InputStream inputStream = null;
        URL url;
        String str;
        try {
            url = new URL("http://epg-server.example:8081/TVBackServer/getchanneltype.do");
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setDoInput(true);
            http.setDoOutput(false);
            http.setConnectTimeout(10000);
            // A non-200 status reports state 1.
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = http.getInputStream();
                ChannelTypeHandler channelTypeHandler = new ChannelTypeHandler();
                XmlParser.parse(inputStream, channelTypeHandler);
                ChannelGroup channel = channelTypeHandler.getResult();
                str = ChannelDao.getUpdateTime();
                // Equal stamps mean the local types are current, so nothing is written and state 0
                // is sent.
                if (str.equals(channel.groupId)) {
                    Log.w("ChannelUtil", "no need update,lastUpdTime = " + channel.groupId);
                    owner.typeCallback.sendStateBroadcast(0);
                } else {
                    Log.i("ChannelUtil", "save upd time:" + channel.groupId);
                    // The new stamp is stored before the list is checked, so it is kept even when
                    // the list turns out empty and state 1 is sent.
                    ChannelDao.setUpdateTimeTemp(channel.groupId);
                    if (channel.channels.size() > 0) {
                        ChannelDao.insertChannelTypes(channel.channels);
                        owner.typeCallback.onProgressComplete();
                    } else {
                        owner.typeCallback.sendStateBroadcast(1);
                    }
                }
            } else {
                owner.typeCallback.sendStateBroadcast(1);
            }
        } catch (Exception e) {
            Log.e("ChannelUtil", "get channel type exception: " + e.toString());
            e.printStackTrace();
            owner.typeCallback.sendStateBroadcast(1);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                owner.typeCallback.sendStateBroadcast(1);
            }
        }
    }
}
