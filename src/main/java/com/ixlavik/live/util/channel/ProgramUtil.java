/*
 * Requests the programme guide for one channel and date and works out which programme is on air
 * and how far it has run. loadProgram hands the work to ProgramByIdTask, which calls
 * updateServerTime and then fetchEpg. fetchEpg reads the serverTime field, so the time must be set
 * first. serverDate and serverTime are shared between those steps, and results leave only through
 * the DataListener callback.
 */
package com.ixlavik.live.util.channel;

import android.util.Log;

import com.ixlavik.live.model.ChannelProgram;
import com.ixlavik.live.model.ProgramInfo;
import com.ixlavik.live.tvplayback.parser.ProgramListHandler;
import com.ixlavik.live.tvplayback.parser.XmlParser;
import com.ixlavik.live.util.callback.DataListener;
import com.ixlavik.live.util.callback.ThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public final class ProgramUtil {
    /**
     * Receives onDataLoaded or onDataError from ProgramByIdTask, on the pool thread rather than
     * the caller's.
     */
    DataListener callback;
    /**
     * Date in the form yyyy-MM-dd, sent as the date parameter of the guide request; empty until a
     * load runs.
     */
    String serverDate;
    /**
     * Time in the form HH:mm, compared in minutes with programme start times to compute progress.
     */
    String serverTime;

    public ProgramUtil(DataListener caler) {
        serverDate = "";
        serverTime = "";
        callback = caler;
    }

    /**
     * Asks the server for its current time and, if the reply splits into exactly two parts at
     * spaces, stores them as serverDate and serverTime on the given instance. Any other reply,
     * status or exception leaves both fields as they were, which for ProgramByIdTask means the
     * device clock values.
     */
    static void updateServerTime(ProgramUtil programUtil) {
        InputStream inputStream = null;
        URL url;
        String date;
        HttpURLConnection http;
        try {
            url = new URL("http://epg-server.example:8081/TVBackServer/getServerTime.do");
            http = (HttpURLConnection) url.openConnection();
            http.setDoInput(true);
            http.setDoOutput(false);
            http.setConnectTimeout(5000);
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = http.getInputStream();
                date = readStream(inputStream, "utf-8");
                // Cutting at 16 characters keeps a yyyy-MM-dd HH:mm prefix, so a reply carrying
                // seconds, such as yyyy-MM-dd HH:mm:ss, still yields an HH:mm part. Without the
                // cut the seconds would stay in serverTime, and toMinutes would read it as 0.
                if (date.length() > 16) {
                    date = date.substring(0, 16);
                }
                if (date.contains(" ")) {
                    String[] dates = date.split(" ");
                    if (dates.length == 2) {
                        programUtil.serverDate = dates[0];
                        programUtil.serverTime = dates[1];
                    }
                }
                Log.d("ProgramUtil", "getServerTime sucess: serverDate = " + programUtil.serverDate + ", serverTime = " + programUtil.serverTime);
            } else {
                Log.d("ProgramUtil", "getServerTime no http_ok ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProgramUtil", "getServerTime failed,Exception:" + e.toString());
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a ChannelProgram for tvId on tDate from the parsed guide list, or returns null when
     * the status is not 200 or any step throws. On success programList and channelId are set,
     * while the current and next programme fields and progress are set only when an entry of type
     * 2 is found.
     */
    ChannelProgram fetchEpg(String tvId, String tDate) {
        URL url;
        InputStream inputStream = null;
        ChannelProgram channelProgram = null;
        try {
            channelProgram = new ChannelProgram();
            url = new URL(String.format("http://epg-server.example:8081/TVBackServer/getepg.do?tvid=%s&date=%s", tvId, tDate));
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setRequestProperty("Charset", "UTF-8");
            http.setDoInput(true);
            http.setDoOutput(false);
            http.setConnectTimeout(10000);
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = http.getInputStream();
                ProgramListHandler programListHandler = new ProgramListHandler();
                XmlParser.parse(inputStream, programListHandler);
                List<ProgramInfo> infos = programListHandler.getPrograms();
                channelProgram.programList = infos;
                channelProgram.channelId = tvId;
                if(infos != null) {
                    for (int i = 0; i < infos.size(); i++) {

                        // Type 2 marks the programme on air, and the next entry's start time is
                        // its end time. If the current entry is last, the end time, the next
                        // programme and the progress stay empty.
                        if (infos.get(i).getProgramType() == 2) {
                            int serverMiunte = toMinutes(serverTime);
                            channelProgram.curProgram = infos.get(i).getProgram();
                            channelProgram.curProgramBeginTime = infos.get(i).getTime();
                            if (i + 1 == infos.size()) {
                                break;
                            }
                            channelProgram.curProgramEndTime = infos.get(i + 1).getTime();
                            channelProgram.nextProgram = infos.get(i + 1).getProgram();

                            // percentage of the current programme already shown
                            int curPrgBeginTime = toMinutes(infos.get(i).getTime());
                            int curPrgEndTime = toMinutes(infos.get(i + 1).getTime());
                            // Minutes elapsed over the programme's length, times 100 and truncated
                            // by integer division: at a server time of 20:30, a slot from 20:00
                            // (1200) to 21:00 (1260) gives (1230 - 1200) * 100 / 60 = 50.
                            int result = ((serverMiunte - curPrgBeginTime) * 100) / (curPrgEndTime - curPrgBeginTime);
                            Log.d("ProgramUtil", "calcProgress----------->result=" + result);
                            channelProgram.progress = result;
                            break;
                        }
                    }
                }
            } else {
                channelProgram = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            channelProgram = null;
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channelProgram;
    }

    /**
     * Reads the whole stream in 1024-byte chunks into memory and decodes it with the given
     * charset; it closes the stream itself and returns null if a read fails.
     */
    private static String readStream(InputStream is, String charset) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        String res = null;
        try {
            while (true) {
                len = is.read(buffer);
                if(len == -1) {
                    break;
                }
                bos.write(buffer, 0, len);
            }
            byte[] data = bos.toByteArray();
            res = new String(data, charset);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Converts an H:mm or HH:mm string to minutes after midnight, for example 20:30 to 20 * 60 +
     * 30 = 1230. Null input, a missing colon, more than one colon or non-numeric parts all give 0.
     */
    private static int toMinutes(String tTime) {
        int result = 0;
        if (tTime != null && tTime.contains(":")) {
            String[] curProgTime = tTime.split(":");
            if (curProgTime.length == 2) {
                try {
                    int hours = Integer.parseInt(curProgTime[0]);
                    result = Integer.parseInt(curProgTime[1]) + hours * 60;
                } catch (Exception e) {
                    Log.e("ProgramUtil", e.toString());
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns at once; the guide for cId arrives later through the callback.
     */
    public final void loadProgram(String cId) {
        Log.d("ProgramUtil", "getProgramById---->cId" + cId);
        ThreadPoolManager.getInstance().execute(new ProgramByIdTask(this, cId));
    }
}
