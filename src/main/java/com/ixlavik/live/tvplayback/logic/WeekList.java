/*
 * Fetches the server's clock over HTTP and turns it into a seven-day window of timestamps with
 * weekday labels. fetchServerTime reads the response through readStream, keeps its first 16
 * characters and parses them with parseTime, returning 0 on any failure. It does not store the
 * result; a caller passes it to setServerTime, and refreshWeek must then run before getDates and
 * getWeekLabels reflect it.
 */
package com.ixlavik.live.tvplayback.logic;

import android.util.Log;

import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class WeekList {
    public static WeekList instance;
    private static String logTag = "LogicWeekList";
    private String[] weekLabels;
    private List dates = new ArrayList();
    private long serverTime = 0;
    private long dayMillis = 86400000;
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Parses the "yyyy-MM-dd HH:mm" pattern in the device's default time zone and returns epoch
     * milliseconds, or 0 when the text does not match.
     */
    private static long parseTime(String timeString) {
        long timeLong;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            timeLong = formatter.parse(timeString).getTime();
            System.out.println(timeLong);
        } catch (ParseException e) {
            e.printStackTrace();
            timeLong = 0;
        }
        return timeLong;
    }

    public static WeekList getInstance() {
        if (instance == null) {
            instance = new WeekList();
        }
        return instance;
    }

    /**
     * Collects the whole stream in 1024-byte chunks before decoding, so multibyte characters split
     * across chunks still decode correctly. Returns null on a read error and closes both streams
     * either way.
     */
    private static String readStream(InputStream inputStream, String charsetName) {
        String result;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            byte[] data = outputStream.toByteArray();
            result = new String(data, charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                outputStream.close();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static long fetchServerTime() {
        long lTemp = 0;
        InputStream inputStream = null;
        try {
            URL url = new URL("http://tvback.example:8081/TVBackServer/getServerTime.do");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setConnectTimeout(5000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                String responseStr = readStream(inputStream, "utf-8");
                // Sixteen characters is exactly the length of the parsed pattern, so any trailing
                // characters are dropped before parsing.
                if (responseStr.length() > 16) {
                    responseStr = responseStr.substring(0, 16);
                }
                if (responseStr != null) {
                    lTemp = parseTime(responseStr);
                }
                Log.d(logTag, "getServerTime sucess:  serverTime = " + lTemp);
            } else {
                Log.d(logTag, "getServerTime no http_ok ");
                lTemp = 0;
                inputStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "getServerTime failed,Exception:" + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lTemp;
    }

    public final void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public final List getDates() {
        return this.dates;
    }

    public final String[] getWeekLabels() {
        return this.weekLabels;
    }

    /**
     * Builds seven timestamps at whole-day offsets from -3 to +3, so the server day sits at index
     * 3; with serverTime 0 the first entry is -259200000. The list is cleared first, and getDates
     * returns this same list.
     */
    public final void refreshWeek() {
        this.dates.clear();
        for (int i = -3; i < 4; i++) {
            this.dates.add(Long.valueOf(this.serverTime + (i * this.dayMillis)));
        }
        this.weekLabels = LiveTvApplication.getInstance().getResources().getStringArray(R.array.weekDays);
        Log.d("wu", "333333333333333333 ");
    }
}
