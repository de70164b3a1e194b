/*
 * Background thread that fetches one channel's program guide for one date over an HTTP GET. It
 * parses the XML reply with ProgramListHandler and posts the list to the given handler as message
 * 4117, with the caller's position in arg1. A network, URL or parse failure inside run is logged,
 * and a message is still posted carrying an empty list.
 */
package com.ixlavik.live.tvplayback.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixlavik.live.model.ProgramInfo;
import com.ixlavik.live.tvplayback.parser.ProgramListHandler;
import com.ixlavik.live.tvplayback.parser.XmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取epg信息
 */
public final class EpgDownloadThread extends Thread {
    private String epgUrl;
    private Handler handler = null;
    private String tvId;
    private String date;
    /**
     * Echoed back in arg1 so the receiver can match the reply to the row that asked for it.
     */
    private int position;
    
    public EpgDownloadThread(Handler handler, String tvId, String date, int position) {
        this.handler = handler;
        this.tvId = tvId;
        this.date = date;
        this.position = position;
    }

    /**
     * Returns null instead of throwing when opening or reading the connection fails.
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

    @Override
    public final void run() {
        epgUrl = "http://media.example:8081/TVBackServer/getepg.do?tvid=%s&date=%s";
        List<ProgramInfo> epgList = new ArrayList<ProgramInfo>();

        try {
            // tvId and date are substituted into the query string exactly as given.
            URL url = new URL(String.format(epgUrl,tvId,date));
            
            Log.d("dev", "ll = " + url);
            ProgramListHandler programListHandler = new ProgramListHandler();
            XmlParser.parse(EpgDownloadThread.openStream(url), programListHandler);
            // If the parser yields null, the empty list created above is kept, so obj is never
            // null.
            if (programListHandler.getPrograms() != null) {
                epgList = programListHandler.getPrograms();
            }
            Log.d("dev", "epgList = " + epgList);
            
        } catch (Exception e) {
            Log.d("dev", "" + e.getMessage());
        }
        // Sent outside the try, so a reply is posted after both success and a caught failure.
        Message msg = new Message();
        msg.what = 4117;
        msg.arg1 = position;
        msg.obj = epgList;
        handler.sendMessage(msg);
    }

}
