/*
 * Carries out seeks in a replay programme made of consecutive playlist segments, with the current
 * segment tracked by the static PlayBackActivity.channelIndex. Message 0 jumps to a percentage of
 * the programme. Messages 1 and 2 step back or forward by stopLoadTimeout milliseconds, crossing
 * into the previous or next segment at an edge. Messages 4118 and 4119 forward codes 1 and 2 to
 * controlHandler. Every message first cancels pending progress ticks, shifts lastTimestamp by the
 * distance moved so ProgressHandler's percentage follows, and ends by posting a fresh tick.
 */
package com.ixlavik.live.tvplayback.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ixlavik.live.R;
import com.ixlavik.live.model.PlaybackInfo;

final class SeekHandler extends Handler {
    final PlayBackActivity activity;
    SeekHandler(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.activity.progressHandler.removeMessages(0);
        // With an empty playlist or an index past its end, nothing runs, and no new tick is posted
        // either.
        if (this.activity.playlist.size() != 0 && PlayBackActivity.channelIndex < this.activity.playlist.size()) {
            PlaybackInfo pi = (PlaybackInfo) this.activity.playlist.get(PlayBackActivity.channelIndex);
            int totalTime = 0;
            if (pi.getTotalTime() != null) {
                // Total and segment times are whole seconds held as strings. A missing total
                // leaves 0, so a percentage jump then targets position 0.
                totalTime = Integer.parseInt(pi.getTotalTime());
            }
            switch (msg.what) {
            case 0: {
                // jump to a percentage of the whole programme, split into segments
                int progress = msg.arg1;
                // Example: totalTime 3600 s and progress 25 give position 900 s. With 600 s
                // segments, index is 1 and offset is 300, so segment 1 is loaded and seeked to
                // 300,000 ms.
                int position = totalTime * progress / 100;
                int time = 0;
                if (pi.getTime() != null) {
                    time = Integer.parseInt(pi.getTime());
                }
                // Without a segment time there is no segment to jump to.
                if (time == 0) {
                    break;
                }
                int index = position / time;
                int offset = position % time;
                if (progress < 100) {
                    this.activity.videoView.setVideoPath(((PlaybackInfo) this.activity.playlist.get(index))
                                    .getUrl());
                    PlayBackActivity.channelIndex = index;
                    // An offset of 0 means the segment is just loaded and plays from its start.
                    if (offset != 0){
                        this.activity.videoView.seekTo((int) (offset * 1000));
                    }
                } else if (progress == 100) {
                    this.activity.videoView.setVideoPath(((PlaybackInfo) this.activity.playlist.get(index - 1))
                                    .getUrl());
                    this.activity.videoView.seekTo((int) ((time - 10) * 1000));
                    PlayBackActivity.channelIndex = index - 1;
                }
                // Elapsed milliseconds become totalTime*progress*10, which ProgressHandler turns
                // back into the same percentage. For 3600 s at 25 that is 900,000 ms, and
                // 900,000*100/1000/3600 = 25.
                this.activity.lastTimestamp = System.currentTimeMillis()
                        - totalTime * progress * 10;
                break;
            }
            case 1: {
                // At the head, only a toast is shown, and the progress tick is re-posted at the
                // bottom.
                if (this.activity.playbackControl.getProgress() <= 0) {
                    Toast.makeText(
                            activity.getApplicationContext(),
                            activity.getApplicationContext().getResources()
                                    .getText(R.string.msg_play_head), 0).show();
                    break;
                }
                // Inside the current segment, the player simply seeks back one step from its
                // current position.
                int backPosition = this.activity.videoView.getCurrentPosition();
                if (backPosition - this.activity.stopLoadTimeout >= 0) {
                    Log.d("pbdebug", "totol progress = "
                            + this.activity.playbackControl.getProgress()
                            + "--- pbProgramUrls.size() = "
                            + this.activity.playlist.size()
                            + "--- curPosition = " + PlayBackActivity.channelIndex
                            + "--- backPosition - mStep = "
                            + (backPosition - this.activity.stopLoadTimeout));
                    this.activity.videoView.seekTo(backPosition
                            - (int) this.activity.stopLoadTimeout);
                } else {
                    // Crossing back loads the previous segment and seeks one step before its end.
                    // For example, a 600 s segment with a 10,000 ms step gives 590,000 ms. A
                    // segment without a time starts at 0, and the first segment is sent to its
                    // start.
                    if (PlayBackActivity.channelIndex > 0) {
                        PlayBackActivity.channelIndex--;
                        this.activity.videoView.setVideoPath(((PlaybackInfo) this.activity.playlist
                                .get(PlayBackActivity.channelIndex)).getUrl());
                        int seekTo = 0;
                        if (((PlaybackInfo) this.activity.playlist.get(PlayBackActivity.channelIndex)).getTime() != null) {
                            seekTo = (Integer.parseInt(((PlaybackInfo) this.activity.playlist.get(
                                                PlayBackActivity.channelIndex)).getTime()))
                                    * 1000 - this.activity.stopLoadTimeout;
                        }
                        this.activity.videoView.seekTo(seekTo);
                        Log.d("pbdebug", "totol progress = "
                                + this.activity.playbackControl.getProgress()
                                + "--- pbProgramUrls.size() = "
                                + this.activity.playlist.size()
                                + "--- curPosition = " + PlayBackActivity.channelIndex
                                + "--- Integer.parseInt(pbProgramUrls.get(curPosition) "
                                + seekTo);
                    } else {
                        Log.d("pbdebug", "totol progress else");
                        this.activity.videoView.seekTo(0);
                    }
                }
                // Moving lastTimestamp one step later lowers the elapsed time ProgressHandler
                // computes by one step.
                this.activity.lastTimestamp += this.activity.stopLoadTimeout;
                break;
            }
            case 2: {
                // At the tail, only a toast is shown, and the progress tick is re-posted at the
                // bottom.
                if (this.activity.playbackControl.getProgress() == 100) {
                    Toast.makeText(
                            activity.getApplicationContext(),
                            activity.getApplicationContext().getResources()
                                    .getText(R.string.msg_play_tail), 0)
                            .show();
                    break;
                }
                int forwordPosition = this.activity.videoView.getCurrentPosition();
                // The step stays within the current segment while the new position does not pass
                // the player's duration.
                if (forwordPosition + this.activity.stopLoadTimeout <= this.activity.videoView
                        .getDuration()) {
                    this.activity.videoView.seekTo(forwordPosition
                            + (int) this.activity.stopLoadTimeout);
                    Log.d("pbdebug", "totol progress = "
                            + this.activity.playbackControl.getProgress()
                            + "--- pbProgramUrls.size() = "
                            + this.activity.playlist.size()
                            + "--- curPosition = " + PlayBackActivity.channelIndex
                            + "--- forwordPosition + mStep = "
                            + (forwordPosition + this.activity.stopLoadTimeout));
                } else {
                    // Crossing forward loads the next segment and seeks one step into it. On the
                    // last segment, the player is sent to its end instead.
                    if (PlayBackActivity.channelIndex < this.activity.playlist.size() - 1) {
                        PlayBackActivity.channelIndex++;
                        this.activity.videoView.setVideoPath(((PlaybackInfo) this.activity.playlist
                                .get(PlayBackActivity.channelIndex)).getUrl());
                        this.activity.videoView.seekTo((int)this.activity.stopLoadTimeout);
                        Log.d("pbdebug", "totol progress = "
                                + this.activity.playbackControl.getProgress()
                                + "--- pbProgramUrls.size() = "
                                + this.activity.playlist.size()
                                + "--- curPosition = " + PlayBackActivity.channelIndex
                                + "--- mStep = " + this.activity.stopLoadTimeout);
                    } else {
                        Log.d("pbdebug", "totol progress else");
                        this.activity.videoView.seekTo((int)this.activity.videoView
                                .getDuration());
                    }
                }
                // Moving lastTimestamp one step earlier raises the computed elapsed time by one
                // step.
                this.activity.lastTimestamp -= this.activity.stopLoadTimeout;
                break;
            }
            case 4118: {
                Message fffMsg = Message.obtain();
                fffMsg.what = 1;
                this.activity.controlHandler.sendMessage(fffMsg);
                Log.d(this.activity.logTag, "jjjjjjjjjjjjjjjjjjjjjjjjjjjjjjj");
                break;
            }
            case 4119: {
                long currentTime = System.currentTimeMillis();
                // 4119 is limited by startTime, the same field ChannelItemClickListener stamps on
                // channel switches. Within 500 ms of it, 4119 is posted to controlHandler again
                // 1500 ms later instead of forwarding code 2, and a forward stamps startTime anew.
                if (currentTime - this.activity.startTime < 500) {
                    this.activity.controlHandler.sendEmptyMessageDelayed(
                            4119, 1500);
                    break;
                }
                Message fffMsg = Message.obtain();
                fffMsg.what = 2;
                this.activity.controlHandler.sendMessage(fffMsg);
                this.activity.startTime = System.currentTimeMillis();
                Log.d(this.activity.logTag, "kkkkkkkkkkkkkkkkkkkkkkkkkk");
                break;
            }
            default:
                break;
            }
            Message progressMsg = Message.obtain();
            progressMsg.what = 0;
            this.activity.progressHandler.sendMessage(progressMsg);
        }
    }
}
