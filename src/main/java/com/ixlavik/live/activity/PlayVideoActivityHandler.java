/*
 * Message dispatcher for PlayVideoActivity. Player listeners, receivers, worker threads and
 * delayed timers post codes here, and each case runs the matching UI or playback step on the
 * activity. Playback recovery runs through three cases. MSG_RELOAD_VIDEO retries and counts in
 * reloadTimes. MSG_CUT_SOURCE resets that count and moves to the next url index, or shows the
 * failure dialog when none is left. MSG_KEY_DELAY_BOTTOM cycles the url index and wraps around.
 * urlIndex, urlCount, reloadTimes, isCutSource and keyDirection are statics shared with the
 * activity.
 */
package com.ixlavik.live.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.R;
import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.model.ChannelProgram;
import com.ixlavik.live.tvplayback.request.ResourceDownloader;
import com.ixlavik.live.util.KeyCode;

final class PlayVideoActivityHandler extends Handler {

	final PlayVideoActivity activity;

	PlayVideoActivityHandler(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case PlayVideoActivity.SURFACE_SIZE_CHANGE:
			activity.changeSurfaceSize();
			break;
		case PlayVideoActivity.MSG_DISMISS_WAIT_PROGRESS:
			activity.dismissWaitProgress();
			break;
		case PlayVideoActivity.MSG_SHOW_NO_NETWORK:
			Toast.makeText(activity,
					activity.getString(R.string.no_available_network_prompt_toast),
					Toast.LENGTH_SHORT).show();
			activity.dismissWaitProgress();
			break;
		case 8:
			activity.videoView.setKeepScreenOn(true);
			break;
		case 7:
			Toast.makeText(activity, activity.getString(R.string.no_network),
					Toast.LENGTH_LONG).show();
			break;
		// Also posted by ConnectivityReceiver just before it restarts playback.
		case 9:
			PlayVideoActivity.log("handleMessage---->REFRESH_CHANNEL_INFO");
			activity.refreshChannelInfo();
			break;
		case PlayVideoActivity.MSG_REFRESH_CHANNEL_ID:
			PlayVideoActivity.log("handleMessage---->REFRESH_CHANNEL_ID");
			activity.showPlayingInfo();
			break;
		case PlayVideoActivity.MSG_PLAY_VIDEO:

			PlayVideoActivity.log("handleMessage---->SET_VIDEO_PATH=" + activity.pathUri);
			// isFirstBuffer is set just before setVideoPath. BufferingInfoListener clears it at the
			// next buffering start.
			if (activity.videoView != null
					&& !TextUtils.isEmpty(activity.pathUri)) {
				activity.isFirstBuffer = true;
				activity.videoView.setVideoPath(activity.pathUri);
			}
			break;
		// Posted by RefreshChannelIconTask once an icon download ends; arg1 holds the channel id
		// read before the download.
		case 13:
			PlayVideoActivity.log("handleMessage---->REFRESH_CHANNEL_ICON");
			int id = msg.arg1;
			// The icon is shown only if curInfo still has that id: an icon for channel 12 that
			// arrives after a switch to 13 is dropped.
			if (id == PlayVideoActivity.parseIntOrZero(activity.curInfo.channelId)) {
				PlayVideoActivity.log("handleMessage---->REFRESH_CHANNEL_ICON  id=" + msg.arg1);
				activity.logoView.setImageBitmap(ResourceDownloader
						.loadIcon(activity.curInfo.iconUrl));
				activity.logoView.setVisibility(View.VISIBLE);
			}
			break;
		case PlayVideoActivity.MSG_LOAD_CHANNEL_DATA:
			PlayVideoActivity.log("handleMessage---->LOAD_CHANNEL_DATA");
			activity.refreshChannelList();
			break;
		// inputNumber is used as a 1-based index: an input of 5 plays items.get(4) and leaves
		// channelPosition at 4.
		case PlayVideoActivity.MSG_KEY_DELAY_DOWN_UP:
			PlayVideoActivity.log("handleMessage---->LOAD_VIDEO");
			// An out-of-range number (0, or above the list size) throws in items.get; the catch
			// only prints the trace, so the steps after the lookup are skipped.
			try {
				activity.stopLoadTimer();
				activity.showWaitProgress("");
				activity.curInfo = (ChannelInfo) LiveTvApplication.getInstance().items
						.get(activity.inputNumber - 1);
				PlayVideoActivity.isCutSource = false;
				// A numeric jump clears the source-cut state that MSG_KEY_DELAY_BOTTOM sets.
				PlayVideoActivity.keyDirection = KeyCode.KEYCODE_DEFAULT;
				activity.switchChannel(1, false, true);
				activity.refreshChannelInfo();
				// Set after switchChannel so the list selection follows the numeric jump;
				// inputNumber and digitCount then reset for the next entry.
				activity.channelPosition = activity.inputNumber - 1;
				activity.inputNumber = 0;
				activity.digitCount = 0;
				activity.startLoadTimer();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Posted by CompletionListener when a stream ends.
		case 4097:
			PlayVideoActivity.log("handleMessage---->RELOAD_VIDEO");
			activity.prepareReload();
			activity.switchChannel(0, true, false);
			break;
		case PlayVideoActivity.MSG_HIDE_BOTTOM_LAYOUT:
			PlayVideoActivity.log("handleMessage---->FADE_BOTTOM_OUT");
			activity.hideBottomLayout();
			break;
		case PlayVideoActivity.MSG_HIDE_NUMBER_INPUT:
			PlayVideoActivity.log("handleMessage---->FADE_ID_OUT");
			activity.hideNumberInput();
			break;
		case PlayVideoActivity.MSG_SET_LIST_HIDE:
			PlayVideoActivity.log("handleMessage---->FADE_CHANNEL_OUT");
			activity.hideChannelLayout();
			break;
		case PlayVideoActivity.MSG_HIDE_TIP:
			PlayVideoActivity.log("handleMessage---->FADE_MZ_OUT");
			activity.hideTip();
			break;
		case PlayVideoActivity.MSG_KEY_DELAY_BOTTOM:
			PlayVideoActivity.log("handleMessage---->CUT_CHANNEL_SRC");
			// Steps to the next source and resets through resetUrlIndex once it leaves
			// 0..urlCount-1: with 3 sources, index 2 becomes 3 and is reset.
			PlayVideoActivity.urlIndex++;
			if (PlayVideoActivity.urlIndex < 0
					|| PlayVideoActivity.urlIndex >= PlayVideoActivity.urlCount) {
				PlayVideoActivity.resetUrlIndex();
			}
			PlayVideoActivity.isCutSource = true;
			activity.showBottomLayout();
			activity.switchChannel(1, false, false);
			break;
		case PlayVideoActivity.MSG_RELOAD_VIDEO:
			PlayVideoActivity.log("handleMessage---->ERROR_RELOAD");
			// Counts retries on the current source. MSG_CUT_SOURCE and the confirm dialog reset it.
			PlayVideoActivity.reloadTimes++;
			activity.switchChannel(1, false, false);
			break;
		// Load timeout: handled by dealWithError(true), where ErrorListener passes false.
		case PlayVideoActivity.MSG_PLAY_TIMEOUT:
			PlayVideoActivity.log("handleMessage---->STOP_LOAD_TIMEOUT");
			activity.dealWithError(true);
			break;
		case PlayVideoActivity.MSG_LOAD_PROGRAM_SUCCESS:
			PlayVideoActivity.log("handleMessage---->REFRESH_SUCESS_PROGRAM");
			// msg.obj must be a non-null ChannelProgram; its progress goes straight into the
			// loading bar.
			ChannelProgram program = (ChannelProgram) msg.obj;
			activity.hintText.setText(activity
					.getString(R.string.txt_playing_now)
					+ program.curProgram);
			activity.titleText.setText(activity
					.getString(R.string.txt_playing_next)
					+ program.nextProgram);
			activity.loadingBar.setProgress(program.progress);
			break;
		case PlayVideoActivity.MSG_LOAD_PROGRAM_FAILED:
			PlayVideoActivity.log("handleMessage---->REFRESH_FAILED_PROGRAM");
			// On failure the prompt texts come back and the bar empties.
			activity.hintText.setText(activity.getString(R.string.prompt_txt1));
			activity.titleText.setText(activity.getString(R.string.prompt_txt2));
			activity.loadingBar.setProgress(0);
			break;
		case PlayVideoActivity.MSG_CUT_SOURCE:
			PlayVideoActivity.log("handleMessage---->ERROR_CYCLE_RELOAD");
			PlayVideoActivity.resetReloadTimes();
			PlayVideoActivity.urlIndex++;
			PlayVideoActivity.log("urlListIndex----------->urlListIndex=" + PlayVideoActivity.urlIndex
					+ " urlListSize=" + PlayVideoActivity.urlCount);
			// Unlike MSG_KEY_DELAY_BOTTOM this never wraps: with 2 sources, index 1 is tried next,
			// and the following cut reaches 2 and shows the play-failed dialog.
			if (PlayVideoActivity.urlIndex > 0
					&& PlayVideoActivity.urlIndex < PlayVideoActivity.urlCount) {
				activity.showBottomLayout();
				activity.switchChannel(1, false, false);
			} else {
				activity.showPlayFailedDialog();
			}
			break;
		// Posted by ChannelFetchThread when it is not asked to reload; both channel-update
		// outcomes end in reloadChannels, the failure one after a toast.
		case PlayVideoActivity.MSG_UPDATE_CHANNEL_FAILED:
			PlayVideoActivity.log("handleMessage---->GET CHANNEL FAILED");
			Toast.makeText(activity, activity.getString(R.string.net_failure),
					Toast.LENGTH_LONG).show();
			activity.reloadChannels();
			break;
		case PlayVideoActivity.MSG_UPDATE_CHANNEL_SUCCESS:
			PlayVideoActivity.log("handleMessage---->GET CHANNEL SUCESS ");
			activity.reloadChannels();
			break;

		default:
			break;
		}
	}
}
