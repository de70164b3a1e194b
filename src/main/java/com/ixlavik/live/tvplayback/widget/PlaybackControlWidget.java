/*
 * Replay overlay for a past program: channel icon, number and name, program text, favorite status,
 * a seek bar, and rewind and forward buttons. The attribute constructor inflates the layout,
 * starts a PlaybackTimerThread and posts a first message to PlaybackHandler. The volatile ready
 * flag is cleared in onDetachedFromWindow and set again by disableSeekButtons. showProgram,
 * showChannel and updateStatus fill the views from ProgramInfo, ChannelManager and ChannelDao.
 * Clicks and center keys are passed to PlayBackActivity as key codes.
 */
package com.ixlavik.live.tvplayback.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.R;
import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.model.ProgramInfo;
import com.ixlavik.live.tvplayback.activity.PlayBackActivity;
import com.ixlavik.live.tvplayback.logic.ChannelManager;
import com.ixlavik.live.tvplayback.logic.PlaybackState;
import com.ixlavik.live.util.channel.ChannelDao;

import java.io.File;

public class PlaybackControlWidget extends LinearLayout implements View.OnClickListener {
	private Context context;
	private SeekBar seekBar;
	private ProgressBar progressBar;
	private ImageView forwardButton;
	Handler callback;
	private ImageView rewindButton;
	private TextView programText;
	private TextView channelTimeText;
	private ImageView statusIcon;
	private TextView statusText = null;
	private ImageButton prevButton;
	private ImageButton nextButton;
	private TextView channelName;
	private TextView channelNumber;
	private ImageView channelIcon;
	/**
	 * Handler whose message 0 showControls posts 10000 ms ahead.
	 */
	private Handler hideHandler = new PlaybackHideHandler(this);
	/**
	 * Volatile so that writes made here are visible to other threads, such as the timer thread
	 * started with this widget.
	 */
	volatile boolean ready = true;
	Handler progressHandler = new PlaybackHandler(this);

	/**
	 * Only the attribute constructor inflates the layout, starts the timer thread and finds the
	 * views; this one leaves them null.
	 */
	public PlaybackControlWidget(Context context) {
		super(context);
	}

