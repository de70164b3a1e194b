/*
 * Drives the live screen, PlayVideoActivity, through the keys and player events a box sees,
 * against ContentServer's eight channels. open() builds the screen offline, waits for the four
 * stored channels, then runs ChannelFetchThread with the network up and waits until all eight are
 * loaded and the first plays. update() stops before that wait, for the refused-update case. Keys
 * go straight to onKeyDown, player failures are raised through the shadow of the last MediaPlayer
 * the app created, and play() and advance() move the clock so timed steps fall due.
 */
package com.ixlavik.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.R;
import com.ixlavik.live.TvTest;
import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.model.ChannelProgram;
import com.ixlavik.live.tvplayback.activity.PlayBackActivity;
import com.ixlavik.live.util.channel.ChannelDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import server.ContentServer;

public class LiveScreenTest extends TvTest {

    /** The live screen as a licensed box runs it: opened offline, then updated from the server. */
    private PlayVideoActivity open(Intent intent) {
        // Each round runs play(), so the channel chosen once the list grows is prepared and
        // started before size 8 and isPlaying are checked.
        PlayVideoActivity activity = update(intent);
        waitFor("the server's channels to play", () -> {
            play();
            return LiveTvApplication.getInstance().items.size() == 8 && activity.videoView.isPlaying();
        });
        return activity;
    }

    private PlayVideoActivity open() {
        return open(new Intent(Intent.ACTION_MAIN));
    }

    /** Opened offline, then the update from the server started. */
    private static PlayVideoActivity update(Intent intent) {
        // The intent is given to the builder so the screen's start reads its action and extras.
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        // The offline start ends with the spinner gone: no network to play on.
        waitFor("the default channels", () -> LiveTvApplication.getInstance().items != null
                && !shown(activity, R.id.wait_layout));
        setNetwork(true);
        // The fetch thread is started directly, with the network up, as the connected resume would
        // start it.
        new ChannelFetchThread(activity, true).start();
        return activity;
    }

