/*
 * Loads one channel's programme guide on a pool thread and hands the result to the owning
 * ProgramUtil's callback. It first fills serverDate and serverTime from the device clock, then
 * lets updateServerTime overwrite them with the server's values, so the local values remain if
 * that request fails. Without a network connection it skips every request, and it reports
 * onDataError with the channel id whenever no ChannelProgram comes back.
 */
package com.ixlavik.live.util.channel;

import android.util.Log;

import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.model.ChannelProgram;
import com.ixlavik.live.util.callback.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ProgramByIdTask implements Runnable {
    final String programId;
    final ProgramUtil owner;

    ProgramByIdTask(ProgramUtil programUtil, String pId) {
        owner = programUtil;
        programId = pId;
    }

    @Override
    public final void run() {
        ChannelProgram result = null;
        if (NetworkUtil.isNetworkConnected(LiveTvApplication.getInstance())) {
            owner.serverDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            owner.serverTime = new SimpleDateFormat("HH:mm").format(new Date());
            ProgramUtil.updateServerTime(owner);
            result = owner.fetchEpg(programId, owner.serverDate);
        } else {
            Log.d("ProgramUtil", "getProgramById---->no network ");
        }
        if (result != null) {
            owner.callback.onDataLoaded(result);
        } else {
            owner.callback.onDataError(programId);
        }
    }
}