	public PlaybackControlWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.playback_control_view, this);
		// The thread receives this widget before the view fields below are assigned.
		PlaybackTimerThread playbackTimerThread = new PlaybackTimerThread(this);
		playbackTimerThread.start();
		programText = (TextView) findViewById(R.id.current_program_time);
		channelTimeText = (TextView) findViewById(R.id.current_program_text);
		statusIcon = (ImageView) findViewById(R.id.channel_mark_icon);
		statusText = (TextView) findViewById(R.id.channel_status_text);

		channelIcon = (ImageView) findViewById(R.id.channel_icon);
		channelNumber = (TextView) findViewById(R.id.channel_id);
		channelName = (TextView) findViewById(R.id.channel_name);

		prevButton = (ImageButton) findViewById(R.id.btn_left);
		prevButton.setOnClickListener(this);
		nextButton = (ImageButton) findViewById(R.id.btn_right);

		rewindButton = (ImageView) findViewById(R.id.program_controller_play_prev);
		forwardButton = (ImageView) findViewById(R.id.program_controller_play_next);
		seekBar = (SeekBar) findViewById(R.id.program_controller_seekbar);
		progressBar = (ProgressBar) findViewById(R.id.program_progress);

		rewindButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new PlaybackSeekBarListener(this));

		// An empty message with what 0, taken from the message pool, is sent to PlaybackHandler
		// once, when the widget is built.
		Message message = Message.obtain();
		progressHandler.sendMessage(message);

	}

	

	@Override
	protected void onDetachedFromWindow() {
		// The timer thread ends when the widget leaves its window with the finished screen.
		ready = false;
		super.onDetachedFromWindow();
	}

	public final int getProgress() {
		// Progress is read from the seek bar, not from the separate progressBar.
		return seekBar.getProgress();
	}

	public final void setProgress(int progress) {
		seekBar.setProgress(progress);
	}

	public final void setCallback(Handler callback) {
		this.callback = callback;
	}

	public final void showProgram(ProgramInfo programInfo) {
		// The program's time and text fill the two arguments of the program_show string.
		String text = LiveTvApplication.getInstance().getResources()
				.getString(R.string.program_show, programInfo.getTime(), programInfo.getProgram());
		programText.setText(text);
		// Favorite status is refreshed each time a program is shown.
		updateStatus();
	}

	public final void showChannel(String channelId) {
		ChannelInfo channelInfo = ChannelManager.getInstance().findChannelById(channelId);
		// The icon is read from an icons folder on external storage, named by iconUrl: an iconUrl
		// of "a.png" gives that storage path plus "/icons/a.png". channelId must be known to
		// ChannelManager, because its fields are read directly.
		String iconPath = Environment.getExternalStorageDirectory().getPath() + "/icons/" + channelInfo.iconUrl;
		channelIcon.setImageURI(Uri.fromFile(new File(iconPath)));
		// The index is turned into text because setText with an int would be treated as a string
		// resource id.
		channelNumber.setText(String.valueOf(channelInfo.index));
		channelName.setText(channelInfo.channelName);
	}

	public final void disableSeekButtons() {
		// ready is set true while both seek buttons are disabled.
		this.ready = true;
		this.rewindButton.setEnabled(false);
		this.forwardButton.setEnabled(false);
	}

	public final void showControls() {
		// Shown only in full-screen display mode (0) with source index 1. Message 0 on hideHandler is
		// rescheduled 10 s ahead on each call.
		if ((PlaybackState.getInstance().getDisplayMode() == 0)
				&& (PlaybackState.getInstance().getSourceIndex() == 1)) {
			hideHandler.removeMessages(0);
			setVisibility(View.VISIBLE);
			hideHandler.sendEmptyMessageDelayed(0, 10000L);
		}
	}

	public final void updateStatus() {
		String url = PlaybackState.getInstance().getUrl();
		// The lookup uses the id held in PlaybackState's URL, and that channel must exist because
		// its name is read next.
		ChannelInfo channelInfo = ChannelManager.getInstance().findChannelById(url);
		if (ChannelDao.getInstance().isCollected(channelInfo.channelName)) {
			statusIcon.setVisibility(View.VISIBLE);
			statusText.setText(context.getResources().getString(R.string.collect));
		} else {
			statusIcon.setVisibility(View.INVISIBLE);
			statusText.setText(context.getResources().getString(R.string.not_collect));
		}
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// program_controller_play sends KEYCODE_MENU, and btn_left toggles the favorite. The
		// rewind and forward buttons send KEYCODE_PAGE_UP and KEYCODE_PAGE_DOWN, all to
		// PlayBackActivity with a null event.
		case R.id.program_controller_play:
			if (context != null && context instanceof PlayBackActivity) {
				((PlayBackActivity) context).onKeyDown(KeyEvent.KEYCODE_MENU, null);
			}
			break;
		case R.id.btn_left:
			if (context != null && context instanceof PlayBackActivity) {
				((PlayBackActivity) context).toggleFavorite();
			}
			break;
		case R.id.program_controller_play_prev:
			if (context != null && context instanceof PlayBackActivity) {
				((PlayBackActivity) context).onKeyDown(KeyEvent.KEYCODE_PAGE_UP, null);
			}
			break;
		case R.id.program_controller_play_next:
			if (context != null && context instanceof PlayBackActivity) {
				((PlayBackActivity) context).onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, null);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// KEYCODE_ENTER and KEYCODE_DPAD_CENTER go to PlayBackActivity with a null event and count
		// as handled even when the context is another activity.
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (context != null && context instanceof PlayBackActivity) {
				((PlayBackActivity) context).onKeyDown(keyCode, null);
			}
			break;
		default:
			// Every other key goes to LinearLayout's default handling, whose result is returned.
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

}
