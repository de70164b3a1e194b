/*
 * Downloads the channel list over HTTP on a worker thread, parses the XML with a
 * ChannelListHandler and writes the channels through ChannelDao. The outcome goes to the owning
 * ChannelUtil's channelCallback: onStateStart only when a non-empty list was parsed and the insert
 * reported success, and onStateStop for every other outcome, including exceptions.
 */
package com.ixlavik.live.util.channel;

import com.ixlavik.live.tvplayback.parser.ChannelListHandler;
import com.ixlavik.live.tvplayback.parser.XmlParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

final class ChannelListTask implements Runnable {
    final ChannelUtil owner;

    ChannelListTask(ChannelUtil channelUtil) {
        owner = channelUtil;
    }

    @Override
    public final void run() {
        InputStream inputStream = null;
        URL url;
        try {
            url = new URL("http://epg-server.example:8081/TVBackServer/getchannel.do");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setConnectTimeout(10000);
            // Stays false for a non-200 status, a null or empty list, or a failed insert, and each
            // of these ends in onStateStop.
            boolean ok = false;
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getInputStream();
                ChannelListHandler handler = new ChannelListHandler();
                XmlParser.parse(inputStream, handler);
                List channels = handler.getChannels();
                if (channels != null && channels.size() > 0) {
                    ok = ChannelDao.insertChannels(channels);
                }
            }
            if (ok) {
                owner.channelCallback.onStateStart();
            } else {
                owner.channelCallback.onStateStop();
            }
        } catch (Exception e) {
            owner.channelCallback.onStateStop();
            e.printStackTrace();
        } finally {
            // The stream is opened only after a 200 status, so it may still be null here; a
            // failure to close is only logged.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
