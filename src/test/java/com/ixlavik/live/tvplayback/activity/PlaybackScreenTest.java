/*
 * Tests the live playback screen: which channel it picks at start, how remote keys and digits
 * switch channels, the channel widget and its categories, stepping sources with their load
 * timeouts, the error dialog, and the favourite toggle. The static helpers open and press are
 * shared with GuideTest, and screen keeps the last controller so a test can take the screen
 * through pause, stop and destroy. Channel state is read back from the PlaybackState and
 * LiveControl singletons and from ChannelDao. Numbers in the assertions come from a list of eight
 * channels, where channel 1 has two sources and channel 2 has one.
 */
package com.ixlavik.live.tvplayback.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.live.R;
import com.ixlavik.live.TvTest;
import com.ixlavik.live.tvplayback.logic.ChannelManager;
import com.ixlavik.live.tvplayback.logic.LiveControl;
import com.ixlavik.live.tvplayback.logic.PlaybackState;
import com.ixlavik.live.util.channel.ChannelDao;
import com.ixlavik.live.util.db.LiveTvDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

public class PlaybackScreenTest extends TvTest {

    /** The controller of the screen opened last. */
    static ActivityController<PlayBackActivity> screen;

    /** The playback screen opened offline, then the step after the licence check with the network up. */
    static PlayBackActivity open(Intent intent) {
        // The screen is built while offline, so its own start-up does not load channels. The
        // refresh thread started after the network comes back does that step with the true flag.
        setNetwork(false);
        screen = Robolectric.buildActivity(PlayBackActivity.class, intent).setup();
        PlayBackActivity activity = screen.get();
        setNetwork(true);
        new ChannelRefreshThread(activity, true).start();
        // play() runs on each poll so a prepared player starts; the wait ends only when the video
        // view reports playing.
        waitFor("a channel to play", () -> {
            play();
            return activity.videoView.isPlaying();
        });
        // The channel's programme is loaded before the test goes on.
        settle();
        return activity;
    }

    static PlayBackActivity open() {
        return open(new Intent());
    }

