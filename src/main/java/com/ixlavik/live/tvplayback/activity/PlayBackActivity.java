/*
 * Plays a TV channel live or plays back a recorded list, switching between a full-screen view and
 * a windowed program-guide view. Key events, touch events, handler messages and listener objects
 * drive it, and most methods first read the shared PlaybackState: display mode (0 full screen, 1
 * guide), source index (0 live, 1 playback) and the current channel id. onCreate finds the views
 * and picks the first mode, onStart attaches the listeners, onResume starts loading channels when
 * no channel is set, and onStop clears that state and finishes. playChannel plays the first of a
 * channel's comma-separated addresses, arms the load timeout message 4100 and starts a schedule
 * download; errors and left/right keys step through further addresses via LiveControl. Seeking
 * during playback runs as message chains 4118 and 4119 on controlHandler, steered by firstFlag,
 * continueFlag and directionFlag.
 */
package com.ixlavik.live.tvplayback.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.activateutil.ActivateUtil;
import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.R;
import com.ixlavik.live.activity.BaseActivity;
import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.model.PlaybackInfo;
import com.ixlavik.live.model.ProgramInfo;
import com.ixlavik.live.tvplayback.adapter.IconAdapter;
import com.ixlavik.live.tvplayback.logic.ChannelManager;
import com.ixlavik.live.tvplayback.logic.LiveControl;
import com.ixlavik.live.tvplayback.logic.PlaybackState;
import com.ixlavik.live.tvplayback.request.EpgDownloadThread;
import com.ixlavik.live.tvplayback.widget.ChannelWidget;
import com.ixlavik.live.tvplayback.widget.LiveControlWidget;
import com.ixlavik.live.tvplayback.widget.PlaybackControlWidget;
import com.ixlavik.live.tvplayback.widget.WeeklyProgramWidget;
import com.ixlavik.live.util.StatusBarController;
import com.ixlavik.live.util.asset.AssetUtil;
import com.ixlavik.live.util.callback.NetworkUtil;
import com.ixlavik.live.util.callback.ProgressListener;
import com.ixlavik.live.util.callback.StateListener;
import com.ixlavik.live.util.callback.ThreadPoolManager;
import com.ixlavik.live.util.channel.ChannelDao;
import com.ixlavik.live.util.channel.ChannelUtil;
import com.ixlavik.live.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 直播播放
 */
