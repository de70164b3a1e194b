/*
 * Background thread that downloads a program's playback descriptor from its playback URL and reads
 * it as UTF-8 JSON. Each element of video.chapters becomes a PlaybackInfo with that chapter's url
 * and duration plus the shared video.totalLength. Results reach the handler as what 1 with the
 * list in obj, or what 0 on failure. run only calls fetchChapters and ignores its boolean result.
 */
package com.ixlavik.live.tvplayback.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixlavik.live.model.PlaybackInfo;
import com.ixlavik.live.model.ProgramInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayUrlsDownloadThread extends Thread {
    private static String logTag = "PlayBackUrlsDownload";
    private Handler handler = null;
    private ProgramInfo urlSource = null;

    public PlayUrlsDownloadThread(Handler handler, ProgramInfo programInfo) {
        this.handler = handler;
        this.urlSource = programInfo;
    }

    /**
     * A null return here is what fetchChapters reports as message 0.
     */
    private static InputStream openStream(URL url) {
        InputStream input = null;
        try {
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            input = connection.getInputStream();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return input;
    }

    /**
     * Outcomes: a null source returns false without a message. A null stream, a JSON error, a
     * malformed URL or an IOException posts 0. Success posts 1, even when there are no chapters.
     */
    private boolean fetchChapters() {
        boolean result = false;
        if (urlSource != null) {

            URL m;
            List<PlaybackInfo> playbackInfos = null;
            Message msg = null;

            try {
                // Created before the URL is parsed, so the success message always carries a list,
                // possibly empty.
                playbackInfos = new ArrayList<PlaybackInfo>();

                m = new URL(urlSource.getPlaybackUrl());
                InputStream inputStream = PlayUrlsDownloadThread.openStream(m);
                InputStreamReader inputStreamReader = null;
                try {
                    if (inputStream != null) {
                        inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                    } else {
                        Log.e(logTag, "is == null");
                        msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                        return false;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Lines are joined without their breaks. JSON treats line breaks between tokens as
                // whitespace, so parsing is unaffected.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String json = sb.toString();
                Log.d("dev", json);

                try {
                    JSONObject video = null;
                    JSONObject jsonObject = new JSONObject(json);
                    video = jsonObject.getJSONObject("video");
                    // Read once and copied into every chapter, so all entries report the same
                    // total length.
                    String totalTime = video.getString("totalLength");

                    JSONArray chapters = video.getJSONArray("chapters");

                    int length = chapters != null ? chapters.length() : 0;

                    // Example: totalLength "30" with chapters
                    // [{url:a,duration:10},{url:b,duration:20}] gives two entries, a/10/30 and
                    // b/20/30, in array order.
                    for (int i = 0; i < length; i++) {
                        PlaybackInfo playbackInfo = new PlaybackInfo();

                        JSONObject personJson = (JSONObject)chapters.get(i);
                        String playbackUrl_fileName = personJson.getString("url");
                        String duration = personJson.getString("duration");
                        playbackInfo.setUrl(playbackUrl_fileName);
                        playbackInfo.setTime(duration);
                        playbackInfo.setTotalTime(totalTime);

                        playbackInfos.add(playbackInfo);
                        Log.d("dev", playbackInfo.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("dev", "===ack=======333333333===========" + e.toString());
                    msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    return false;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
                return false;
            }
            // Posted only after every chapter is parsed, so the handler never receives a partial
            // list.
            msg = new Message();
            msg.what = 1;
            msg.obj = playbackInfos;
            handler.sendMessage(msg);
            result = true;
        }

        return result;
    }

    @Override
    public final void run() {
        this.fetchChapters();
    }
}
