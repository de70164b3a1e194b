/*
 * Runs a full-screen live TV player. It plays the current channel's stream in a VideoView and lets
 * the user change channel with the D-pad, number keys or a channel list, and mark channels as
 * favourites. Playback goes through handler messages: loadVideo picks one of the comma-separated
 * URLs in curInfo.playUrl and posts MSG_PLAY_VIDEO, and on a fresh load it also posts a 30-second
 * MSG_PLAY_TIMEOUT. Player callbacks end in mediaPlayerPrepared or dealWithError, which schedules
 * a reload, a source switch or the failure dialog. Static fields such as urlIndex, urlCount,
 * reloadTimes, isReload and isCutSource hold retry state across these steps, and channel, type and
 * program loaders report back through the listener interfaces as handler messages.
 */
package com.ixlavik.live.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.activateutil.ActivateUtil;
import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.R;
import com.ixlavik.live.activity.adapter.ChannelAdapter;
import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.model.ChannelProgram;
import com.ixlavik.live.tvplayback.activity.PlayBackActivity;
import com.ixlavik.live.tvplayback.request.ResourceDownloader;
import com.ixlavik.live.util.KeyCode;
import com.ixlavik.live.util.StatusBarController;
import com.ixlavik.live.util.asset.AssetUtil;
import com.ixlavik.live.util.callback.DataListener;
import com.ixlavik.live.util.callback.NetworkUtil;
import com.ixlavik.live.util.callback.ProgressListener;
import com.ixlavik.live.util.callback.StateListener;
import com.ixlavik.live.util.callback.ThreadPoolManager;
import com.ixlavik.live.util.channel.ChannelDao;
import com.ixlavik.live.util.channel.ChannelUtil;
import com.ixlavik.live.util.channel.ProgramUtil;
import com.ixlavik.live.widget.CenterLayout;
import com.ixlavik.live.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class PlayVideoActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, StateListener, ProgressListener, DataListener {

	/**
	 * Message codes for handler. Many are removed before being sent again, so a new request
	 * replaces a pending one instead of stacking a second copy.
	 */
	static final int SURFACE_SIZE_CHANGE = 3;
	static final int MSG_LOAD_CHANNEL_DATA = 10;
	static final int MSG_REFRESH_CHANNEL_ID = 11;
	static final int MSG_PLAY_VIDEO = 12;
	static final int MSG_DISMISS_WAIT_PROGRESS = 15;
	static final int MSG_SHOW_NO_NETWORK = 16;
	static final int MSG_KEY_DELAY_BOTTOM = 4098;
	static final int MSG_RELOAD_VIDEO = 4099;
	/**
	 * Armed for 30 seconds on a fresh channel load; cleared on prepare, on error, in finishWaiting
	 * and in cancelTimers.
	 */
	static final int MSG_PLAY_TIMEOUT = 4100;
	static final int MSG_HIDE_BOTTOM_LAYOUT = 4101;
	static final int MSG_HIDE_NUMBER_INPUT = 4102;
	static final int MSG_LOAD_PROGRAM_SUCCESS = 4103;
	static final int MSG_LOAD_PROGRAM_FAILED = 4104;
	static final int MSG_SET_LIST_HIDE = 4105;
	static final int MSG_UPDATE_CHANNEL_SUCCESS = 4112;
	static final int MSG_UPDATE_CHANNEL_FAILED = 4113;
	static final int MSG_HIDE_TIP = 4114;
	static final int MSG_KEY_DELAY_DOWN_UP = 4115;
	static final int MSG_CUT_SOURCE = 4116;

	/**
	 * True between showChannelList and hideChannelLayout; decides whether D-pad keys move through
	 * the list and its type tabs or change the channel and volume.
	 */
	static boolean isChannelListShowing = false;
	private boolean isBottomShowing;
	ImageView logoView;
	TextView hintText;
	TextView titleText;
	TextView indexText;
	ProgressBar loadingBar;

	/**
	 * Compared against zero in dealWithError and reset when loadVideo runs with isNeedInit true.
	 */
	static int reloadTimes = 0;

	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	/**
	 * Decoded frame size from setSurfaceSize; aspectWidth and aspectHeight form the pixel aspect
	 * ratio, where equal values mean square pixels.
	 */
	int videoWidth;
	int videoHeight;
	int aspectWidth;
	int aspectHeight;

	/**
	 * Display mode used by changeSurfaceSize; the default 3 keeps the current surface size.
	 */
	public int displayMode = 3;
	boolean isReady = false;

	private ListView channelListView;
	
	ChannelAdapter channelAdapter;
	
	/**
	 * Index of curInfo in whichever list was last scanned (the adapter list, the application list
	 * or a filtered list), or -1 when it was not found.
	 */
	int channelPosition;
	/**
	 * Number-key entry state: how many digits have been pressed and the number they build.
	 */
	int digitCount = 0;
	int inputNumber = 0;

	TextView playingNameText;
	TextView playingIdText;
	
	AlertDialog playFailedDialog;
	private LinearLayout channelLayout;
	private LinearLayout bottomLayout;
	private LinearLayout waitLayout;
	private RelativeLayout rootLayout;
	RelativeLayout numberInputLayout;
	
	private ImageView collectIcon;
	private ImageView prevTypeButton;
	private ImageView nextTypeButton;
	private TextView channelTypeText;
	private TextView bottomIdText;
	private TextView bottomNameText;
	private TextView collectText;
	private TextView waitText;
	private ImageButton collectButton;
	private ImageButton menuButton;
	TextView tipText;
	TextView networkTipText;
	private CenterLayout centerLayout;

	VideoView videoView;
	static boolean isReload;
	static boolean isCutSource = false;
	boolean isFirstBuffer;

	/**
	 * Replaced, not filled in place, by loadChannelTypeList with the query result for one channel
	 * type.
	 */
	ArrayList channelList = new ArrayList();
	/**
	 * channelType is the type that up and down move within while watching; tabIndex is the type
	 * shown in the list. For both, 0 is all channels, 5 is favourites and 1 to 4 are single types.
	 */
	int channelType = 0;
	int tabIndex = 0;
	/**
	 * Which of the current channel's sources is playing, and how many sources it has.
	 */
	static int urlIndex;
	static int urlCount;

	/**
	 * Null only until the first onResume, which uses null to detect first start; after that it
	 * holds the URL chosen by loadVideo.
	 */
	String pathUri = null;
	String currentUrl;
	ChannelInfo curInfo;

	private long lastKeyTime;

	private AudioManager audioManager;
	private int maxVolume;

	/**
	 * Last direction key used to change channel; reset to the default when a channel is picked
	 * from the list.
	 */
	static KeyCode keyDirection = KeyCode.KEYCODE_DEFAULT;
	
	Handler handler = new PlayVideoActivityHandler(this);

	private MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);

	private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(
			this);

	private MediaPlayer.OnInfoListener infoListener = new BufferingInfoListener(this);

	private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);

	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);

	/**
	 * isNeedInit is false, so urlIndex and reloadTimes are kept. Because isReload is true,
	 * loadVideo neither refreshes the channel ID nor re-arms the timeout.
	 */
	final void reloadVideo() {
		loadVideo(true, false);
	}

	// Sends a raw invoke request to the media player.
	final void invokePlayer() {
		// Both parcels come from the shared pool and are recycled right after the call, so neither
		// may be kept or reused afterwards.
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		request.writeInterfaceToken("android.media.IMediaPlayer");
		request.writeInt(2);
		request.writeInt(0);
		videoView.invoke(request, reply);
		request.recycle();
		reply.recycle();
	}

	/**
	 * Called once the stream is ready. It cancels the timeout, hides the spinner and records the
	 * channel as the last one watched.
	 */
	final void mediaPlayerPrepared() {
		log("mediaPlayerPrepared------>isReload=" + isReload);
		handler.removeMessages(MSG_PLAY_TIMEOUT);
		dismissWaitProgress();
		updateLastChannelTypeInfo();
		// A reload of the same channel skips the bottom bar, so recovering from a dropped stream
		// does not pop up the overlay.
		if (!isReload) {
			showBottomLayout();
		}
		// If the failure dialog is still open when a retry succeeds, it is closed here.
		if (playFailedDialog != null && playFailedDialog.isShowing()) {
			playFailedDialog.dismiss();
		}
	}

	// Stores the playing channel as the last channel of its type and of the "all" type.
	private void updateLastChannelTypeInfo() {
		String lastUri = curInfo.playUrl;
		log("updateLaseChannelTypeInfo--->lastUri" + lastUri);
		if (lastUri != null) {
			// Finds the channel by its play URL, and only the first match is used.
			List list = ChannelDao.getInstance().checkChannelType(lastUri.toString());
			if (list != null && list.size() != 0) {
				int channelId = Integer.parseInt(((ChannelInfo) list.get(0)).channelId);
				int typeId = Integer.parseInt(((ChannelInfo) list.get(0)).typeId);
				log("updateLaseChannelTypeInfo--->channelid" + channelId + " typeId =" + typeId);
				ChannelDao.getInstance().saveLastChannelId(typeId, channelId);
				// Type 0 is the "all" list, so a channel of any other type is also saved there. A
				// type-0 channel was already saved by the line above.
				if (typeId != 0) {
					ChannelDao.getInstance().saveLastChannelId(0, channelId);
				}
			}
		}
	}

	static void resetUrlIndex() {
		urlIndex = 0;
	}

	static void resetReloadTimes() {
		reloadTimes = 0;
	}

	final void stopLoadTimer() {
		handler.removeMessages(MSG_PLAY_TIMEOUT);
	}

	/**
	 * Removing before sending keeps exactly one 30-second timeout pending, counted from the latest
	 * call.
	 */
	final void startLoadTimer() {
		handler.removeMessages(MSG_PLAY_TIMEOUT);
		handler.sendEmptyMessageDelayed(MSG_PLAY_TIMEOUT, 30 * 1000);
	}

	/**
	 * Stops the dropped stream and shows the spinner before the current source is loaded again.
	 */
	final void prepareReload() {
		videoView.stopPlayback();
		showWaitProgress("");
	}

	final void finishWaiting() {
		handler.removeMessages(MSG_PLAY_TIMEOUT);
		dismissWaitProgress();
	}

	/**
	 * Decides what to do after a playback error or a timeout. For example, a first error with
	 * reloadTimes 0 and no timeout reloads after 1 second. A timeout, or an error with reloadTimes
	 * above 0, posts MSG_CUT_SOURCE if no source switch has been tried. Otherwise the failure
	 * dialog is shown.
	 */
	final void dealWithError(boolean timeout) {
		log("dealwithError---> isReload=" + isReload + " reloadVideoTimes=" + reloadTimes
				+ " timeout=" + timeout + " isCutSource= " + isCutSource);
		handler.removeMessages(MSG_PLAY_TIMEOUT);
		// While isReload is true, this method only cancels the timeout and takes no other action.
		if (!isReload) {
			if (reloadTimes <= 0 && !timeout) {
				handler.sendEmptyMessageDelayed(MSG_RELOAD_VIDEO, 1000);
			} else if (!isCutSource) {
				handler.sendEmptyMessage(MSG_CUT_SOURCE);
			} else {
				showPlayFailedDialog();
			}
		}
	}

	/**
	 * Shows the spinner first because InitDataThread runs in the background.
	 */
	final void reloadChannels() {
		showWaitProgress("");
		new InitDataThread(this).start();
	}

	/**
	 * Sizes the surface for the current display mode: 0 fit, 1 fill width,
	 * 2 fill height, 3 unchanged, 4 16:9, 5 4:3, 6 original video size.
	 */
	final void changeSurfaceSize() {
		int dw = getWindow().getDecorView().getWidth();
		int dh = getWindow().getDecorView().getHeight();
		log("changeSurfaceSize---->dw=" + dw + "  dh=" + dh);
		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// Swaps the decor sizes when they disagree with the reported orientation, so dw is always
		// the side that is horizontal in the current orientation.
		if (dw > dh && isPortrait || dw < dh && !isPortrait) {
			int temp = dw;
			dw = dh;
			dh = temp;
		}
		// The decor view has no size before its first layout; resizing with a zero side is
		// skipped.
		if (dw * dh == 0) {
			return;
		}
		// Example: a 720x576 frame with pixel aspect 16:15 gives visibleWidth 768 and videoAspect
		// 768/576 = 1.333.
		double mediaRatio = (double) aspectWidth / aspectHeight;
		double visibleWidth;
		double videoAspect;
		if (mediaRatio == 1.0) {
			visibleWidth = videoWidth;
			videoAspect = (double) videoWidth / videoHeight;
		} else {
			visibleWidth = mediaRatio * videoWidth;
			videoAspect = visibleWidth / videoHeight;
		}
		double displayAspect = (double) dw / dh;
		switch (displayMode) {
		case 0:
			// Fit mode example: a 1920x1080 display (aspect 1.778) with videoAspect 1.333 takes
			// the else branch, so dw = 1080 * 1.333 = 1440 and the surface becomes 1440x1080.
			if (displayAspect < videoAspect) {
				dh = (int) (dw / videoAspect);
			} else {
				dw = (int) (dh * videoAspect);
			}
			break;
		case 1:
			dh = (int) (dw / videoAspect);
			break;
		case 2:
			dw = (int) (dh * videoAspect);
			break;
		case 3:
			break;
		case 4:
			if (displayAspect < 16.0 / 9.0) {
				dh = (int) (dw / (16.0 / 9.0));
			} else {
				dw = (int) (dh * (16.0 / 9.0));
			}
			break;
		case 5:
			if (displayAspect < 4.0 / 3.0) {
				dh = (int) (dw / (4.0 / 3.0));
			} else {
				dw = (int) (dh * (4.0 / 3.0));
			}
			break;
		case 6:
			dh = videoHeight;
			dw = (int) visibleWidth;
			break;
		}
		// The buffer keeps the decoded frame size while the layout params set the on-screen size,
		// so the surface scales the frames to dw x dh.
		surfaceHolder.setFixedSize(videoWidth, videoHeight);
		ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
		layoutParams.width = dw;
		layoutParams.height = dh;
		surfaceView.setLayoutParams(layoutParams);
		surfaceView.invalidate();
	}

	final void refreshChannelList() {
		// Binds the application-wide channel list and then finds curInfo in it by channel name.
		channelAdapter.setItems(LiveTvApplication.getInstance().items);
		channelAdapter.notifyDataSetChanged();
		channelPosition = findChannelPosition(LiveTvApplication.getInstance().items);
		refreshChannelInfo();
	}

	final void showPlayingInfo() {
		if (curInfo != null) {
			log("curInfo===" + curInfo);
			playingIdText.setText(curInfo.channelId);
			playingNameText.setText(curInfo.channelName);
		}
		showNumberInput();
		if (urlCount > 0) {
			// The source number is shown 1-based: urlIndex 1 of 3 sources reads "(2/3)".
			indexText.setText(getString(R.string.play_source) + "(" + (urlIndex + 1) + "/" + urlCount + ")");
		}
	}

	final void hideNumberInput() {
		numberInputLayout.setVisibility(View.INVISIBLE);
	}

	final void hideTip() {
		tipText.setVisibility(View.GONE);
	}

	final void loadChannelTypes() {
		ChannelUtil channelUtil = ChannelUtil.getInstance();
		// The callback must be set before loading so the result reaches sendStateBroadcast.
		channelUtil.setTypeCallback(this);
		channelUtil.loadChannelTypes();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		log("onConfigurationChanged---->");
		showWaitProgress("");
		// Re-posts MSG_PLAY_VIDEO after a configuration change. Removing the pending one first
		// keeps only a single play request queued.
		handler.removeMessages(MSG_PLAY_VIDEO);
		handler.sendEmptyMessageDelayed(MSG_PLAY_VIDEO, 0);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Low-profile mode dims the system bars during playback.
		if (AssetUtil.isHoneycombOrLater()) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		log("onCreate------------>");
		setContentView(R.layout.activity_main_layout);
		// A null pathUri makes the next onResume run the first-start channel fetch.
		pathUri = null;
		rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
		centerLayout = (CenterLayout) findViewById(R.id.centerlayout);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The video view is built in code and added to centerLayout. surfaceView and surfaceHolder
		// point to the same object, so changeSurfaceSize resizes the player itself.
		videoView = new VideoView(PlayVideoActivity.this);
		centerLayout.addView(videoView, layoutParams);
		surfaceView = videoView;
		surfaceHolder = videoView.getHolder();
		// Listeners are attached before any playback starts, so the first prepare or error already
		// reaches them.
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnCompletionListener(completionListener);
		videoView.setOnErrorListener(errorListener);
		videoView.setOnInfoListener(infoListener);
		centerLayout.setOnClickListener(new CenterClickListener(this));
		centerLayout.setOnLongClickListener(new CenterLongClickListener(this));

		channelLayout = (LinearLayout) findViewById(R.id.channel_linerlayout);
		bottomLayout = (LinearLayout) findViewById(R.id.channel_bottomlayout);
		bottomIdText = (TextView) findViewById(R.id.top_channel_id);
		bottomNameText = (TextView) findViewById(R.id.top_channel_name);
		logoView = (ImageView) findViewById(R.id.program_logo_image);
		channelTypeText = (TextView) findViewById(R.id.bottom_channel_name);
		hintText = (TextView) findViewById(R.id.hint);
		titleText = (TextView) findViewById(R.id.bottom_title);
		loadingBar = (ProgressBar) findViewById(R.id.loading_progressBar);

		prevTypeButton = (ImageView) findViewById(R.id.left_arrow);
		nextTypeButton = (ImageView) findViewById(R.id.right_arrow);
		prevTypeButton.setOnClickListener(this);
		nextTypeButton.setOnClickListener(this);
		collectIcon = (ImageView) findViewById(R.id.collect_icon);
		playingNameText = (TextView) findViewById(R.id.playing_name_text);
		playingIdText = (TextView) findViewById(R.id.playing_channel_id);
		tipText = (TextView) findViewById(R.id.tip_text);
		networkTipText = (TextView) findViewById(R.id.network_tip_text);

		numberInputLayout = (RelativeLayout) findViewById(R.id.number_input);
		indexText = (TextView) findViewById(R.id.channel_index);
		waitLayout = (LinearLayout) findViewById(R.id.wait_layout);
		waitText = (TextView) findViewById(R.id.wait_text);

		collectButton = (ImageButton) findViewById(R.id.collect_btn);
		menuButton = (ImageButton) findViewById(R.id.channel_menu_btn);
		collectText = (TextView) findViewById(R.id.collect_text);

		collectButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);

		channelListView = (ListView) findViewById(R.id.channel_list);
		channelListView.setOnItemClickListener(this);
		channelListView.setSelector(getResources().getDrawable(
				R.drawable.video_channel_item_background));
		channelListView.setCacheColorHint(Color.TRANSPARENT);

		channelAdapter = new ChannelAdapter(this);
		channelListView.setAdapter(channelAdapter);
		channelListView.setOnItemSelectedListener(new ItemSelectedListener(
				this));
		channelListView.setOnScrollListener(new ScrollListener(this));

		// maxVolume is cached here for the step size in adjustVolume.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Registered here and unregistered in onDestroy; those two calls must stay paired.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectivityReceiver, iFilter);

		log("onCreate------------>end");
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(connectivityReceiver);
		videoView.stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		log("onItemClick------------>isShowChannel=" + isChannelListShowing);
		// A click counts only while the list is showing; otherwise it just moves focus back to the
		// video.
		if (isChannelListShowing) {
			// The browsed tab becomes the playing type, so later up and down keys move within the
			// list the channel was picked from.
			channelType = tabIndex;
			log("onItemClick------------>curChannelType=" + channelType);
			curInfo = channelAdapter.getChannel(position);
			channelListView.setSelection(position);
			// A newly picked channel starts without a tried source switch, and isInit true resets
			// urlIndex and reloadTimes.
			isCutSource = false;
			keyDirection = KeyCode.KEYCODE_DEFAULT;
			switchChannel(1, false, true);
			refreshChannelInfo();
			channelPosition = position;
		} else {
			requestCenterFocus();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		log("onKeyDown------>keyCode = " + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
		case KeyEvent.KEYCODE_0:
			// Example: pressing 1 then 2 less than a second apart gives inputNumber 1, then 1 * 10
			// + 2 = 12. Channel 12 (item 11) is then shown if the list has at least 12 items.
			digitCount++;
			// After the increment digitCount is always positive, so this only limits entry to
			// three digits. Within this method the fourth press is the only one that resets the
			// count, and it shows nothing.
			if (digitCount > 0 && digitCount < 4) {
				long curTime = event.getEventTime();
				if (digitCount == 1) {
					// KEYCODE_1 to KEYCODE_9 follow KEYCODE_0, so subtracting KEYCODE_0 gives
					// the digit: KEYCODE_5 gives 5.
					inputNumber = keyCode - KeyEvent.KEYCODE_0;
				} else if ((curTime - lastKeyTime) < 1000) {
					handler.removeMessages(MSG_KEY_DELAY_DOWN_UP);
					inputNumber = inputNumber * 10 + keyCode - KeyEvent.KEYCODE_0;
				}

				lastKeyTime = curTime;
				ArrayList items = LiveTvApplication.getInstance().items;
				if (items != null) {
					int size = items.size();
					playingIdText.setText("" + inputNumber);
					// Numbers are 1-based positions in the application list. A leading 0 therefore
					// gives 0 and shows "not found", and so does any number above the list size.
					if (inputNumber > 0 && size > 0 && inputNumber <= size) {
						playingNameText.setText(((ChannelInfo) items
								.get(inputNumber - 1)).channelName);
						// After a 1-second pause, MSG_KEY_DELAY_DOWN_UP acts on the entered
						// number. Each new digit within the gap removes the pending message first.
						handler.sendEmptyMessageDelayed(
								MSG_KEY_DELAY_DOWN_UP, 1 * 1000);
					} else {
						playingNameText
								.setText(getString(R.string.playing_not_found_text));
					}
					showNumberInput();
				}

			} else if (digitCount >= 4) {
				inputNumber = 0;
				digitCount = 0;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// While the list is showing, up at the first row wraps the selection to the last row.
			if (isChannelListShowing && channelPosition == 0 && channelAdapter.getItems() != null) {
				channelListView.setSelection(channelAdapter.getItems().size() - 1);
				return true;
			}
			if (!isChannelListShowing) {
				// Up passes true, which makes gotoAdjacentChannel step to the next index in the
				// list.
				keyDirection = KeyCode.KEYCODE_DPAD_UP;
				gotoAdjacentChannel(true);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// While the list is showing, down at the last row wraps the selection to the first
			// row.
			if (isChannelListShowing && channelAdapter.getItems() != null && channelPosition + 1 == channelAdapter.getItems().size()) {
				channelListView.setSelection(0);
				return true;
			}
			if (!isChannelListShowing) {
				keyDirection = KeyCode.KEYCODE_DPAD_DOWN;
				gotoAdjacentChannel(false);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left and right switch the type tab while the list is showing and change the volume
			// otherwise.
			if (isChannelListShowing) {
				previousChannelType();
				return true;
			}
			if (!isChannelListShowing) {
				adjustVolume(false);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (isChannelListShowing) {
				nextChannelType();
				return true;
			}
			if (!isChannelListShowing) {
				adjustVolume(true);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			log("OnkeyDown--------->keycode_ok Visibility=" + channelListView.getVisibility());
			showChannelList();
			break;
		case KeyEvent.KEYCODE_F1:
		case KeyEvent.KEYCODE_F9:
		case KeyEvent.KEYCODE_PROG_RED:// collect button
			// Toggles the favourite flag, keyed by channel name. isCollect holds the state before
			// the toggle, so on success the icon is shown only if the channel was not a favourite
			// before.
			if (curInfo != null) {
				int position = -1;
				if (channelAdapter != null && channelAdapter.getItems() != null) {
					position = findChannelPosition(channelAdapter.getItems());
				}
				log("onKeyDown------>KEYCODE_F1==>position" + position);
				boolean isCollect = ChannelDao.getInstance().isCollected(
						curInfo.channelName);
				ChannelDao channelDao = ChannelDao.getInstance();
				if (!channelDao.updateCollection(curInfo.channelName,
						String.valueOf(!isCollect))) {
					Toast.makeText(PlayVideoActivity.this,
							getString(R.string.operation_fail),
							Toast.LENGTH_LONG).show();
					log("collect fail----------------");
				} else {
					log("collect Success----------------");
					collectIcon.setVisibility(isCollect ? View.INVISIBLE
							: View.VISIBLE);
					collectText
							.setText(isCollect ? getString(R.string.collect)
									: getString(R.string.uncollect));
					// On the favourites tab the list is queried again so a removed channel drops
					// out; on any other tab only that row's flag changes.
					if (isChannelListShowing && tabIndex == 5) {
						channelAdapter.setItems(ChannelDao.getInstance()
								.queryCollectedChannels(false));
						channelAdapter.notifyDataSetChanged();
					} else if (position != -1) {
						channelAdapter.setSelected(position, !isCollect);
						channelAdapter.notifyDataSetChanged();
					}
					showBottomLayout();
				}
			}
			break;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_F2:
			// Pending timeout and hide timers are cancelled so they do not fire while the playback
			// screen is on top.
			cancelTimers();
			Intent intent = new Intent(PlayVideoActivity.this,
					PlayBackActivity.class);
			intent.putExtra("curChannelInfo", curInfo);
			startActivity(intent);
			return true;
		case KeyEvent.KEYCODE_F3:
		case KeyEvent.KEYCODE_F10:
		case KeyEvent.KEYCODE_PROG_GREEN:
			handler.sendEmptyMessage(MSG_KEY_DELAY_BOTTOM);
			break;
		case KeyEvent.KEYCODE_BACK:
			log("Onkeydown---------->isShowing=" + isBottomShowing);
			// Back works in three stages: it first closes the overlays, then dismisses the
			// spinner, and only then finishes the activity.
			if (isBottomShowing) {
				hideChannelLayout();
				hideBottomLayout();
				return true;
			}
			if (waitLayout != null && waitLayout.getVisibility() == View.VISIBLE) {
				dismissWaitProgress();
				return true;
			}
			cancelTimers();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		log("onClick-------->" + v);
		switch (v.getId()) {
		case R.id.left_arrow:
			if (isChannelListShowing) {
				previousChannelType();
			}
			break;
		case R.id.right_arrow:
			if (isChannelListShowing) {
				nextChannelType();
			}
			break;
		case R.id.collect_btn:
			// onKeyDown gets a null event here. That only works for key codes whose branch never
			// reads the event; the digit branch calls event.getEventTime().
			onKeyDown(KeyEvent.KEYCODE_PROG_RED, null);
			break;
		case R.id.channel_menu_btn:
			onKeyDown(KeyEvent.KEYCODE_PROG_GREEN, null);
			break;
		}
	}

	/**
	 * Matches by channelName, not by ID, and returns the first match. It returns -1 when items or
	 * curInfo is null or nothing matches.
	 */
	private int findChannelPosition(ArrayList items) {
		if (items != null) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				ChannelInfo channelInfo = (ChannelInfo) items.get(i);
				if (null != curInfo
						&& channelInfo.channelName.equals(curInfo.channelName)) {
					log("getListPosition--------->i===========" + i);
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Shows the wait progress when type is 1, then loads the current channel.
	 */
	final void switchChannel(int type, boolean isReload, boolean isInit) {
		// type only controls whether the spinner is shown; both values go on to load the video.
		if (type == 1) {
			showWaitProgress("");
		}
		loadVideo(isReload, isInit);
	}

	private void setLogo(Bitmap iconBitmap) {
		if (null != iconBitmap) {
			logoView.setImageBitmap(iconBitmap);
			logoView.setVisibility(View.VISIBLE);
		} else {
			logoView.setVisibility(View.INVISIBLE);
		}
	}

	
	/**
	 * Sets the static isReload first, so the player callbacks and dealWithError see the mode of
	 * this load.
	 */
	final void loadVideo(boolean isReload, boolean isNeedInit) {
		PlayVideoActivity.isReload = isReload;
		// With no current channel, the handler is asked to load channel data instead and nothing
		// plays.
		if (null == curInfo) {
			handler.sendEmptyMessage(MSG_LOAD_CHANNEL_DATA);
			log("loadVideo--->curInfo ==null");
			return;
		}
		// Set for a new channel: start again from the first source with a fresh retry count.
		if (isNeedInit) {
			urlIndex = 0;
			reloadTimes = 0;
		}
		log("loadVideo--->isReload = " + isReload + ",isNeedInit="
				+ isNeedInit + ",curInfo.id=" + curInfo.channelId);
		// An empty channel ID is replaced by a built-in default channel and stream.
		if ("".equals(curInfo.channelId)) {
			curInfo.channelId = "1";
			curInfo.channelName = "CCTV-1";
			curInfo.playUrl = "http://t.live.cntv.cn/m3u8/cctv-1.m3u8";
		}
		// playUrl may list several sources. For example, "a,b,c" gives urlCount 3, and a urlIndex
		// of 5 left from another channel is clamped to 2.
		String urlList[] = curInfo.playUrl.split(",");
		if (urlList == null) {
			urlCount = 0;
		} else {
			urlCount = urlList.length;
		}
		log("loadVideo--->urlListIndex=" + urlIndex + " urlListSize="
				+ urlCount + " curInfo.playUrl=" + curInfo.playUrl);
		if (urlCount > 0) {
			if (urlIndex >= urlCount) {
				urlIndex = urlCount - 1;
			}

			currentUrl = urlList[urlIndex];
		}
		// currentUrl is cleared after it is copied, so each call takes the URL from its own
		// selection.
		pathUri = currentUrl;
		currentUrl = null;
		// Only a fresh load refreshes the channel ID display; a reload keeps the overlay as it is.
		if (!isReload) {
			handler.sendEmptyMessage(MSG_REFRESH_CHANNEL_ID);
		}
		if (!TextUtils.isEmpty(pathUri)) {
			handler.removeMessages(MSG_PLAY_TIMEOUT);
			if (NetworkUtil.isNetworkConnected(this)) {
				handler.removeMessages(MSG_PLAY_VIDEO);
				handler.sendEmptyMessageDelayed(MSG_PLAY_VIDEO,
						0);
				// Only a fresh load arms the 30-second timeout here.
				if (!isReload) {
					handler.sendEmptyMessageDelayed(MSG_PLAY_TIMEOUT,
							30 * 1000);
				}
			} else {
				// With no network the stream is stopped and the no-network message is posted
				// instead of a play request.
				handler.sendEmptyMessage(MSG_SHOW_NO_NETWORK);
				videoView.stopPlayback();
			}
		} else {
			log("loadVideo------>play uri == null!");
			// With no usable URL the spinner is dismissed and nothing plays.
			handler.sendEmptyMessage(MSG_DISMISS_WAIT_PROGRESS);
		}
	
		
	}

	private void setChannelTypeText(int type) {
		// Maps a type index to its tab label; values outside 0 to 5 leave the label unchanged.
		switch (type) {
		case 0:
			channelTypeText.setText(R.string.text_tab_all);
			break;
		case 1:
			channelTypeText.setText(R.string.text_tab_news);
			break;
		case 2:
			channelTypeText.setText(R.string.text_tab_bussiness);
			break;
		case 3:
			channelTypeText.setText(R.string.text_tab_variety);
			break;
		case 4:
			channelTypeText.setText(R.string.text_tab_tour);
			break;
		case 5:
			channelTypeText.setText(R.string.text_tab_collect);
			break;
		}
	}

	private void adjustVolume(boolean isUp) {
		// The step is one fifteenth of the maximum. For example, a maximum of 30 gives a step of
		// 2, and volume 29 plus 2 is clamped to 30. A maximum below 15 gives a step of 0, so the
		// volume does not change.
		int p = maxVolume / 15;
		int curV = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int volume = Math.min(Math.max(isUp ? p + curV : curV - p, 0),
				maxVolume);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
				AudioManager.FLAG_SHOW_UI);
	}

	private void loadChannelTypeList(int type) {
		channelList.clear();
		// Type 0 queries with "-1" to get every channel, type 5 queries favourites, and any other
		// type queries by its number as a string.
		if (0 == type) {
			 channelList = ChannelDao.getInstance().queryChannelByType("-1");
		} else if (5 == type) {
			channelList = ChannelDao.getInstance().queryCollectedChannels(false);
		} else {
			 channelList = ChannelDao.getInstance().queryChannelByType(type + "");
		}
	}

	/**
	 * Every log line uses the same tag with a "livetv--" prefix.
	 */
	public static void log(String content) {
		Log.d("PlayVideoActivity", "livetv--" + content);
	}

	/**
	 * Builds the list to step through and finds curInfo's position in it by name. The list is
	 * favourites for type 5 and, for any other type, the application list filtered by typeId,
	 * where type 0 keeps everything. It needs a non-empty application list even for favourites.
	 */
	synchronized void gotoAdjacentChannel(boolean isUpDown) {
		log("gotoNextOrPreviousChannel----------->start type=" + channelType);
		ArrayList listTemp = new ArrayList();
		if (LiveTvApplication.getInstance().items != null
				&& LiveTvApplication.getInstance().items.size() > 0) {
			if (channelType == 5) {
				listTemp = ChannelDao.getInstance().queryCollectedChannels(
						false);
				channelPosition = findChannelPosition(listTemp);
			} else {
				int size = LiveTvApplication.getInstance().items.size();
				channelPosition = -1;
				for (int i = 0; i < size; i++) {
					ChannelInfo info = (ChannelInfo) LiveTvApplication.getInstance().items
							.get(i);
					if (channelType == 0
							|| info.typeId.equals(String.valueOf(channelType))) {
						listTemp.add(info);
						if (null != curInfo
								&& info.channelName
										.equals(curInfo.channelName)) {
							channelPosition = listTemp.size() - 1;
						}
					}
				}

			}
		}
		int length = listTemp.size();
		// With no channels, or only the one already playing, a toast shows the count and the
		// channel stays the same.
		if (length == 0
				|| (length == 1 && curInfo != null && curInfo.channelId
						.equals(((ChannelInfo) listTemp.get(0)).channelId))) {
			Toast.makeText(
					PlayVideoActivity.this,
					String.format(getString(R.string.channel_list_empty_note),
							length), Toast.LENGTH_SHORT).show();
		} else {
			// An unknown position counts as 0, so "next" from an unlisted channel lands on index
			// 1.
			if (channelPosition < 0) {
				channelPosition = 0;
			}
			// The step wraps at both ends. For example, with length 4, next from index 3 goes to 0
			// and previous from index 0 goes to 3.
			if (isUpDown) {
				if (channelPosition == length - 1) {
					channelPosition = 0;
				} else {
					channelPosition++;
				}
			} else {
				if (channelPosition == 0) {
					channelPosition = length - 1;
				} else {
					channelPosition--;
				}
			}
			curInfo = (ChannelInfo) listTemp.get(channelPosition);
			log("gotoNextOrPreviousChannel----------->mPos=" + channelPosition);
			isCutSource = false;
			switchChannel(1, false, true);
			refreshChannelInfo();
			listTemp.clear();
		}
		log("gotoNextOrPreviousChannel----------->out");
	}

	/**
	 * Returns 0 for null or non-numeric input instead of throwing.
	 */
	static int parseIntOrZero(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	final void showNumberInput() {
		// Every call restarts the 5-second timer that hides the number overlay.
		handler.removeMessages(MSG_HIDE_NUMBER_INPUT);
		numberInputLayout.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(MSG_HIDE_NUMBER_INPUT, 5 * 1000);
	}

	/******************************/
	/******* channel list *********/
	/******************************/
	private void showChannelList() {
		showBottomLayout();
		log("showChannelLayout--------------->");
		isChannelListShowing = true;
		handler.removeMessages(MSG_SET_LIST_HIDE);
		// Opens the list on the type now playing, selects the current channel or the first row,
		// and then matches tabIndex to that type.
		loadChannelTypeList(channelType);
		channelAdapter.setItems(channelList);
		channelAdapter.notifyDataSetChanged();
		if (channelList.size() > 0) {
			channelPosition = findChannelPosition(channelList);
			log("loadData------------------>mPos=" + channelPosition
					+ "  curChannelType=" + channelType);
			if (-1 == channelPosition) {
				channelPosition = 0;
			}
			channelListView.setSelection(channelPosition);
		}
		tabIndex = channelType;
		setChannelTypeText(tabIndex);
		channelListView.requestFocus();
		// The list hides itself after 5 seconds unless browsing restarts this timer in
		// loadChannelData.
		handler.sendEmptyMessageDelayed(MSG_SET_LIST_HIDE, 5 * 1000);
		channelLayout.setVisibility(View.VISIBLE);
	}

	final void showBottomLayout() {
		log("showBottomLayout--------------->");
		isBottomShowing = true;
		// Each call pushes the 5-second auto-hide back to a full 5 seconds from now.
		handler.removeMessages(MSG_HIDE_BOTTOM_LAYOUT);
		bottomLayout.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_LAYOUT, 5 * 1000);
	}

	final void hideChannelLayout() {
		log("hideChannelLayout--------------->");
		isChannelListShowing = false;
		channelLayout.setVisibility(View.INVISIBLE);
		requestCenterFocus();
	}

	final void hideBottomLayout() {
		log("hideBottomLayout--------------->");
		isBottomShowing = false;
		bottomLayout.setVisibility(View.INVISIBLE);
	}

	private void requestCenterFocus() {
		// Focus is cleared from the list and its parents so centerLayout can take it and receive
		// the D-pad keys again.
		channelListView.clearFocus();
		channelLayout.clearFocus();
		rootLayout.clearFocus();
		centerLayout.setFocusable(true);
		centerLayout.setFocusableInTouchMode(true);
		boolean focused = centerLayout.requestFocus();
		log("tvRequestFocus--------------->centerlayout="
				+ centerLayout.isFocused() + " flag=" + focused);
	}

	final void showPlayFailedDialog() {
		log("showPlayFailedNote--->show......");
		dismissWaitProgress();
		// The dialog is built once and reused; later failures only show it again.
		if (playFailedDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.play_failed_message));
			builder.setTitle(getString(R.string.play_failed_title));
			// The positive button uses the "ok" text, the neutral button the "cancel" text and the
			// negative button the "retry" text, each with its own listener class.
			builder.setPositiveButton(getString(R.string.play_failed_ok),
					new DialogConfirmListener(this));
			builder.setNeutralButton(getString(R.string.play_failed_cancel),
					new DialogCancelListener(this));
			builder.setNegativeButton(getString(R.string.play_failed_retry),
					new ReloadDialogListener(this));
			playFailedDialog = builder.create();
		}
		// The dialog is not shown once the activity is finishing.
		if (playFailedDialog != null && !isFinishing()) {
			if (playFailedDialog.isShowing()) {
				playFailedDialog.dismiss();
			}
			// The neutral button is enabled and focusable only when the channel has more than one
			// source. getButton returns it only after show(), which is why this runs after show().
			boolean isEnabled = urlCount > 1;
			playFailedDialog.show();
			if (playFailedDialog.getButton(AlertDialog.BUTTON_NEUTRAL) != null) {
				playFailedDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(
						isEnabled);
				playFailedDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setFocusable(
						isEnabled);
				playFailedDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
						.setFocusableInTouchMode(isEnabled);
			}
		}

	}

	final void refreshChannelInfo() {
		if (null != curInfo) {
			// An empty ID is replaced with "001" before display.
			if (TextUtils.isEmpty(curInfo.channelId)) {
				curInfo.channelId = "001";
			}
			bottomIdText.setText(curInfo.channelId);
			bottomNameText.setText(curInfo.channelName);
			curInfo.isCollect = ChannelDao.getInstance().isCollected(
					curInfo.channelName);
			if (null != curInfo.iconUrl) {
				// If the icon is not cached, the logo is hidden and a background task fetches it;
				// otherwise the cached bitmap is shown.
				if (ResourceDownloader.loadIcon(curInfo.iconUrl) == null
						&& !TextUtils.isEmpty(curInfo.iconUrl)) {
					setLogo((Bitmap) null);
					ThreadPoolManager.getInstance().execute(
							new RefreshChannelIconTask(this));	
				} else {
					log("refreshChannelInfo--->  icon in db ");
					setLogo(ResourceDownloader.loadIcon(curInfo.iconUrl));
				}
			}
			// The program guide is loaded by channel ID. Its result comes back through
			// onDataLoaded or onDataError, and both drop results for any channel that is no longer
			// current.
			new ProgramUtil(this).loadProgram(curInfo.channelId);
			if (curInfo.isCollect) {
				collectIcon.setVisibility(View.VISIBLE);
				collectText.setText(getString(R.string.uncollect));
			} else {
				collectIcon.setVisibility(View.INVISIBLE);
				collectText.setText(getString(R.string.collect));
			}
		}

	
	}

	private void nextChannelType() {
		// Wraps from the favourites tab (5) back to the all tab (0).
		if (tabIndex == 5) {
			tabIndex = -1;
		}
		tabIndex++;
		loadChannelData();
		setChannelTypeText(tabIndex);
	}

	private void previousChannelType() {
		// Wraps from the all tab (0) back to the favourites tab (5).
		if (tabIndex == 0) {
			tabIndex = 6;
		}
		tabIndex--;
		loadChannelData();
		setChannelTypeText(tabIndex);
	}

	private void loadChannelData() {
		log("loadData------------------>index=" + tabIndex);
		// Both hide timers are restarted at the end, so while the user browses tabs the overlays
		// stay up for another 5 seconds.
		handler.removeMessages(MSG_SET_LIST_HIDE);
		handler.removeMessages(MSG_HIDE_BOTTOM_LAYOUT);
		loadChannelTypeList(tabIndex);
		channelAdapter.setItems(channelList);
		channelAdapter.notifyDataSetChanged();
		channelListView.requestFocus();
		if (channelList.size() > 0) {
			channelPosition = findChannelPosition(channelList);
			log("loadData------------------>position=" + channelPosition);
			if (-1 == channelPosition) {
				channelPosition = 0;
			}
			channelListView.setSelection(channelPosition);
		}
		handler.sendEmptyMessageDelayed(MSG_SET_LIST_HIDE, 5 * 1000);
		handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_LAYOUT, 5 * 1000);
	}

	/**
	 * Cancels the overlay hide timers and any pending play or timeout messages.
	 */
	private void cancelTimers() {
		handler.removeMessages(MSG_HIDE_BOTTOM_LAYOUT);
		handler.removeMessages(MSG_SET_LIST_HIDE);
		handler.removeMessages(MSG_PLAY_TIMEOUT);
		handler.removeMessages(MSG_PLAY_VIDEO);
	}

	@Override
	protected void onResume() {
		super.onResume();
		log("onResume---->pathUri=" + pathUri);
		if (AssetUtil.isHoneycombOrLater()) {
			StatusBarController.setStatusBarVisible(this, false);
		}
		// Returning to a stream that is set but not playing, with the network up, shows the
		// spinner.
		if (!TextUtils.isEmpty(pathUri) && videoView != null
				&& !videoView.isPlaying() && NetworkUtil.isNetworkConnected(this)) {
			log("onResume----->isplaying=" + videoView.isPlaying());
			showWaitProgress("");
		}
		// First start: pathUri becomes "" so this block runs only once per activity instance. The
		// channel fetch starts, and the tip shows for 5 seconds.
		if (null == pathUri) {
			pathUri = "";
			boolean connected = NetworkUtil.isNetworkConnected(this);
			showWaitProgress(getString(R.string.text_now_updating_channels));
			new ChannelFetchThread(this,connected).start();
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			handler.removeMessages(MSG_HIDE_TIP);
			tipText.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 5 * 1000);
			// Offline, a hint about the network is shown; online, ActivateUtil is created with
			// this activity.
			if (!connected) {
				networkTipText
						.setText(getString(R.string.network_disconnected_press_menu));
				networkTipText.setVisibility(View.VISIBLE);
			} else {
				new ActivateUtil(this);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		log("onPause----------------------------->");
		// The status bar hidden in onResume is shown again when the activity leaves the
		// foreground.
		if (AssetUtil.isHoneycombOrLater()) {
			StatusBarController.setStatusBarVisible(this, true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		log("onStop----------------------------->");
	}

	public final void dismissWaitProgress() {
		log("dismissWaitProgress-----------------------");
		// waitLayout is null until onCreate binds it, so early calls do nothing.
		if (null != waitLayout) {
			waitLayout.setVisibility(View.GONE);
			waitText.setText("");
		}

	}

	@Override
	public final void sendStateBroadcast(int i) {
		log("getChannelTypeFailed---->1:need update 0:no need update  i=" + i);
		// 0 reports that the channel types loaded and any other value reports failure; both
		// outcomes are passed on as handler messages.
		if (i == 0) {
			handler.sendEmptyMessage(MSG_UPDATE_CHANNEL_SUCCESS);
		} else {
			handler.sendEmptyMessage(MSG_UPDATE_CHANNEL_FAILED);
		}
	}
	
	@Override
	public final void onDataLoaded(ChannelProgram result) {
		log("getProgramSucess----------->");
		// Results for any channel other than the current one are dropped; a matching result is
		// posted with the program as the message object.
		if (null != curInfo
				&& result.channelId.equals(curInfo.channelId)) {
			Message msg = handler.obtainMessage();
			msg.what = MSG_LOAD_PROGRAM_SUCCESS;
			msg.obj = result;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Shows the spinner with the given text; an empty string shows it with no text.
	 */
	public final void showWaitProgress(String message) {
		log("showWaitProgress-----------------------");
		if (null != waitLayout) {
			waitLayout.setVisibility(View.VISIBLE);
			waitText.setText(message);
		}

	}

	@Override
	public final void onProgressComplete() {
		log("[getChannelTypeSucess]");
		ChannelUtil channelUtil = ChannelUtil
				.getInstance();
		// Runs after the channel types finish loading. It registers this activity as the channel
		// callback before loading the channels and downloads icons on the thread pool.
		channelUtil.setChannelCallback(this);
		channelUtil.loadChannels();
		ThreadPoolManager.getInstance().execute(new IconDownloadTask(this));
	}

	@Override
	public final void onDataError(String channelId) {
		log("getProgramFiled----------->channelId=" + channelId);
		// Failures for any channel other than the current one are ignored.
		if (null != curInfo
				&& channelId.equals(curInfo.channelId)) {
			handler.sendEmptyMessage(MSG_LOAD_PROGRAM_FAILED);
		}
	}

	@Override
	public final void onStateStart() {
		// A successful channel load copies the pending update time into the stored update time
		// before reporting success.
		String time = ChannelDao.getInstance().getUpdateTimeTemp();
		log("getChannelListSucess--------->time=" + time);
		ChannelDao.getInstance().setUpdateTime(time);
		handler.sendEmptyMessage(MSG_UPDATE_CHANNEL_SUCCESS);
	}

	@Override
	public final void onStateStop() {
		log("getChannelListFailed------>");
		handler.sendEmptyMessage(MSG_UPDATE_CHANNEL_FAILED);
	}

	/**
	 * Stores all four size values before posting SURFACE_SIZE_CHANGE, so whoever handles the
	 * message sees a matching set.
	 */
	public void setSurfaceSize(int w, int h, int mw, int mh) {
		videoHeight = h;
		videoWidth = w;
		aspectWidth = mw;
		aspectHeight = mh;
		Message msg = handler.obtainMessage(SURFACE_SIZE_CHANGE);
		handler.sendMessage(msg);
	}


}