public class PlayBackActivity extends BaseActivity
    implements
        StateListener,
        ProgressListener {

    // 显示模式 0: 全屏, 1: 节目单; 播放来源 0: 直播, 1: 回看
    protected String logTag = "PlayBackActivity";

    /**
     * Recorded entries set by setPlaylist; the static channelIndex picks which entry goes to the
     * player.
     */
    List<PlaybackInfo> playlist = new ArrayList<PlaybackInfo>();
    VideoView videoView = null;

    /**
     * Shown only in guide mode: updateVideoLayout hides it in mode 0 and shows it in mode 1.
     */
    private LinearLayout videoHolder = null;
    /**
     * Frame around the player, resized by updateVideoLayout (black and unpadded in full screen,
     * bordered and padded in the guide); onStart routes its clicks to EnterClickListener.
     */
    private RelativeLayout videoFrame = null;

    // 节目表
    private LinearLayout weeklyLayout;
    /**
     * Shown and focused by showProgramGuide and hidden by showLiveMode, together with weeklyLayout
     * and weeklyProgramWidget.
     */
    private LinearLayout programPanel;
    /**
     * Channel number and name bar. showInfoBar shows it and arms message 4102 five seconds later;
     * MENU hides it at once.
     */
    RelativeLayout infoBar;

    /**
     * Takes focus in full-screen mode; onResume and showProgramGuide clear its focus.
     */
    private LinearLayout rootPanel;

    // 切换频道列表
    private ListView channelListView;
    /**
     * Channel switcher. Its visibility gates most key branches: while GONE, the d-pad acts on the
     * channel and address directly; while VISIBLE, onKeyDown forwards every key to it.
     */
    ChannelWidget channelWidget;
    /**
     * Filled in onCreate with the full channel list from ChannelManager.
     */
    IconAdapter channelAdapter;
    /**
     * Overlay for live mode. It receives the channel in refreshPlayInfo and shows the address
     * index after each address change.
     */
    LiveControlWidget liveControl;
    long startTime = System.currentTimeMillis();

    private TextView titleText;
    TextView dateText;
    private TextView programNameText;
    private TextView statusText;
    private TextView channelNameText;
    private TextView channelNumberText;
    /**
     * Made visible by onResume when no network is connected at start-up.
     */
    TextView deviceErrorText;

    /**
     * Loading message area. showMessage makes it visible, and hideMessage hides it and also
     * cancels the pending 4100 timeout.
     */
    private LinearLayout messageLayout;
    TextView messageText;
    TextView hintText;
    /**
     * Hidden by both showLiveMode and showProgramGuide.
     */
    private RelativeLayout controlOverlay;

    /**
     * Number of digit keys taken in the current channel-number entry; 1 to 3 are used, and a
     * fourth resets the entry.
     */
    int digitInputCount = 0;
    /**
     * Event time of the previous digit key, used to join digits typed less than 1000 ms apart.
     */
    long lastDigitTime = 0;
    /**
     * Channel number built from the digits, for example 1 then 2 gives 12 if adjustIndex returns
     * the digit values.
     */
    int pendingChannelNumber = 0;
    /**
     * True while a seek chain (4118 or 4119) is running on controlHandler; every path that stops
     * the chains also sets it false.
     */
    Boolean continueFlag = false;
    /**
     * True until the first seek key press in playback; that press starts a chain without checking
     * the other flags.
     */
    Boolean firstFlag = true;
    /**
     * Direction of the chain last started: true for 4118 (LEFT or PAGE_UP), false for 4119 (RIGHT
     * or PAGE_DOWN).
     */
    Boolean directionFlag = true;
    private TextView numberHintText;

    /**
     * False until a channel has been played. While false, onKeyDown shows a play_error toast for
     * the listed navigation keys and onKeyUp skips them. playChannel, markChannelSwitched and
     * startSwitchThread set it true.
     */
    boolean channelSwitched = false;

    //当前节目单信息
    List programList;

    //添加网速显示
    long rxBytesAtStart = 0;
    long rxBytesLast = 0;
    private long lastTrafficTime = 0;
    /**
     * First posted 500 ms after onCreate when traffic stats are supported; onDestroy drops it with
     * every other messageHandler callback.
     */
    final Runnable trafficRunnable = new TrafficSpeedUpdater(this);
    int stopLoadTimeout = 60000;

    /**
     * Gets controlHandler as its callback in onCreate, so seek messages and the overlay share one
     * handler.
     */
    PlaybackControlWidget playbackControl;
    /**
     * Receives seek messages 4118 and 4119, which the key handlers post and remove.
     */
    Handler controlHandler = new SeekHandler(this);

    /**
     * setPlaylist posts an empty message to it (what 0) one second later; playChannel removes
     * what-0 messages when returning to live.
     */
    Handler progressHandler = new ProgressHandler(this);
    /**
     * Wall-clock time when setPlaylist starts a playlist.
     */
    Long lastTimestamp;
    PendingPlayback programListener = new PendingPlayback(this);
    EpgHandler widgetListener = new EpgHandler(this);

    // 本地处理消息
    Handler messageHandler = new UiMessageHandler(this);

    /**
     * Logo image; onStart sends its clicks to MenuClickListener.
     */
    private ImageView imageButton;

    /**
     * Gets every key in guide mode; during playback its selected date fills dateText.
     */
    WeeklyProgramWidget weeklyProgramWidget;
    /**
     * Built once by dealWithError and reused for later failures.
     */
    AlertDialog playFailedDialog;

    /**
     * Set by mouse input in dispatchTouchEvent and cleared by the next key dispatch. While set,
     * the center/enter shortcut in dispatchKeyEvent is skipped.
     */
    private boolean touchDown;

    /**
     * Time at which playChannel handed the current channel's first address to the player.
     */
    private long channelStartTime;

    /**
     * 当前实例
     */
    public static PlayBackActivity instance;

    /** 网络及日期变化监听 */
    private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

    PendingPlayback playbackHelper = new PendingPlayback(this);

    /**
     * Finds and sets up the views, arms the 5-second hint, picks the start mode from the launch
     * intent, registers the network/date receiver and starts the traffic readout. Every view
     * looked up here is used later without a null check, so the layout must hold each id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_play_back_main);
        // Static reference to the newest instance, so other classes can reach the running
        // activity.
        instance = this;

        logDebug("initView----------------");

        rootPanel = (LinearLayout) findViewById(R.id.play_main);
        videoView = (VideoView) findViewById(R.id.player);
        // Keeping the player out of focus leaves d-pad focus on the panels and widgets around it.
        videoView.setFocusable(false);
        videoView.setFocusableInTouchMode(false);

        videoHolder = (LinearLayout) findViewById(R.id.
                video_holder);
        videoFrame = (RelativeLayout) findViewById(R.id.player_layout);

        // 初始化频道切换器

        channelWidget = (ChannelWidget) findViewById(R.id.
                channel_layout);

        liveControl = (LiveControlWidget) findViewById(R.id.live_control);

        playbackControl = (PlaybackControlWidget)
            findViewById(R.id.playbacks_control);
        playbackControl.setCallback(controlHandler);

        channelListView = (ListView) findViewById(
            R.id.channel_list);
        channelAdapter = new IconAdapter(getApplicationContext(), 1);
        // resetToAllChannels returns the full channel list; digit entry calls it again to check
        // number ranges.
        channelAdapter.setItems(ChannelManager.getInstance().
            resetToAllChannels());
        channelListView.setAdapter(channelAdapter);

        weeklyProgramWidget = (WeeklyProgramWidget)
            findViewById(R.id.program_weekday);
        weeklyLayout = (LinearLayout) findViewById(
            R.id.weekly_layout);
        titleText = (TextView) findViewById(R.id.
            programme_title_name);
        dateText = (TextView) findViewById(R.id.
                programme_time);
        programNameText = (TextView)
            findViewById(R.id.play_back_name);
        statusText = (TextView) findViewById(R.id.status_text);

        programPanel = (LinearLayout) findViewById(R.id.
                program_panel);
        controlOverlay = (RelativeLayout)
            findViewById(R.id.control_layout);

        channelNameText = (TextView) findViewById(R.id.
                channel_name_text);
        channelNumberText = (TextView) findViewById(R.id.
                channel_number_text);
        hintText = (TextView) findViewById(R.id.
            exitHintText);
        infoBar = (RelativeLayout) findViewById(R.id.
                infobar);


        messageLayout = (LinearLayout) findViewById(R.id.
                message_layout);
        messageText = (TextView) findViewById(R.id.
            message_text);

        numberHintText = (TextView) findViewById(R.id.
                channel_number_hint);
        deviceErrorText = (TextView) findViewById(R.id.
                exception);

        imageButton = (ImageView) findViewById(R.id.
                logo);

        // 5秒后隐藏提示文字
        messageHandler.removeMessages(4114);
        // The earlier removal of 4114 leaves a single pending hide message, so the hint stays
        // exactly five seconds.
        hintText.setVisibility(View.VISIBLE);
        messageHandler.sendEmptyMessageDelayed(4114, 5000);

        // Playback starts again from the first playlist entry for each new activity.
        channelIndex = 0;

        // 直播列表的进入标识
        if (getIntent().getIntExtra("launcher", -1) == 1) {
            // An extra value of 1 opens the program guide; any other value, including the default
            // -1 when the extra is missing, starts full screen.
            showProgramGuide();
        } else {
            showLiveMode();
        }

        // Connectivity and date changes both go to networkReceiver, which onDestroy unregisters.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(networkReceiver, filter);

        //添加网速
        Log.d("hu", "oncreate");
        // Total bytes received since boot, used as the baseline for the speed readout.
        rxBytesAtStart = android.net.TrafficStats.getTotalRxBytes();

        // TrafficStats returns UNSUPPORTED when the device keeps no counters; the periodic updater
        // is then not started and the message area explains why.
        if (rxBytesAtStart == android.net.TrafficStats.UNSUPPORTED) {
            messageText.setText("Your device does not support traffic stat monitoring.");
        } else {
            messageHandler.postDelayed(trafficRunnable, 500);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(networkReceiver);
        // The traffic text re-posts itself every 500 ms; it and the pending messages end here.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Catches center/enter before the focused view sees it. In full-screen mode, a visible live or
     * playback overlay is swapped for the channel switcher, provided the switcher is hidden and no
     * mouse input came first; the event is then consumed. Only the key code is tested, not the
     * action, so down and up events both come here. Once the down event has shown the switcher,
     * the up event finds it visible and goes to default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isConsumed = true;
        Log.i("hu", "dispatchKeyEvent = " + event.getKeyCode() + "; event = " + event);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (PlaybackState.getInstance().getDisplayMode() == 0) {
                    Log.d("hu", "111111");
                    // Live source: the overlay that must be visible is liveControl.
                    if (PlaybackState.getInstance().getSourceIndex() == 0
                            && liveControl.getVisibility() == View.VISIBLE && !touchDown
                            && channelWidget.getVisibility() == View.GONE) {
                        logDebug("222222");

                        channelWidget.show();
                        liveControl.setVisibility(View.GONE);
                        channelWidget.requestFocus();
                        touchDown = false;
                        break;
                    }
                    // Playback source: both seek chains are stopped before the overlay is swapped,
                    // so seeking does not continue behind the switcher.
                    if (playbackControl.getVisibility() == View.VISIBLE && !touchDown
                            && channelWidget.getVisibility() == View.GONE) {
                        continueFlag = false;
                        controlHandler.removeMessages(4118);
                        controlHandler.removeMessages(4119);

                        playbackControl.setVisibility(View.GONE);
                        logDebug("3333333");
                        channelWidget.show();
                        channelWidget.requestFocus();
                        touchDown = false;
                        break;
                    }
                }
                // 未处理时按默认方式分发
            default:
                // Center/enter lands here too when neither branch applied, so one mouse event
                // suppresses the shortcut only for the next key.
                touchDown = false;
                isConsumed = super.dispatchKeyEvent(event);
                break;
        }

        return isConsumed;
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        Log.i("hu", "dispatchTouchEvent: ev = " + ev + "---" + ev.getToolType(0) + "------3");
        // Only mouse pointers set the flag; finger touches leave it unchanged.
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
            touchDown = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Main remote-control handler. Navigation keys are refused until a channel has played.
     * Otherwise keys go to the guide widget and the switcher when they are shown, and then the
     * switch runs: up/down change channel, left/right change address or seek, MENU toggles the
     * mode, the page keys seek, the color and F keys toggle favorite or change address, and digits
     * build a channel number.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        boolean isConsumed = true;
        Log.d("hu", "222 onKeyDown------>keyCode = " + keyCode);
        // Before any channel has played these keys only show a toast; super.onKeyDown is not
        // called for them.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_PROG_GREEN
                || keyCode == KeyEvent.KEYCODE_PROG_RED)
                && !channelSwitched) {
            //尚未开始播放频道时屏蔽这些按键
            Toast.makeText(PlayBackActivity.this, getString(R.string.play_error), Toast.LENGTH_SHORT).show();
        } else {
            // Forwarding does not end handling: the switch below still runs for the same key.
            if (PlaybackState.getInstance().getDisplayMode() == 1) {
                weeklyProgramWidget.onKeyDown(keyCode, event);
            }
            if (channelWidget.getVisibility() == View.VISIBLE) {
                channelWidget.onKeyDown(keyCode, event);
            }

            switch (keyCode) {

                // BACK with no switcher or overlay showing closes the activity; otherwise it only
                // hides all three.
                case KeyEvent.KEYCODE_BACK:
                    if (channelWidget.getVisibility() != View.VISIBLE
                            && liveControl.getVisibility() != View.VISIBLE
                            && playbackControl.getVisibility() != View.VISIBLE) {
                        Log.e(logTag, "back ------------------------------finish");
                        finish();
                        return isConsumed;
                    }
                    channelWidget.setVisibility(View.GONE);
                    liveControl.setVisibility(View.GONE);
                    playbackControl.setVisibility(View.GONE);
                    return isConsumed;

                // Key down only records the adjacent channel and refreshes the info bar. Playback
                // starts in onKeyUp, which plays LiveControl's current channel.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (channelWidget.getVisibility() == View.GONE
                        && PlaybackState.getInstance().getDisplayMode() == 0) {
                        // Null means there is no adjacent channel; the key is consumed and super
                        // is not called.
                        String prevChannel = ChannelManager.getInstance().getAdjacentChannelId(true);
                        if (prevChannel != null) {
                            PlaybackState.getInstance().setUrl(prevChannel);
                            refreshPlayInfo();
                        } else {
                            return isConsumed;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (channelWidget.getVisibility() == View.GONE
                        && PlaybackState.getInstance().getDisplayMode() == 0) {
                        // Same as UP, with false asking ChannelManager for the channel in the
                        // other direction.
                        String nextChannel = ChannelManager.getInstance().getAdjacentChannelId(false);
                        if (nextChannel != null) {
                            PlaybackState.getInstance().setUrl(nextChannel);
                            refreshPlayInfo();
                        } else {
                            return isConsumed;
                        }
                    }
                    break;

                // Full screen with the switcher hidden: live steps back one address; playback runs
                // the seek state machine below.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (channelWidget.getVisibility() == View.GONE
                        && PlaybackState.getInstance().getDisplayMode() == 0) {
                        //切换到上一路地址
                        if (PlaybackState.getInstance().getSourceIndex() == 0) {
                            // Null means there is no earlier address, and nothing changes.
                            String pathUri = LiveControl.getInstance().previousUrl();

                            logDebug("pathUri====================" + pathUri);
                            logDebug("urlistindex====================" + LiveControl.getInstance().getUrlIndex());
                            if (pathUri != null) {
                                // Cancelling the pending 4100 first leaves only the new address's
                                // timeout, which startLoadTimeout arms.
                                messageHandler.removeMessages(4100);
                                showMessage("");
                                videoView.setVideoPath(pathUri);
                                startLoadTimeout();
                                liveControl.updateIndexText();
                                liveControl.showControls();
                            }
                        }

                        if (PlaybackState.getInstance().getSourceIndex() == 1) {
                            // Playback seek state machine, shared with KEYCODE_PAGE_UP. The first
                            // press starts the 4118 chain. After that, a press while a chain runs
                            // either stops it (same direction) or swaps 4119 for 4118 (other
                            // direction). A press while nothing runs restarts 4118. directionFlag
                            // true means 4118 is the one last started.
                            if (firstFlag) {
                                directionFlag = true;
                                logDebug("isFirst====================" + firstFlag);
                                controlHandler.sendEmptyMessage(4118);
                                firstFlag = false;
                                continueFlag = true;
                            } else {

                                logDebug("isContinue====================" + continueFlag);
                                // Example: the first LEFT posts 4118; a second LEFT removes it and
                                // sets continueFlag false; a third LEFT finds continueFlag false
                                // and posts 4118 again. A RIGHT while 4118 runs removes it and
                                // starts 4119.
                                if (continueFlag) {
                                    continueFlag = false;
                                    controlHandler.removeMessages(4118);
                                    if (!directionFlag) {
                                        controlHandler.removeMessages(4119);
                                        controlHandler.sendEmptyMessage(4118);
                                        directionFlag = true;
                                        continueFlag = true;
                                    }

                                } else {
                                    directionFlag = true;
                                    continueFlag = true;
                                    controlHandler.sendEmptyMessage(4118);
                                }

                            }

                            // The playback overlay is shown on every seek press, whatever the
                            // chain state.
                            playbackControl.showControls();
                        } else if (PlaybackState.getInstance().getSourceIndex() == 0) {
                            liveControl.showControls();
                        }
                    }
                    break;

                // In the guide, RIGHT from the channel list moves focus to the weekly widget; in
                // full screen it mirrors LEFT with the next address and chain 4119.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (channelListView.hasFocus()) {
                        weeklyProgramWidget.requestDefaultFocus();
                    }

                    if (channelWidget.getVisibility() == View.GONE
                        && PlaybackState.getInstance().getDisplayMode() == 0) {
                        //切换到下一路地址
                        if (PlaybackState.getInstance().getSourceIndex() == 0) {
                            String pathUri = LiveControl.getInstance().nextUrl();

                            logDebug("pathUri====================" + pathUri);
                            logDebug("urlistindex====================" + LiveControl.getInstance().getUrlIndex());
                            if (pathUri != null) {
                                messageHandler.removeMessages(4100);
                                showMessage("");
                                videoView.setVideoPath(pathUri);
                                startLoadTimeout();
                                liveControl.updateIndexText();
                                liveControl.showControls();

                            }

                        }
                        if (PlaybackState.getInstance().getSourceIndex() == 1) {

                            // Mirror of the LEFT state machine: 4119 is started, and directionFlag
                            // false records that direction.
                            if (firstFlag) {

                                logDebug("isFirst====================" + firstFlag);
                                controlHandler.sendEmptyMessage(4119);
                                directionFlag = false;
                                firstFlag = false;
                                continueFlag = true;

                            } else {

                                logDebug("isContinue====================" + continueFlag);
                                if (continueFlag) {
                                    continueFlag = false;
                                    controlHandler.removeMessages(4119);
                                    if (directionFlag) {
                                        controlHandler.removeMessages(4118);
                                        controlHandler.sendEmptyMessage(4119);
                                        directionFlag = false;
                                        continueFlag = true;
                                    }

                                } else {
                                    directionFlag = false;
                                    continueFlag = true;
                                    controlHandler.sendEmptyMessage(4119);
                                }

                            }

                            playbackControl.showControls();
                        } else if (PlaybackState.getInstance().getSourceIndex() == 0) {
                            liveControl.showControls();
                        }
                    }
                    // Returns at once, so RIGHT skips digit handling and super.onKeyDown, unlike
                    // LEFT, which breaks out of the switch.
                    return isConsumed;

                // Reached only when dispatchKeyEvent did not consume the key. Here the overlay
                // visibility is not checked: full-screen live opens the switcher, and full-screen
                // playback stops both seek chains first.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    Log.d("hu", "KeyEvent.KEYCODE_DPAD_CENTER");
                    if (PlaybackState.getInstance().getDisplayMode() == 0) {
                        Log.d("hu", "111111");
                        if (PlaybackState.getInstance().getSourceIndex() == 0) {
                            logDebug("222222");
                            channelWidget.show();
                            liveControl.setVisibility(View.GONE);
                            channelWidget.requestFocus();
                            break;
                        }
                        continueFlag = false;
                        controlHandler.removeMessages(4118);
                        controlHandler.removeMessages(4119);
                        playbackControl.setVisibility(View.GONE);
                        logDebug("3333333");
                        channelWidget.show();
                        channelWidget.requestFocus();
                    }
                    break;

                // Toggles between full screen and guide. In playback, running seek chains stop and
                // the overlay hides before the guide opens.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_F2:
                    if (PlaybackState.getInstance().getDisplayMode() == 0) {
                        if (PlaybackState.getInstance().getSourceIndex() == 1) {

                            if (continueFlag) {
                                continueFlag = false;
                                controlHandler.removeMessages(4118);
                                controlHandler.removeMessages(4119);
                            }

                            playbackControl.setVisibility(View.GONE);
                        }
                        showProgramGuide();
                    } else {
                        showLiveMode();
                    }
                    // The info bar is hidden right away in either direction instead of waiting for
                    // its 5-second message.
                    if (infoBar.getVisibility() == View.VISIBLE) {
                        infoBar.setVisibility(View.GONE);
                    }
                    return isConsumed;

                // Same seek state machine as LEFT, but only in full-screen playback; in live mode
                // PAGE_UP does nothing here.
                case KeyEvent.KEYCODE_PAGE_UP:
                    if (PlaybackState.getInstance().getDisplayMode() == 0) {
                        if (PlaybackState.getInstance().getSourceIndex() == 1) {

                            if (firstFlag) {
                                directionFlag = true;
                                logDebug("isFirst====================" + firstFlag);
                                controlHandler.sendEmptyMessage(4118);
                                firstFlag = false;
                                continueFlag = true;
                            } else {

                                logDebug("isContinue====================" + continueFlag);
                                if (continueFlag) {
                                    continueFlag = false;
                                    controlHandler.removeMessages(4118);
                                    if (!directionFlag) {
                                        controlHandler.removeMessages(4119);
                                        controlHandler.sendEmptyMessage(4118);
                                        directionFlag = true;
                                        continueFlag = true;
                                    }

                                } else {
                                    directionFlag = true;
                                    continueFlag = true;
                                    controlHandler.sendEmptyMessage(4118);
                                }

                            }

                            playbackControl.showControls();
                        }
                    }
                    break;

                // Mirror of PAGE_UP with chain 4119, matching RIGHT.
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    if (PlaybackState.getInstance().getDisplayMode() == 0) {
                        if (PlaybackState.getInstance().getSourceIndex() == 1) {

                            if (firstFlag) {

                                logDebug("isFirst====================" + firstFlag);
                                controlHandler.sendEmptyMessage(4119);
                                directionFlag = false;
                                firstFlag = false;
                                continueFlag = true;

                            } else {

                                logDebug("isContinue====================" + continueFlag);
                                if (continueFlag) {
                                    continueFlag = false;
                                    controlHandler.removeMessages(4119);
                                    if (directionFlag) {
                                        controlHandler.removeMessages(4118);
                                        controlHandler.sendEmptyMessage(4119);
                                        directionFlag = false;
                                        continueFlag = true;
                                    }

                                } else {
                                    directionFlag = false;
                                    continueFlag = true;
                                    controlHandler.sendEmptyMessage(4119);
                                }

                            }

                            playbackControl.showControls();
                        }
                    }
                    break;

                // Favorite keys toggle the current channel's collected state, then show the
                // overlay for the current source in full screen.
                case KeyEvent.KEYCODE_F1:
                case KeyEvent.KEYCODE_F9:
                case KeyEvent.KEYCODE_PROG_RED:
                    toggleFavorite();

                    if (PlaybackState.getInstance().getDisplayMode() == 0) {
                        if (PlaybackState.getInstance().getSourceIndex() == 1) {
                            playbackControl.showControls();
                        } else if (PlaybackState.getInstance().getSourceIndex() == 0) {
                            liveControl.showControls();
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_F3:
                case KeyEvent.KEYCODE_F10:
                // Green moves live playback to the next address in either display mode;
                // startLoadTimeout shows the message area itself.
                case KeyEvent.KEYCODE_PROG_GREEN:
                    if (PlaybackState.getInstance().getSourceIndex() == 0) {
                        String pathUri = LiveControl.getInstance().nextUrl();

                        logDebug("pathUri====================" + pathUri);
                        logDebug("urlistindex====================" + LiveControl.getInstance().getUrlIndex());
                        if (pathUri != null) {

                            messageHandler.removeMessages(4100);
                            videoView.setVideoPath(pathUri);
                            startLoadTimeout();
                            liveControl.updateIndexText();
                            liveControl.showControls();
                        }

                    }

                    if (PlaybackState.getInstance().getDisplayMode() == 0) {
                        if (PlaybackState.getInstance().getSourceIndex() == 1) {
                            playbackControl.showControls();
                        } else if (PlaybackState.getInstance().getSourceIndex() == 0) {
                            liveControl.showControls();
                        }
                    }
                    break;

                default:
                    break;
            }
            // Digits count only in full-screen mode and still reach super.onKeyDown below.
            if ((PlaybackState.getInstance().getDisplayMode() == 0)
                && (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)) {
                digitInputCount++;
                // Digits 1 to 3 build the number. A fourth digit only resets the count and the
                // number, so the digit after it starts a new entry.
                if ((digitInputCount > 0 && digitInputCount < 4)) {
                    //判断频道连续按键输入是否超时
                    long timeout = (long) 1000;
                    long timeDiff = 0;

                    long cur = event.getEventTime();
                    if (digitInputCount == 1) {
                        pendingChannelNumber = ChannelManager.getInstance().adjustIndex(keyCode);
                    } else if ((timeDiff = (cur - lastDigitTime)) < timeout) {
                        // Each timely digit cancels the switch from the previous digit, so only
                        // the last digit's 4115 remains.
                        messageHandler.removeMessages(4115);
                        pendingChannelNumber = pendingChannelNumber * 10 + ChannelManager.getInstance().
                            adjustIndex(keyCode);
                    }
                    lastDigitTime = cur;

                    List channelList = ChannelManager.getInstance().resetToAllChannels();

                    if (channelList != null) {
                        int size = channelList.size();
                        channelNumberText.setText("" + pendingChannelNumber);
                        // The number must be from 1 to the channel count; it becomes the channel
                        // id string, for example 12 gives "12". findChannelById's result is used
                        // without a null check, so each number in range must map to a channel.
                        if (pendingChannelNumber > 0 && size > 0 && pendingChannelNumber <= size) {
                            String channelId = "" + pendingChannelNumber;
                            Log.d("devuser==============", channelId);
                            ChannelInfo ci = ChannelManager.getInstance().findChannelById(channelId);
                            channelNameText.setText(ci.channelName);
                            // The target is recorded in PlaybackState and the category set to 0
                            // now; message 4115, posted one second later, carries the switch.
                            PlaybackState.getInstance().setUrl(channelId);
                            ChannelManager.getInstance().setCategory(0);
                            //1秒内无新输入则切换频道
                            messageHandler.sendEmptyMessageDelayed(4115, 1000);
                        } else {
                            // Out of range, including 0, only shows no_channel; no 4115 is posted.
                            channelNameText.setText(getString(R.string.no_channel));
                        }
                        //将infoBar显示出来
                        showInfoBar();
                    }
                } else if (digitInputCount >= 4) {
                    // The fourth digit is dropped and the next digit starts over at count 1.
                    pendingChannelNumber = 0;
                    digitInputCount = 0;
                }
            }
            // Keys that did not return early above also get the default Activity handling.
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;

    }


    /**
     * Runs when the key is outside the gated list or a channel has already played. UP and DOWN
     * release both play LiveControl's current channel, which follows the adjacent channel chosen
     * on key down.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isConsumed = true;
        if (!(keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_PROG_GREEN
                || keyCode == KeyEvent.KEYCODE_PROG_RED)
                || channelSwitched) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (channelWidget.getVisibility() == View.GONE
                        && PlaybackState.getInstance().getDisplayMode() == 0) {
                        if (LiveControl.getInstance().getCurrentChannel() != null) {
                            String nextChannel = LiveControl.getInstance().getCurrentChannel().channelId;
                            // playChannel already stores the id in PlaybackState; the setUrl after
                            // it writes the same value again.
                            playChannel(nextChannel);
                            PlaybackState.getInstance().setUrl(nextChannel);

                        } else {
                            return isConsumed;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    if (channelWidget.getVisibility() == View.GONE
                        && PlaybackState.getInstance().getDisplayMode() == 0) {
                        if (LiveControl.getInstance().getCurrentChannel() != null) {
                            String prevChannel = LiveControl.getInstance().getCurrentChannel().channelId;
                            playChannel(prevChannel);
                            PlaybackState.getInstance().setUrl(prevChannel);
                        } else {
                            return isConsumed;
                        }
                    }
                    break;

                default:
                    break;
            }
            isConsumed = super.onKeyUp(keyCode, event);
        }
        return isConsumed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The status bar is hidden again here and in onResume.
        StatusBarController.setStatusBarVisible(this, false);
        logDebug("onPause========================");
    }

    /**
     * Hides the status bar on Honeycomb and later. When no channel id is set (a fresh start, or
     * after onStop cleared it), it shows the loading notice and starts ChannelRefreshThread with
     * the network state. Online it also creates ActivateUtil; offline it shows the device error
     * text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        rootPanel.clearFocus();

        if (AssetUtil.isHoneycombOrLater()) {
            StatusBarController.setStatusBarVisible(this, false);
        }

        logDebug("onResume-" + PlaybackState.getInstance().getUrl());
        //当前频道为空时进行初始化
        if (TextUtils.isEmpty(PlaybackState.getInstance().getUrl())) {
            // isConfig is simply whether a network is connected at this moment.
            boolean isConfig = false;

            if (NetworkUtil.isNetworkConnected(this)) {
                isConfig = true;
            } else {
                isConfig = false;
            }

            showMessage(getString(R.string.loading_notice));
            Log.e(logTag, "init_decoders-----------");
            new ChannelRefreshThread(this, isConfig).start();
            // Volume keys then adjust the music stream used for playback.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            if (isConfig) {
                new ActivateUtil(this);
            } else {
                deviceErrorText.setText(getString(R.string.exception_notice));
                deviceErrorText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Attaches listeners each time the activity becomes visible. Every player callback gets its
     * own PlaybackListener instance.
     */
    @Override
    protected void onStart() {
        super.onStart();

        logDebug("setListener----------------");

        videoView.setOnCompletionListener(new PlaybackListener(this));
        videoView.setOnPreparedListener(new PlaybackListener(this));
        videoView.setOnBufferingUpdateListener(new PlaybackListener(this));

        videoView.setOnErrorListener(new PlaybackListener(this));

        videoView.setOnSeekCompleteListener(new PlaybackListener(this));
        videoView.setOnInfoListener(new PlaybackListener(this));

        imageButton.setOnClickListener(new MenuClickListener(this));

        videoFrame.setOnClickListener(new EnterClickListener(this));

        channelWidget.setListener(new ChannelSelectListener(this));
        channelListView.setOnItemClickListener(new ChannelItemClickListener(this));
        channelListView.setOnItemSelectedListener(new ChannelItemSelectedListener(this));
        channelListView.setOnFocusChangeListener(new FocusRefreshListener(this));

        videoView.setOnKeyListener(new PlaybackKeyListener(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the channel id and returning to live means a new instance starts from scratch,
        // since onResume reloads when the id is empty.
        PlaybackState.getInstance().setUrl(null);
        PlaybackState.getInstance().setSourceIndex(0);

        logDebug("onStop========================");
        // Leaving the screen ends the activity instead of keeping it in the background.
        finish();
    }

    /**
     * 刷新播放信息
     */
    private void refreshPlayInfo() {
        //頻道號
        String id = PlaybackState.getInstance().getUrl();
        // The channel id comes from PlaybackState; ci is dereferenced without a check, so the id
        // must match a known channel.
        Log.d("refreshPlayInfo", "id=============" + id);
        ChannelInfo ci = ChannelManager.getInstance().findChannelById(id);
        Log.d("refreshPlayInfo", "ci.name=============" + ci.channelName);
        titleText.setText(ci.channelName);

        // The number and name bar appears only in full screen; the guide shows the name in
        // titleText instead.
        if (PlaybackState.getInstance().getDisplayMode() == 0) {
            channelNumberText.setText(ci.channelId);
            channelNameText.setText(ci.channelName);
            showInfoBar();

        }

        // Live mode hides the playback overlay and gives the channel to the live overlay.
        if (PlaybackState.getInstance().getSourceIndex() == 0) {
            playbackControl.setVisibility(View.GONE);
            liveControl.setChannel(ci);

        }

        // Day format with a weekday name in the default locale, shared by both branches below.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy.MM.dd E");
        programNameText.setText(null);

        if (PlaybackState.getInstance().getSourceIndex() == 0) {

            Date now = new Date(System.currentTimeMillis());
            // Live mode hands the formatter to a TimeUpdater on a new thread, started on each
            // refresh.
            new Thread(new TimeUpdater(this, formater)).start();

            statusText.setText(getString(R.string.live));
        } else {
            // Playback shows the date selected in the weekly widget instead of today.
            dateText.setText(formater.format(weeklyProgramWidget.getSelectedDate()));
            statusText.setText(getString(R.string.playback));
        }
    }

    /**
     * 显示频道信息条，5秒后隐藏
     */
    private void showInfoBar() {
        // Removing the pending 4102 restarts the 5-second timer, so the bar hides five seconds
        // after the last call.
        messageHandler.removeMessages(4102);
        infoBar.setVisibility(View.VISIBLE);
        messageHandler.sendEmptyMessageDelayed(4102, 5000);
    }

    /**
     * Static, so the playlist position is shared by every instance; onCreate and setPlaylist reset
     * it to 0.
     */
    static int channelIndex = 0;

    /**
     * 开始加载超时计时
     */
    final void startLoadTimeout() {
        // Arms message 4100 for the current address: 5 s usually, 30 s when the index is the last
        // one. Example: with loadUrls() giving 3, index 2 gets 30 s and indexes 0 and 1 get 5 s.
        // It does not remove an earlier 4100, so callers remove it first.
        showMessage("");
        int playTime = 5000;
        //最后一路地址时加长超时
        if (LiveControl.getInstance().getUrlIndex() == LiveControl.getInstance().loadUrls() - 1) {
            playTime = 30000;
        }
        Log.d("hu", "sendStopLoadTime:ConstantValue.STOP_LOAD_TIMEOUT playVideoFirstLoad_time = " + playTime);
        messageHandler.sendEmptyMessageDelayed(4100, playTime);
    }

    /**
     * 播放出错时尝试下一路地址，否则提示播放失败
     */
    void dealWithError() {
        // Only live playback with a current channel is handled. A further address is tried unless
        // nextUrl returned null or left the index at 0, which counts as running out of addresses.
        boolean enableNeutral = true;
        if (PlaybackState.getInstance().getSourceIndex() == 0) {
            if (PlaybackState.getInstance().getUrl() == null) {
                Log.e("hu", "LogicPlayback.getInstance().getmCurPlayChannelID() == null");
            } else {
                String pathUri = LiveControl.getInstance().nextUrl();
                if (LiveControl.getInstance().getUrlIndex() != 0 && pathUri != null) {
                    messageHandler.removeMessages(4100);
                    showMessage("");
                    videoView.setVideoPath(pathUri);
                    startLoadTimeout();
                    liveControl.updateIndexText();
                } else {
                    // Moving the index to the last address makes a later startLoadTimeout at this
                    // index use the 30 s wait.
                    LiveControl.getInstance().setUrlIndex(LiveControl.getInstance().loadUrls() - 1);
                    Log.d("dealwithError", "showPlayFailedNote");
                    hideMessage();
                    if (playFailedDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.play_failed_message));
                        builder.setTitle(getString(R.string.play_failed_title));
                        builder.setPositiveButton(getString(R.string.play_failed_positive),
                            new ReloadDialogListener(this));
                        builder.setNeutralButton(getString(R.string.play_failed_neutral),
                            new ConfirmKeyDialogListener(this));
                        builder.setNegativeButton(getString(R.string.play_failed_negative),
                            new DpadUpDialogListener(this));
                        playFailedDialog = builder.create();
                    }
                    // Skipped while the activity is finishing, when its window may no longer
                    // accept a dialog.
                    if (playFailedDialog != null && !isFinishing()) {
                        // A dialog still on screen from an earlier failure is dismissed and shown
                        // again, so focus and button state are set afresh.
                        if (playFailedDialog.isShowing()) {
                            playFailedDialog.dismiss();
                        }
                        //只有一路地址时禁用中间按钮
                        if (LiveControl.getInstance().loadUrls() <= 1) {
                            enableNeutral = false;
                        }
                        playFailedDialog.show();
                        // AlertDialog creates its buttons only once shown, so the neutral button
                        // is looked up after show(); the positive button then takes focus.
                        if (playFailedDialog.getButton(DialogInterface.BUTTON_NEUTRAL) != null) {
                            playFailedDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(enableNeutral);
                            playFailedDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setFocusable(enableNeutral);
                            playFailedDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                                .setFocusableInTouchMode(enableNeutral);
                            playFailedDialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
                        }
                    }
                    // Removes the 4100 timeout again after the dialog is up, so a late timeout
                    // does not act on top of it.
                    hideMessage();
                }
            }
        }
    }

    /**
     * 加载频道列表
     */
    void loadChannelList() {
        // The activity registers as the type callback before loading starts, so the callback is in
        // place for the result.
        ChannelUtil cu = ChannelUtil.getInstance();
        cu.setTypeCallback(this);
        cu.loadChannelTypes();
    }

    /**
     * Sets the flag and reports true; no other outcome exists.
     */
    boolean markChannelSwitched() {
        channelSwitched = true;
        return true;
    }

    /**
     * Marks a channel as switched before InitDataThread starts, so the navigation keys are
     * accepted while it runs.
     */
    void startSwitchThread() {
        channelSwitched = true;
        new InitDataThread(this).start();
    }


    /**
     * 切换到全屏播放
     */
    public final void showLiveMode() {
        // The mode must be set before updateVideoLayout, which chooses the layout by reading it.
        PlaybackState.getInstance().setDisplayMode(0);
        updateVideoLayout();

        weeklyProgramWidget.setVisibility(View.GONE);
        weeklyLayout.setVisibility(View.GONE);
        programPanel.setVisibility(View.GONE);

        controlOverlay.setVisibility(View.GONE);

        weeklyProgramWidget.clearFocus();
        programPanel.clearFocus();
        rootPanel.requestFocus();

        // Playback in full screen shows the number hint in white at alpha 128 of 255, about half
        // transparent.
        if (PlaybackState.getInstance().getSourceIndex() == 1) {
            numberHintText.setVisibility(View.VISIBLE);
            numberHintText.setTextColor(Color.argb(128, 255, 255, 255));
        } else {
            numberHintText.setVisibility(View.GONE);
        }
    }

    /**
     * 从直播切换到节目单
     */
    private void showProgramGuide() {
        // Overlays and the switcher hide before the mode changes, so none stays over the framed
        // video; focus then moves to the program panel.
        numberHintText.setVisibility(View.GONE);

        PlaybackState.getInstance().setDisplayMode(1);
        channelWidget.setVisibility(View.GONE);
        liveControl.setVisibility(View.GONE);
        playbackControl.setVisibility(View.GONE);

        controlOverlay.setVisibility(View.GONE);

        updateVideoLayout();

        weeklyProgramWidget.setVisibility(View.VISIBLE);
        weeklyLayout.setVisibility(View.VISIBLE);
        programPanel.setVisibility(View.VISIBLE);


        rootPanel.clearFocus();
        programPanel.requestFocus();

    }


    /**
     * 相应频道更新事件处理逻辑
     *
     */
    @Override
    public final void onStateStart() {
        // Keeps the temporary update time as the saved one, then tells the UI thread through
        // message 4112.
        logDebug("getChannelListSucess");

        String updateTime = ChannelDao.getInstance().getUpdateTimeTemp();
        //保存时间
        ChannelDao.getInstance().setUpdateTime(updateTime);
        messageHandler.sendEmptyMessage(4112);
    }

    @Override
    public final void onStateStop() {
        logDebug("getChannelListFailed");
        // Failure goes to the UI thread as message 4113.
        messageHandler.sendEmptyMessage(4113);
    }

    @Override
    public final void onProgressComplete() {
        // With this activity as the channel callback, channels are loaded, and icon downloads are
        // queued on the shared thread pool.
        ChannelUtil cu = ChannelUtil.getInstance();
        cu.setChannelCallback(this);
        cu.loadChannels();
        ThreadPoolManager.getInstance().execute(new IconDownloadTask(this));
    }

    @Override
    public final void sendStateBroadcast(int result) {
        // Result 0 reuses the success message 4112; any other value is treated as failure (4113).
        if (result == 0) {
            messageHandler.sendEmptyMessage(4112);
        } else {
            messageHandler.sendEmptyMessage(4113);
        }
    }


    /**
     * 设置回看播放列表并开始播放
     *
     * @param url  频道号
     * @param list 播放列表
     */
    public final void setPlaylist(String url, List list) {
        // A null or empty list is ignored. Otherwise playback mode and the channel id are stored
        // before refreshPlayInfo, which reads them. The first entry goes to the player, and the
        // program stored by updateCurrentProgram gives the title and the control overlay.
        if (list != null && list.size() > 0) {
            lastTimestamp = System.currentTimeMillis();
            progressHandler.sendMessageDelayed(Message.obtain(), 1000);

            PlaybackState.getInstance().setSourceIndex(1);
            PlaybackState.getInstance().setUrl(url);
            channelIndex = 0;
            playlist = list;
            videoView.setVideoPath(((PlaybackInfo) playlist.get(channelIndex)).
                getUrl());
            refreshPlayInfo();

            // Returns the program last stored by updateCurrentProgram; its name is used without a
            // null check.
            ProgramInfo programInfo = ChannelManager.getInstance().getListener();
            programNameText.setText(programInfo.getProgram());

            //将信息传递给控制器
            playbackControl.showProgram(programInfo);
            playbackControl.showChannel(url);
        }
    }

    /**
     * 播放指定频道的直播
     */
    public final void playChannel(String id) {
        // Cancels any load timeout and marks a channel as played. Leaving playback stops the seek
        // chains, hides the playback overlay and, in full screen, shows a centered toast.
        messageHandler.removeMessages(4100);
        this.channelSwitched = true;
        if (PlaybackState.getInstance().getSourceIndex() == 1) {
            if (continueFlag) {
                continueFlag = false;
                controlHandler.removeMessages(4118);
                controlHandler.removeMessages(4119);
            }
            playbackControl.setVisibility(View.GONE);

            //从回看回到直播时提示一下
            if (PlaybackState.getInstance().getDisplayMode() == 0) {
                Toast toast = Toast.makeText(getApplicationContext(), getResources().
                    getString(R.string.playback_iem_retrieve), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                TextView toastTV = (TextView) toastLayout.getChildAt(0);
                // The toast's first child view is cast to TextView to enlarge its text, which
                // needs the toast view to be a LinearLayout.
                toastTV.setTextSize(getResources().getDimension(R.dimen.tail_text_size));
                toast.show();
            }

        }

        numberHintText.setVisibility(View.GONE);

        // Default wait before message 4100; it becomes 30 s below when the channel has a single
        // address.
        int playTime = 5000;

        //设置直播初始值
        LiveControl.getInstance().setUrlIndex(0);
        // Stops the progress message chain that setPlaylist started.
        progressHandler.removeMessages(0);

        PlaybackState.getInstance().setSourceIndex(0);
        PlaybackState.getInstance().setUrl(id);

        ChannelInfo ci = ChannelManager.getInstance().findChannelById(id);

        // With no channel or no addresses, nothing plays and no timeout is armed, but
        // PlaybackState still holds the id and the info still refreshes.
        if (ci != null && ci.playUrl != null) {
            String[] urls = ci.playUrl.split(",");

            //只有一个地址时加长超时
            if (urls.length == 1) {
                playTime = 30000;
            }

            channelStartTime = System.currentTimeMillis();

            Log.d("hu", " path sdm url = " + urls[LiveControl.getInstance().getUrlIndex()]);
            // The index was just reset to 0, so the first listed address plays.
            videoView.setVideoPath(urls[LiveControl.getInstance().getUrlIndex()]);

            messageHandler.sendEmptyMessageDelayed(4100, playTime);

            showMessage("");
        }

        refreshPlayInfo();

        //查询节目表单信息
        Date now = new Date(System.currentTimeMillis());
        // Today's date in this form selects the schedule day; results come back through
        // messageHandler.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = formatter.format(now);

        ChannelInfo mCi = ChannelManager.getInstance().findChannelById(id);
        // The id must be a decimal string, because Integer.parseInt throws NumberFormatException
        // on anything else.
        if (mCi != null && id != null) {
            EpgDownloadThread downloadThread = new EpgDownloadThread(messageHandler,
                mCi.channelId, dateStr,
                Integer.parseInt(id));
            downloadThread.start();
        }
    }

    /**
     * 更新全屏或者窗口化之后的播放大小
     */
    private void updateVideoLayout() {
        // Lays out the player for the current display mode: full screen or a fixed frame in the
        // guide. Values it cannot handle leave the layout unchanged.
        int w = videoView.getVideoWidth();
        int h = videoView.getVideoHeight();
        logDebug("videoWidth = " + w + " videoHeight = " + h);

        //设定大小
        switch (PlaybackState.getInstance().getDisplayMode()) {
            //全屏播放
            case 0:
                // Full screen: a black, unpadded frame, a player filling its parent, the holder
                // hidden and the window set to full screen.
                videoFrame.setBackgroundColor(Color.BLACK);

                videoFrame.setPadding(0, 0, 0, 0);
                RelativeLayout.LayoutParams setting =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);

                setting.setMargins(0, 0, 0, 0);
                videoFrame.setLayoutParams(setting);

                LinearLayout.LayoutParams containerSetting =
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);

                containerSetting.setMargins(0, 0, 0, 0);
                ((LinearLayout) findViewById(R.id.video_container)).setLayoutParams(containerSetting);

                int mScreenWidth = LiveTvApplication.getInstance().getScreenWidth();
                int mScreenHeight = LiveTvApplication.getInstance().getScreenHeight();
                logDebug("mScreenWidth = " + mScreenWidth + " mScreenHeight = " +
                    mScreenHeight);
                float aspectRatio = (float) w / (float) h;
                int setVideoWidth = mScreenWidth;
                int setVideoHeight = mScreenHeight;
                if (w >= h) {
                    setVideoHeight = (int) (setVideoWidth / aspectRatio);
                } else {
                    setVideoWidth = (int) (setVideoHeight / aspectRatio);
                }
                logDebug("setVideoWidth = " + setVideoWidth + " setVideoHeight = " + setVideoHeight);
                RelativeLayout.LayoutParams videoLP =
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                videoView.setLayoutParams(videoLP);
                Log.d("debug", "hu");
                videoHolder.setVisibility(View.GONE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                break;

            //节目单的方式
            case 1:
                // Guide mode: the bordered frame is sized from the dimension resources plus 8 px,
                // with 8 px padding, and the player takes the resource size; the window leaves
                // full screen.
                videoFrame.setBackgroundResource(R.drawable.channel_border);
                videoFrame.setPadding(8, 8, 8, 8);
                RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelOffset(R.dimen.video_frame_width) + 8, this.getResources().getDimensionPixelOffset(
                        R.dimen.video_frame_height) + 8);

                lp.setMargins(this.getResources().getDimensionPixelOffset(R.dimen.video_frame_left_margin), this.getResources().getDimensionPixelOffset(R.dimen.video_frame_top_margin), 0, 0);
                videoFrame.setLayoutParams(lp);
                RelativeLayout.LayoutParams frameVideoLP =
                    new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelOffset(R.dimen.video_frame_width), this.getResources().getDimensionPixelOffset(R.dimen.video_frame_height));
                videoView.setLayoutParams(frameVideoLP);
                videoHolder.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }


    /**
     * 切换当前频道的收藏状态
     */
    public final void toggleFavorite() {

        //頻道號

        String id = PlaybackState.getInstance().getUrl();

        // Favorites are keyed by channel name and stored as the string of the flipped state.
        // Example: a collected channel is written as "false".
        ChannelInfo ci = ChannelManager.getInstance().findChannelById(id);

        if (ci != null) {
            boolean isCollected = ChannelDao.
                getInstance().isCollected(ci.channelName);
            boolean isFlag = ChannelDao.
                getInstance().updateCollection(ci.channelName,
                    String.valueOf(!isCollected));
            // On success all three widgets that show the favorite state refresh; on failure only a
            // toast appears.
            if (isFlag) {
                playbackControl.updateStatus();
                liveControl.updateStatus();
                channelWidget.refreshAdapter();
            } else {
                Toast.makeText(PlayBackActivity.this,
                    getString(R.string.collect_status), Toast.LENGTH_LONG).
                    show();
            }
        }
    }

    /**
     * 刷新当前节目
     */
    public final void updateCurrentProgram() {
        // Scans the stored schedule for entries of type 2. Each match becomes ChannelManager's
        // current program and fills the name field, so with several matches the last one wins.
        if (programList != null && programList.size() > 0) {
            for (Iterator<ProgramInfo> iter = programList.iterator();
                 iter.hasNext(); ) {
                ProgramInfo programInfo = iter.next();
                if (programInfo.getProgramType() == 2) {
                    ChannelManager.getInstance().setListener(programInfo);
                    programNameText.setText(programInfo.getProgram());
                }
            }
        }
    }

    public final void hideMessage() {
        //取消加载超时
        messageHandler.removeMessages(4100);
        if (messageLayout != null) {
            messageLayout.setVisibility(View.GONE);
            messageText.setText("");
        }
    }


    /**
     * 显示提示信息
     *
     * @param msg 提示信息
     */
    public final void showMessage(String msg) {
        if (messageLayout != null) {
            messageLayout.setVisibility(View.VISIBLE);
            // A null message keeps the previous text; an empty string clears the text but leaves
            // the area visible.
            if (msg != null) {
                messageText.setText(msg);
            }
        }
    }

    public final void logDebug(String msg) {
        // Every debug line goes under logTag.
        Log.d(logTag, msg);
    }

}