    private static boolean key(PlayVideoActivity activity, int code) {
        // Down time and event time are both now, and only the ACTION_DOWN event is sent; the
        // screen's onKeyDown result is returned.
        long now = SystemClock.uptimeMillis();
        return activity.onKeyDown(code, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
    }

    @Test
    public void startSeedsUpdatesAndPlaysTheFirstChannelWithItsProgramme() {
        PlayVideoActivity activity = open();
        // Four favourites are stored, and the update time comes from the server's answer.
        assertEquals(4, ChannelDao.queryCollectedChannels(false).size());
        assertEquals("2026-12-01 08:00", ChannelDao.getUpdateTime());
        assertSource("http://media.example:8081/live/news1.m3u8");
        assertEquals("1", text(activity, R.id.top_channel_id));
        assertEquals("News One", text(activity, R.id.top_channel_name));
        // The logo and the programme load separately, so the wait needs both, and the text "no
        // programme" does not count.
        waitFor("the icon and the programme", () -> shown(activity, R.id.program_logo_image)
                && text(activity, R.id.hint).startsWith("Now: ") && !text(activity, R.id.hint).contains("no programme"));
        assertTrue(text(activity, R.id.bottom_title).startsWith("Next: "));
        assertTrue(shown(activity, R.id.channel_bottomlayout));
        assertFalse(shown(activity, R.id.wait_layout));
        // The playing channel is remembered for its type and for all channels.
        assertEquals(1, ChannelDao.getLastChannelId(1));
        assertEquals(1, ChannelDao.getLastChannelId(0));
        // A programme for the playing channel is taken by its id's value.
        ChannelProgram late = new ChannelProgram();
        late.channelId = new String(activity.curInfo.channelId);
        late.curProgram = "Late Edition";
        // onDataLoaded posts its update, so idle runs it before the hint is read.
        activity.onDataLoaded(late);
        idle();
        assertEquals("Now: Late Edition", text(activity, R.id.hint));
        // The programme on air shows when it is the last of the day's list, with no next one.
        ContentServer.endOnAir = true;
        // Up from News One goes to Business Two, whose programme list then ends with the one on
        // air.
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        waitFor("Business Two's programme", () -> text(activity, R.id.hint).startsWith("Now: ")
                && !text(activity, R.id.hint).equals("Now: Late Edition") && !text(activity, R.id.hint).contains("no programme"));
        // With no next programme, the label stands alone.
        assertEquals("Next: ", text(activity, R.id.bottom_title));
    }

    @Test
    public void aRefusedTypeUpdateIsToldAndTheStoredChannelsPlay() {
        // Only the type request is refused; the screen must still play from the stored list.
        ContentServer.refused = "/getchanneltype.do";
        PlayVideoActivity activity = update(new Intent(Intent.ACTION_MAIN));
        waitFor("the stored channels to play", () -> {
            play();
            return activity.videoView.isPlaying();
        });
        assertEquals("Channel update failed", ShadowToast.getTextOfLatestToast());
        // The list keeps the four stored channels.
        assertEquals(4, LiveTvApplication.getInstance().items.size());
    }

    @Test
    public void startPicksTheIntentsChannelThenTheTypesLastThenTheLastThenTheFirst() {
        // The playUrl extra carries Market Six's two sources joined by a comma, and the channel is
        // found by them.
        Intent byUrl = new Intent("com.ixlavik.live.livetv_action")
                .putExtra("playUrl", "http://media.example:8081/live/biz6.m3u8,http://media.example:8081/live/biz6b.m3u8");
        assertEquals("Market Six", open(byUrl).curInfo.channelName);
        resetForNextStart();
        // Type 3's last channel (7) wins over the last channel of all (4) when the intent names
        // the type.
        ChannelDao.saveLastChannelId(3, 7);
        ChannelDao.saveLastChannelId(0, 4);
        assertEquals("Comedy Seven", open(new Intent("com.ixlavik.channel_type_action").putExtra("typeId", 3)).curInfo.channelName);
        resetForNextStart();
        ChannelDao.saveLastChannelId(0, 4);
        // A plain main intent falls back to the last channel of all.
        assertEquals("Travel Four", open().curInfo.channelName);
        resetForNextStart();
        // The last channel of the list is resumed; an id past it falls back to the first.
        ChannelDao.saveLastChannelId(0, 8);
        assertEquals("Nature Eight", open().curInfo.channelName);
        resetForNextStart();
        ChannelDao.saveLastChannelId(0, 9);
        assertEquals("News One", open().curInfo.channelName);
    }

    /** A second start in the same test, on the same database. */
    private void resetForNextStart() {
        // Clearing items makes the next open wait for its own load, and the network goes down so
        // that start is offline like the first.
        LiveTvApplication.getInstance().items = null;
        setNetwork(false);
    }

    @Test
    public void upAndDownWrapWithinTheList() {
        PlayVideoActivity activity = open();
        // Down from the first channel wraps to the last; up raises the number and wraps back.
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Nature Eight", activity.curInfo.channelName);
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("News One", activity.curInfo.channelName);
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Business Two", activity.curInfo.channelName);
        play();
        // play() lets the new channel's player take the path before its source is read.
        assertSource("http://media.example:8081/live/biz2.m3u8");
    }

    @Test
    public void digitsPickAChannelAfterAOneSecondPause() {
        PlayVideoActivity activity = open();
        long t = SystemClock.uptimeMillis();
        // Two digits within half a second form one number, so 0 then 6 gives 6, and the number and
        // name show at once.
        digit(activity, KeyEvent.KEYCODE_0, t);
        digit(activity, KeyEvent.KEYCODE_6, t + 500);
        assertEquals("6", text(activity, R.id.playing_channel_id));
        assertEquals("Market Six", text(activity, R.id.playing_name_text));
        // The switch has not happened 900 ms on but has by 1100, so it waits about a second after
        // the digits.
        advance(900);
        assertEquals("News One", activity.curInfo.channelName);
        advance(200);
        assertEquals("Market Six", activity.curInfo.channelName);
        play();
        // Only the first of Market Six's two sources is played.
        assertSource("http://media.example:8081/live/biz6.m3u8,http://media.example:8081/live/biz6b.m3u8".split(",")[0]);
        // A new number starts after the switch; one past the list is not found.
        digit(activity, KeyEvent.KEYCODE_1, t + 3000);
        digit(activity, KeyEvent.KEYCODE_2, t + 3500);
        // Twelve is past the eight channels, so the name reads "No such channel" and after the
        // pause the playing channel stays.
        assertEquals("12", text(activity, R.id.playing_channel_id));
        assertEquals("No such channel", text(activity, R.id.playing_name_text));
        advance(1500);
        assertEquals("Market Six", activity.curInfo.channelName);
        // A late third digit leaves the number as it is; the fourth clears it.
        digit(activity, KeyEvent.KEYCODE_5, t + 6000);
        assertEquals("12", text(activity, R.id.playing_channel_id));
        digit(activity, KeyEvent.KEYCODE_5, t + 6100);
        // Both the number and the digit count return to zero.
        assertEquals(0, activity.inputNumber);
        assertEquals(0, activity.digitCount);
    }

    private static void digit(PlayVideoActivity activity, int code, long time) {
        activity.onKeyDown(code, new KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0));
    }