    static void press(PlayBackActivity activity, int code) {
        // Down and up share one timestamp with repeat count 0, so the screen sees a single short
        // press; idle() then runs whatever the keys posted.
        long now = SystemClock.uptimeMillis();
        activity.onKeyDown(code, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        activity.onKeyUp(code, new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        idle();
    }

    @Test
    public void startLoadsTheChannelsAndPlaysTheFirstLiveWithItsBars() throws Exception {
        // The received-bytes counter rises by 60,000 between opening and the checks, so the speed
        // text has traffic to report once the info bar hides.
        ShadowTrafficStats.setTotalRxBytes(1000);
        PlayBackActivity activity = open();
        ShadowTrafficStats.setTotalRxBytes(61000);
        assertEquals("2026-12-01 08:00", ChannelDao.getUpdateTime());
        assertEquals("1", PlaybackState.getInstance().getUrl());
        assertSource("http://media.example:8081/live/news1.m3u8");
        assertFalse(shown(activity, R.id.message_layout));
        assertTrue(shown(activity, R.id.infobar));
        assertEquals("1", text(activity, R.id.channel_number_text));
        assertEquals("News One", text(activity, R.id.channel_name_text));
        assertTrue(shown(activity, R.id.live_control));
        View bar = activity.findViewById(R.id.live_control);
        assertEquals("News One", ((TextView) bar.findViewById(R.id.channel_name)).getText().toString());
        // Channel 1 has two sources and the first is playing, hence "1/2".
        assertEquals("Source (1/2)", ((TextView) bar.findViewById(R.id.channel_source_text)).getText().toString());
        assertEquals("Favourite", ((TextView) bar.findViewById(R.id.channel_status_text)).getText().toString());
        waitFor("now and next, the icon and the date", () -> ((TextView) bar.findViewById(R.id.current_program_time)).getText().toString().matches("Now: [A-Z].*")
                && bar.findViewById(R.id.channel_icon).getVisibility() == View.VISIBLE
                && text(activity, R.id.programme_time).startsWith(new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date())));
        assertTrue(((TextView) bar.findViewById(R.id.current_program_text)).getText().toString().startsWith("Next: "));
        advance(5000);
        assertFalse(shown(activity, R.id.infobar));
        assertTrue(text(activity, R.id.message_text).endsWith("kb/s）"));
        // The playback bar's timer thread ends with the screen.
        View playbackBar = activity.findViewById(R.id.playbacks_control);
        Thread timer = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The timer thread is found by its class name and by reflection on its widget field,
            // so only the playback bar's thread is matched.
            if (thread.getClass().getSimpleName().equals("PlaybackTimerThread") && get(thread, "widget") == playbackBar) {
                timer = thread;
            }
        }
        screen.pause().stop().destroy();
        // Destroying the screen must end the thread within 6 s.
        timer.join(6000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void startPicksTheIntentsChannelThenTheRememberedThenTheFirst() {
        Intent byUrl = new Intent("com.ixlavik.live.livetv_action")
                .putExtra("playUrl", "http://media.example:8081/live/var7.m3u8");
        // A playUrl extra is matched against the channel sources, and the var7 URL belongs to
        // channel 7.
        open(byUrl);
        assertEquals("7", PlaybackState.getInstance().getUrl());
        // The channelId extra wins over the URL.
        PlaybackState.getInstance().setUrl(null);
        open(new Intent(byUrl).putExtra("channelId", 4));
        assertEquals("4", PlaybackState.getInstance().getUrl());
        PlaybackState.getInstance().setUrl(null);
        // Channel 6 is remembered as the last one for type 2, and opening with typeId 2 resumes
        // it.
        ChannelDao.saveLastChannelId(2, 6);
        open(new Intent("com.ixlavik.channel_type_action").putExtra("typeId", 2));
        assertEquals("6", PlaybackState.getInstance().getUrl());
        // Favourites without channels leave the choice to the last channel overall.
        for (Object favourite : ChannelDao.queryCollectedChannels(false)) {
            ChannelDao.updateCollection(((com.ixlavik.live.model.ChannelInfo) favourite).channelName, "false");
        }
        PlaybackState.getInstance().setUrl(null);
        // Type 5 is the favourites category; with its favourites cleared and 0 remembered for it,
        // the choice falls back to the last channel overall, still 6.
        ChannelDao.saveLastChannelId(5, 0);
        open(new Intent("com.ixlavik.channel_type_action").putExtra("typeId", 5));
        assertEquals("6", PlaybackState.getInstance().getUrl());
        PlaybackState.getInstance().setUrl(null);
        // Without an action, the channel remembered for type 0 is played.
        ChannelDao.saveLastChannelId(0, 3);
        open();
        assertEquals("3", PlaybackState.getInstance().getUrl());
        // The last channel of the list is resumed.
        PlaybackState.getInstance().setUrl(null);
        ChannelDao.saveLastChannelId(0, 8);
        open();
        assertEquals("8", PlaybackState.getInstance().getUrl());
        // An unchanged update time keeps the stored list.
        ChannelDao.setUpdateTimeTemp("other");
        PlaybackState.getInstance().setUrl(null);
        open();
        assertEquals("other", ChannelDao.getUpdateTimeTemp());
    }

    @Test
    public void upAndDownPreviewOnKeyDownAndSwitchOnRelease() {
        PlayBackActivity activity = open();
        long now = SystemClock.uptimeMillis();
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0));
        // The second DOWN has repeat count 1. Two steps down from channel 1 wrap to 8 and then 7,
        // and the name shows while the old source keeps playing until the key is released.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 1));
        assertEquals("Comedy Seven", text(activity, R.id.channel_name_text));
        assertSource("http://media.example:8081/live/news1.m3u8");
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN, 0));
        assertSource("http://media.example:8081/live/var7.m3u8");
        // Up steps forward and wraps from the last channel to the first.
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("1", PlaybackState.getInstance().getUrl());
        assertSource("http://media.example:8081/live/news1.m3u8");
    }

    @Test
    public void digitsPickAChannelByNumber() {
        PlayBackActivity activity = open();
        long t = SystemClock.uptimeMillis();
        activity.onKeyDown(KeyEvent.KEYCODE_0, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0, 0));
        // The digits 0 and 8, 300 ms apart, form 8 and preview its name at once.
        activity.onKeyDown(KeyEvent.KEYCODE_8, new KeyEvent(t, t + 300, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8, 0));
        assertEquals("Nature Eight", text(activity, R.id.channel_name_text));
        // The switch comes after the last digit, more than 900 ms and no more than 1,100 ms later.
        advance(900);
        assertSource("http://media.example:8081/live/news1.m3u8");
        advance(200);
        assertSource("http://media.example:8081/live/tour8.m3u8");
        // The switch starts a new number; one past the list is not found and switches nothing.
        activity.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(t, t + 3000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1, 0));
        activity.onKeyDown(KeyEvent.KEYCODE_2, new KeyEvent(t, t + 3300, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2, 0));
        assertEquals("12", text(activity, R.id.channel_number_text));
        assertEquals("No such channel", text(activity, R.id.channel_name_text));
        // After the wait the same player is kept, so no channel was switched.
        MediaPlayer playing = lastPlayer;
        advance(1500);
        assertSame(playing, lastPlayer);
        // Digits 3 and 4, 100 ms apart, leave both the pending number and the digit count at zero.
        activity.onKeyDown(KeyEvent.KEYCODE_3, new KeyEvent(t, t + 3400, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3, 0));
        activity.onKeyDown(KeyEvent.KEYCODE_4, new KeyEvent(t, t + 3500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4, 0));
        assertEquals(0, activity.pendingChannelNumber);
        assertEquals(0, activity.digitInputCount);
    }

    @Test
    public void okOpensTheChannelWidgetWhoseArrowsStepTheCategories() {
        PlayBackActivity activity = open();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(shown(activity, R.id.channel_layout));
        assertFalse(shown(activity, R.id.live_control));
        ListView list = activity.findViewById(R.id.iconLineList);
        // The widget opens on the category of the playing channel, which lists all eight channels.
        assertEquals(8, list.getCount());
        activity.findViewById(R.id.channel_right_button).performClick();
        // Categories run Favourites, All channels, Satellite; stepping left from the first wraps
        // to the last, Other.
        assertEquals("Satellite", text(activity, R.id.channel_title));
        assertEquals(2, list.getCount());
        activity.findViewById(R.id.channel_left_button).performClick();
        activity.findViewById(R.id.channel_left_button).performClick();
        assertEquals("Favourites", text(activity, R.id.channel_title));
        // The keys step as the buttons do.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("All channels", text(activity, R.id.channel_title));
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Other", text(activity, R.id.channel_title));
        // Row 1 of Other is channel 8.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals("8", PlaybackState.getInstance().getUrl());
        assertSource("http://media.example:8081/live/tour8.m3u8");
        // After 5 s the widget hides.
        advance(5000);
        assertFalse(shown(activity, R.id.channel_layout));
        // It opens again on the category of the playing channel.
        assertEquals("Other", text(activity, R.id.channel_title));
        // A click on the video opens it as well.
        activity.findViewById(R.id.player_layout).performClick();
        assertTrue(shown(activity, R.id.channel_layout));
    }

    @Test
    public void sourceKeysStepTheSourcesWithTheirTimeouts() {
        PlayBackActivity activity = open();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSource("http://media.example:8081/live/news1b.m3u8");
        View bar = activity.findViewById(R.id.live_control);
        assertEquals("Source (2/2)", ((TextView) bar.findViewById(R.id.channel_source_text)).getText().toString());
        // A source change queues message 4100, the load timeout checked below.
        assertTrue(activity.messageHandler.hasMessages(4100));
        // An index carried over from a channel with more sources wraps to the first or the last.
        LiveControl.setUrlIndex(3);
        assertEquals("http://media.example:8081/live/news1.m3u8", LiveControl.getInstance().nextUrl());
        LiveControl.setUrlIndex(4);
        assertEquals("http://media.example:8081/live/news1b.m3u8", LiveControl.getInstance().previousUrl());
        LiveControl.setUrlIndex(1);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertSource("http://media.example:8081/live/news1.m3u8");
        // The green key also steps the source forward, from news1 to news1b.
        press(activity, KeyEvent.KEYCODE_PROG_GREEN);
        assertSource("http://media.example:8081/live/news1b.m3u8");
        // 30 s on the last source, 5 s on the others.
        activity.messageHandler.removeMessages(4100);
        // Index 1 is the last of two sources, so the timeout is 30 s and is still pending after 29
        // s.
        activity.startLoadTimeout();
        advance(29000);
        assertTrue(activity.messageHandler.hasMessages(4100));
        // Index 0 gets 5 s: pending at 4 s and due by 5.1 s.
        LiveControl.setUrlIndex(0);
        activity.messageHandler.removeMessages(4100);
        activity.startLoadTimeout();
        advance(4000);
        assertTrue(activity.messageHandler.hasMessages(4100));
        advance(1100);
        // A timeout keeps the source and waits again.
        assertEquals("http://media.example:8081/live/news1.m3u8", activity.programListener.url);
        assertTrue(activity.programListener.autoPlay);
        assertTrue(activity.messageHandler.hasMessages(4100));
    }

    @Test
    public void errorsMoveThroughTheSourcesThenShowTheDialog() {
        PlayBackActivity activity = open();
        // The first error moves to the second source. An error on the last source shows the dialog
        // instead of wrapping.
        shadow(lastPlayer).invokeErrorListener(1, 0);
        assertSource("http://media.example:8081/live/news1b.m3u8");
        shadow(lastPlayer).invokeErrorListener(1, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
        // The positive button retries the current source, the neutral one returns to the first,
        // and the negative one moves on to channel 2.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertSource("http://media.example:8081/live/news1b.m3u8");
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertSource("http://media.example:8081/live/news1.m3u8");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("2", PlaybackState.getInstance().getUrl());
        assertSource("http://media.example:8081/live/biz2.m3u8");
        // One source: the middle button is off.
        shadow(lastPlayer).invokeErrorListener(1, 0);
        assertTrue(dialog.isShowing());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
    }

    @Test
    public void redKeyTogglesTheFavouriteOnBothBarsAndTheList() {
        PlayBackActivity activity = open();
        // Four steps up from channel 1 reach channel 5.
        for (int i = 0; i < 4; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_UP);
        }
        assertEquals("5", PlaybackState.getInstance().getUrl());
        View live = activity.findViewById(R.id.live_control);
        View playback = activity.findViewById(R.id.playbacks_control);
        press(activity, KeyEvent.KEYCODE_PROG_RED);
        assertTrue(ChannelDao.isCollected("World News"));
        assertEquals("Favourite", ((TextView) live.findViewById(R.id.channel_status_text)).getText().toString());
        assertEquals(View.VISIBLE, live.findViewById(R.id.channel_mark_icon).getVisibility());
        assertEquals(View.VISIBLE, playback.findViewById(R.id.channel_mark_icon).getVisibility());
        // Category 5 (favourites) now has five channels, including the one just added.
        assertEquals(5, ChannelManager.getInstance().getChannelsByCategory(5).size());
        // The left button of the live bar toggles the favourite as the red key does.
        live.findViewById(R.id.btn_left).performClick();
        assertFalse(ChannelDao.isCollected("World News"));
        assertEquals("Not a favourite", ((TextView) live.findViewById(R.id.channel_status_text)).getText().toString());
        // A failed write leaves the mark and shows the toast.
        LiveTvDbHelper.getInstance().getWritableDatabase().execSQL("DROP TABLE collect");
        press(activity, KeyEvent.KEYCODE_PROG_RED);
        assertEquals("Could not change the favourite", ShadowToast.getTextOfLatestToast());
        assertEquals("Not a favourite", ((TextView) live.findViewById(R.id.channel_status_text)).getText().toString());
    }

    @Test
    public void keysWaitUntilAChannelPlays() {
        // Built online without open, so no channel has started, and keys only bring the toast.
        PlayBackActivity activity = Robolectric.buildActivity(PlayBackActivity.class).setup().get();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("No channel is playing yet", ShadowToast.getTextOfLatestToast());
        assertNull(PlaybackState.getInstance().getUrl());
    }
}
