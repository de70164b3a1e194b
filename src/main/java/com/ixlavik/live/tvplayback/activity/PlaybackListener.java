/*
 * Receives the activity's MediaPlayer callbacks and turns them into activity updates. Completion
 * advances the shared static channelIndex through the playlist. When the source index is not 0, it
 * also moves the progress bar. Errors either clear a remembered error for the current URL or go to
 * dealWithError. Buffering start and end show or hide the message. Preparation dismisses the
 * failure dialog, records the last channel and starts playback. A finished seek re-posts a control
 * message while continueFlag is set, with the code chosen by directionFlag.
 */
package com.ixlavik.live.tvplayback.activity;

import android.media.MediaPlayer;
import android.util.Log;

import com.ixlavik.live.tvplayback.logic.ChannelManager;
import com.ixlavik.live.tvplayback.logic.LiveControl;
import com.ixlavik.live.tvplayback.logic.PlaybackState;

final class PlaybackListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {
    final PlayBackActivity activity;

    PlaybackListener(PlayBackActivity playbackActivity) {
        activity = playbackActivity;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("dev", "onBufferingUpdate " + mp + ";percent = " + percent);
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        Log.d("dev", "onCompletion ");
        int maxIndex = activity.playlist.size();
        // Advances only while a next item exists. With 4 items, index 3 is the last one, so
        // completion at 3 disables the seek buttons instead of loading anything.
        if (PlayBackActivity.channelIndex < maxIndex - 1) {
            PlayBackActivity.channelIndex++;
            activity.videoView.setVideoPath(activity.playlist.get(PlayBackActivity.channelIndex).getUrl());

            if (PlaybackState.getInstance().getSourceIndex() != 0) {
                Log.d("debug", "play mode ===============playback=");
                // Multiplies before dividing so integer division does not truncate to 0. For index
                // 2 of 4 items, 2*100/4 = 50.
                int progress = PlayBackActivity.channelIndex * 100 / activity.playlist.size();
                activity.playbackControl.setProgress(progress);
            }
        } else {
            Log.d("debug", "onCompletion========playback=");
            activity.playbackControl.disableSeekButtons();
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("time", "onError = " + what);

        Log.d("dealwithError", "dealwithError onError 2222= " + what);
        final String currentUrl = LiveControl.getInstance().currentUrl();
        // An error already shown for this same URL is consumed once. Both fields are reset, so the
        // next error on that URL goes to dealWithError again.
        if (currentUrl != null
                && activity.programListener.errorUrl != null
                && activity.programListener.errorUrl.equals(currentUrl)
                && activity.programListener.errorShown) {
            Log.d("dealwithError", "ErrorIsHaveShow  is true");
            activity.programListener.errorUrl = null;
            activity.programListener.errorShown = false;
        } else {
            activity.dealWithError();
        }
        // VideoView takes the error as handled either way, so no onCompletion follows it.
        return false;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.d("dev", "onInfo mp = " + mp + "; what = " + what);
        // 701 and 702 are MediaPlayer's buffering start and buffering end info codes.
        if (what == 701) {
            activity.showMessage("");
        } else if (what == 702) {
            activity.hideMessage();
        }
        return false;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        Log.d("dev", "onPrepared ");
        if (activity.playFailedDialog != null) {
            activity.playFailedDialog.dismiss();
        }

        activity.hideMessage();
        // The channel is recorded as last played only once its stream has prepared, before start
        // is called.
        ChannelManager.updateLastChannel(LiveControl.getCurrentChannel());
        activity.videoView.start();
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        Log.d("dev", "totol==onSeekComplete mp = " + mp);
        if (activity.continueFlag) {
            // Each completed seek posts another step while continueFlag stays set, which gives a
            // repeated seek. directionFlag true posts 4118 and false posts 4119.
            if (activity.directionFlag) {
                Log.d("dev", "totolisBack==onSeekComplete mp = " + activity.continueFlag + " isBack==" + activity.directionFlag + " ; mp = " + mp.getCurrentPosition());
                activity.controlHandler.sendEmptyMessage(4118);
            } else {
                Log.d("dev", "totolisFroward==onSeekComplete mp = " + activity.continueFlag + " isBack==" + activity.directionFlag);
                activity.controlHandler.sendEmptyMessage(4119);
            }
        }
    }
}