    @Test
    public void channelListStepsTheTabsAndPlaysTheClickedRow() {
        PlayVideoActivity activity = open();
        // Center opens the list on All; left steps back to Favourites, and right twice reaches
        // News.
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shown(activity, R.id.channel_linerlayout));
        assertEquals("All", text(activity, R.id.bottom_channel_name));
        assertEquals(8, activity.channelAdapter.getCount());
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Favourites", text(activity, R.id.bottom_channel_name));
        assertEquals(4, activity.channelAdapter.getCount());
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("News", text(activity, R.id.bottom_channel_name));
        assertEquals("World News", activity.channelAdapter.getChannel(1).channelName);
        // The parent and view are null here, so the click is taken from position 1, World News.
        activity.onItemClick(null, null, 1, 1);
        assertEquals("World News", activity.curInfo.channelName);
        play();
        assertSource("http://media.example:8081/live/news5.m3u8");
        // After about five seconds without keys, the list and the bottom bar are both hidden.
        advance(5100);
        assertFalse(shown(activity, R.id.channel_linerlayout));
        assertFalse(shown(activity, R.id.channel_bottomlayout));
        // Up and down now stay within the type.
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("News One", activity.curInfo.channelName);
        // A channel of another type, picked by number, steps from the type's first.
        digit(activity, KeyEvent.KEYCODE_8, SystemClock.uptimeMillis());
        advance(1100);
        assertEquals("Nature Eight", activity.curInfo.channelName);
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("World News", activity.curInfo.channelName);
    }

    @Test
    public void redKeyTogglesTheFavouriteByName() {
        PlayVideoActivity activity = open();
        // Four ups from News One reach World News.
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("World News", activity.curInfo.channelName);
        // Red stores the favourite by name and shows the collect icon with the remove label.
        key(activity, KeyEvent.KEYCODE_PROG_RED);
        assertTrue(ChannelDao.isCollected("World News"));
        assertTrue(shown(activity, R.id.collect_icon));
        assertEquals("Remove favourite", text(activity, R.id.collect_text));
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        // The Favourites tab now has five rows including World News; the collect button removes it
        // again, and the open list drops back to four.
        assertEquals(5, activity.channelAdapter.getCount());
        assertTrue(String.valueOf(activity.channelAdapter.getItems()).contains("World News"));
        activity.findViewById(R.id.collect_btn).performClick();
        assertFalse(ChannelDao.isCollected("World News"));
        assertEquals("Favourite", text(activity, R.id.collect_text));
        assertEquals(4, activity.channelAdapter.getCount());
    }

    @Test
    public void greenKeySwitchesToTheNextSource() {
        PlayVideoActivity activity = open();
        assertEquals("Press the GREEN key to change the source", text(activity, R.id.tip_text));
        // Green moves to the channel's second source, and the index text shows it as 2 of 2.
        key(activity, KeyEvent.KEYCODE_PROG_GREEN);
        idle();
        play();
        assertSource("http://media.example:8081/live/news1b.m3u8");
        assertEquals("Source (2/2)", text(activity, R.id.channel_index));
        // The menu button moves on from the last source back to the first.
        activity.findViewById(R.id.channel_menu_btn).performClick();
        idle();
        assertSource("http://media.example:8081/live/news1.m3u8");
    }

    @Test
    public void errorsReloadThenSwitchSourceThenShowTheDialog() {
        PlayVideoActivity activity = open();
        // The first error reloads the same source after about a second, counted in reloadTimes.
        // The second error moves to the other source at once, the third reloads, and the fourth
        // shows the dialog.
        fail();
        advance(1100);
        assertEquals(1, PlayVideoActivity.reloadTimes);
        assertSource("http://media.example:8081/live/news1.m3u8");
        fail();
        assertSource("http://media.example:8081/live/news1b.m3u8");
        fail();
        advance(1100);
        fail();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The source button is enabled because News One has two sources.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
        // Retry plays the source again; the middle button switches source; the last one moves on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Retry plays the source again and sets the reload count back to zero; the negative button
        // moves on to Business Two.
        assertEquals(0, PlayVideoActivity.reloadTimes);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Business Two", activity.curInfo.channelName);
    }

    @Test
    public void aOneSourceChannelsDialogHasNoSourceButtonAndTheTimeoutTakesTheErrorPath() {
        // Only biz2 gets a negative preparation delay, so Business Two never starts while every
        // other path plays after 10 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource("http://media.example:8081/live/biz2.m3u8"))
                ? new ShadowMediaPlayer.MediaInfo(600000, -1) : new ShadowMediaPlayer.MediaInfo(600000, 10));
        PlayVideoActivity activity = open();
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        play();
        assertFalse(activity.videoView.isPlaying());
        // Thirty seconds without playback brings the same dialog as errors do; its source button
        // is disabled because Business Two has one source.
        advance(30000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
    }

    private void fail() {
        // What 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN. VideoView passes it to the screen's error
        // listener, and idle and play() then run the screen's response and prepare any new path.
        shadow(lastPlayer).invokeErrorListener(1, 0);
        idle();
        play();
    }

    @Test
    public void leftAndRightChangeTheVolumeAndBackClosesStepByStep() {
        PlayVideoActivity activity = open();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right at full volume leaves it at the maximum.
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        // Left lowers the volume by max / 15 with integer division; for example, a maximum of 15
        // steps down to 14.
        assertEquals(max - max / 15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // Back closes the open list and the bottom bar, then the wait spinner, without finishing;
        // only a back with nothing open finishes the screen.
        key(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(shown(activity, R.id.channel_linerlayout));
        assertFalse(shown(activity, R.id.channel_bottomlayout));
        activity.showWaitProgress("");
        key(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(shown(activity, R.id.wait_layout));
        assertFalse(activity.isFinishing());
        key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void losingTheNetworkShowsTheTipAndItsReturnRestartsPlayback() {
        PlayVideoActivity activity = open();
        // Playback is stopped first, so isPlaying after the network returns shows that playback
        // restarted.
        activity.videoView.stopPlayback();
        switchNetwork(false);
        // Losing the network shows the tip; its return hides the tip and plays the same source
        // again.
        assertTrue(shown(activity, R.id.network_tip_text));
        assertEquals("No network available", text(activity, R.id.network_tip_text));
        switchNetwork(true);
        assertFalse(shown(activity, R.id.network_tip_text));
        play();
        assertTrue(activity.videoView.isPlaying());
        assertSource("http://media.example:8081/live/news1.m3u8");
    }

    @Test
    public void menuKeyOpensThePlaybackScreen() {
        PlayVideoActivity activity = open();
        key(activity, KeyEvent.KEYCODE_MENU);
        // Menu starts the playback screen and passes the playing channel as the curChannelInfo
        // extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("News One", ((ChannelInfo) started.getSerializableExtra("curChannelInfo")).channelName);
    }
}
