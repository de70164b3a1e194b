/*
 * Tests the programme guide on the playback screen: opening it through the guide launcher, showing
 * a seven-day week beside the channel list, and playing a past programme as a playlist of
 * 30-minute chapters. Each test first calls openGuide, which relies on PlaybackScreenTest.open to
 * reach a playing live channel and then selects channel 2. Later steps read the shared
 * PlaybackState singleton and the activity's static channelIndex. They tell live from catch-up by
 * source index 0 or 1, and tell past, on-air and coming programmes by programme types 1, 2 and 3.
 */
package com.ixlavik.live.tvplayback.activity;

import static com.ixlavik.live.tvplayback.activity.PlaybackScreenTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.R;
import com.ixlavik.live.TvTest;
import com.ixlavik.live.model.PlaybackInfo;
import com.ixlavik.live.model.ProgramInfo;
import com.ixlavik.live.tvplayback.logic.PlaybackState;
import com.ixlavik.live.tvplayback.logic.WeekList;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import server.ContentServer;

public class GuideTest extends TvTest {

    /**
     * The screen under test, set by openGuide and used by every helper below.
     */
    private PlayBackActivity activity;
    /**
     * The programme list of the selected day, read by day, programme and position once openGuide
     * has filled it.
     */
    private ListView programmes;

    /** The guide launcher, behind the licence check, with the week loaded and channel 2 chosen. */
    private void openGuide() {
        // Chapters last 30 min.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1800000, 10));
        PlayBackGuideActivity guide = Robolectric.buildActivity(PlayBackGuideActivity.class).setup().get();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        // The guide opens no guide itself: it starts the playback screen with launcher extra 1,
        // which the test then opens by hand.
        assertEquals(1, intent.getIntExtra("launcher", -1));
        activity = PlaybackScreenTest.open(intent);
        switchNetwork(true);
        // The week row is complete once it holds seven day views; day(3) is today, so indexes 0 to
        // 2 are past days and 4 to 6 are days to come.
        waitFor("the week", () -> ((ViewGroup) activity.findViewById(R.id.week_layout)).getChildCount() == 7);
        programmes = activity.findViewById(R.id.program_week_list);
        ListView channels = activity.findViewById(R.id.channel_list);
        // The channel list must have focus before setSelection(1) picks the second channel, and
        // the 400 ms advance lets the screen react before the test waits for the programmes.
        channels.requestFocus();
        channels.setSelection(1);
        advance(400);
        waitFor("channel 2's programmes", () -> programmes.getCount() > 0);
    }

    private View day(int index) {
        return ((ViewGroup) activity.findViewById(R.id.week_layout)).getChildAt(index);
    }

    private ProgramInfo programme(int position) {
        return (ProgramInfo) programmes.getItemAtPosition(position);
    }

    /**
     * Returns the first row whose programme type matches, scanning from the top, and fails the
     * test when no row has that type.
     */
    private int position(int type) {
        for (int i = 0; i < programmes.getCount(); i++) {
            if (programme(i).getProgramType() == type) {
                return i;
            }
        }
        throw new AssertionError("no programme of type " + type);
    }

    /** Picks a programme of yesterday's and waits for its chapters to play. */
    private ProgramInfo playYesterday(int position) {
        // Clicking day(2), the day before today, loads yesterday; the wait checks type 1 on the
        // first row so the previous day's list is not mistaken for it.
        day(2).performClick();
        waitFor("yesterday's programmes", () -> programmes.getCount() > 0 && programme(0).getProgramType() == 1);
        ProgramInfo picked = programme(position);
        // The view is null and the position doubles as the row id; the list's item-click listener
        // does the rest.
        programmes.performItemClick(null, position, position);
        waitFor("the catch-up", () -> {
            // play() runs inside the condition so each poll can start the prepared player; the
            // loop ends once source index 1 (catch-up) is set and the video plays.
            play();
            return PlaybackState.getInstance().getSourceIndex() == 1 && activity.videoView.isPlaying();
        });
        return picked;
    }

    @Test
    public void guideShowsTheWeekAndTheChosenChannelsProgrammes() {
        openGuide();
        // Display mode 1 is the guide layout; the MENU steps later in this test show it turning to
        // 0 when the panel hides.
        assertEquals(1, PlaybackState.getInstance().getDisplayMode());
        assertTrue(shown(activity, R.id.program_weekday));
        assertTrue(shown(activity, R.id.channel_list));
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        assertEquals("Today", ((TextView) day(3).findViewById(R.id.day_label)).getText().toString());
        assertEquals(today, ((TextView) day(3).findViewById(R.id.date_label)).getText().toString());
        int gray = activity.getResources().getColor(R.color.gray);
        int white = activity.getResources().getColor(R.color.white);
        // Past days (day 0 is three days back) are drawn grey while days to come (day 6) are
        // white.
        assertEquals(gray, ((TextView) day(0).findViewById(R.id.day_label)).getCurrentTextColor());
        assertEquals(white, ((TextView) day(6).findViewById(R.id.day_label)).getCurrentTextColor());
        String[] labels = activity.getResources().getStringArray(R.array.weekDays);
        // day(4) is tomorrow: now plus 86,400,000 ms, and Date.getDay gives 0 for Sunday, so the
        // weekDays array must start on Sunday.
        assertEquals(labels[new Date(System.currentTimeMillis() + 86400000L).getDay()],
                ((TextView) day(4).findViewById(R.id.day_label)).getText().toString());
        assertEquals("Asia Markets", programme(0).getProgram());
        ListView channelList = activity.findViewById(R.id.channel_list);
        waitFor("the channel icons", () -> channelList.getChildAt(0).findViewById(R.id.rightchannel_icon).getVisibility() == View.VISIBLE);
        // The icon wait comes first so the channel list has finished binding before the count of
        // nine programmes for channel 2 is checked.
        assertEquals(9, programmes.getCount());
        // A day is loaded when focused as well as when clicked.
        day(5).requestFocus();
        // Type 3 marks programmes still to come, so the list of day(5) starts with one of them.
        waitFor("a later day's programmes", () -> programmes.getCount() > 0 && programme(0).getProgramType() == 3);
        // A programme still to come cannot be played.
        android.media.MediaPlayer playing = lastPlayer;
        programmes.performItemClick(null, 0, 0);
        idle();
        assertEquals(0, PlaybackState.getInstance().getSourceIndex());
        // The same player object shows that no new source was prepared; a catch-up would also have
        // changed the source index to 1.
        assertTrue(playing == lastPlayer);
        // A channel without programmes shows the empty text.
        ListView channels = activity.findViewById(R.id.channel_list);
        // Row 7 is a channel with no programmes, so the list stays empty and the empty text is
        // shown instead.
        channels.setSelection(7);
        advance(400);
        waitFor("the empty text", () -> shown(activity, R.id.program_list_empty));
        // MENU toggles full screen and the guide.
        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(0, PlaybackState.getInstance().getDisplayMode());
        assertFalse(shown(activity, R.id.program_panel));
        press(activity, KeyEvent.KEYCODE_MENU);
        assertTrue(shown(activity, R.id.program_panel));
    }

    @Test
    public void pickingTheProgrammeOnAirOfThePlayingChannelReturnsToLive() {
        openGuide();
        ListView channels = activity.findViewById(R.id.channel_list);
        channels.setSelection(0);
        advance(400);
        waitFor("channel 1's programmes", () -> programmes.getCount() > 0 && "Night Desk".equals(programme(0).getProgram()));
        // position(2) finds the row of type 2, the programme on air. Picking it on the channel
        // already playing sets display mode and source index back to 0 instead of starting a
        // catch-up.
        programmes.performItemClick(null, position(2), 0);
        assertEquals(0, PlaybackState.getInstance().getDisplayMode());
        assertEquals(0, PlaybackState.getInstance().getSourceIndex());
    }

    @Test
    public void pickingAPastProgrammePlaysItsChaptersAsAPlaylist() {
        openGuide();
        ProgramInfo picked = playYesterday(1);
        // PlaybackState keeps the channel id ("2") as its URL, and the playlist holds one entry
        // per chapter, six here, starting with the first chapter file.
        assertEquals("2", PlaybackState.getInstance().getUrl());
        assertEquals(6, activity.playlist.size());
        assertSource(activity.playlist.get(0).getUrl());
        assertTrue(activity.playlist.get(0).getUrl().endsWith("/1.ts"));
        assertEquals("Playback", text(activity, R.id.status_text));
        assertEquals("Market Open", text(activity, R.id.play_back_name));
        // The programme time begins with yesterday's date, which is now minus 86,400,000 ms, in
        // the same yyyy.MM.dd form as the guide.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() - 86400000L)),
                text(activity, R.id.programme_time).substring(0, 10));
        assertEquals("Press LEFT or RIGHT to change the source", ShadowToast.getTextOfLatestToast());
        assertFalse(LiveTvApplication.enabled);
        View bar = activity.findViewById(R.id.playbacks_control);
        assertEquals("03:00 Market Open", ((TextView) bar.findViewById(R.id.current_program_time)).getText().toString());
        assertEquals("Business Two", ((TextView) bar.findViewById(R.id.channel_name)).getText().toString());
        assertEquals("Market Open", picked.getProgram());
        // A programme whose chapters can't be fetched says so.
        ContentServer.refused = "/getplayback.do";
        programmes.performItemClick(null, 2, 2);
        waitFor("the toast", () -> "This programme cannot be played".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The player's position, within the time it has played since the seek. */
    private void assertPosition(int expected) {
        int position = activity.videoView.getCurrentPosition();
        // The lower bound is exact because seeks land on chapter boundaries. The upper bound
        // allows up to 5 s of playback between the seek and the check.
        assertTrue("position " + position + ", expected " + expected, position >= expected && position < expected + 5000);
    }

    @Test
    public void catchUpSeeksAcrossChaptersPlaysThemInTurnAndReturnsToLive() {
        openGuide();
        playYesterday(0);
        // MENU leaves the guide for full screen (display mode 0) so the keys below reach the
        // playback bar.
        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(0, PlaybackState.getInstance().getDisplayMode());
        // At the head, a step back only shows the toast.
        press(activity, KeyEvent.KEYCODE_PAGE_UP);
        assertEquals("Already at the start", ShadowToast.getTextOfLatestToast());
        // The progress handler still has its message 0 queued, so the bar keeps updating after the
        // refused step.
        assertTrue(activity.progressHandler.hasMessages(0));
        assertTrue(shown(activity, R.id.playbacks_control));
        // Forward: a step of 60 s, repeated as each seek completes (at most every 1.5 s).
        activity.startTime = 0;
        press(activity, KeyEvent.KEYCODE_PAGE_DOWN);
        // With six 30-minute chapters the programme spans 3 h; one step forward from the start
        // lands 60 s into the first chapter.
        assertPosition(60000);
        // The chain waits 1.5 s (host clock) while its last step is under 0.5 s old (wall clock).
        sleep(600);
        advance(1500);
        assertPosition(120000);
        // A second press stops the chain.
        press(activity, KeyEvent.KEYCODE_PAGE_DOWN);
        advance(3000);
        // After the second press, a further 3 s of host time brings no step, so the position stays
        // near 120 s.
        assertPosition(120000);
        // The seek bar jumps into a later chapter, and starts no chain.
        activity.controlHandler.sendMessage(android.os.Message.obtain(null, 0, 50, 0));
        idle();
        play();
        advance(3000);
        assertEquals(3, PlayBackActivity.channelIndex);
        assertSource(activity.playlist.get(3).getUrl());
        assertPosition(0);
        // At the tail, a step forward only shows the toast.
        ((com.ixlavik.live.tvplayback.widget.PlaybackControlWidget) activity.findViewById(R.id.playbacks_control)).setProgress(100);
        activity.controlHandler.sendEmptyMessage(2);
        idle();
        assertEquals("Already at the end", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.progressHandler.hasMessages(0));
        // Each chapter's completion plays the next; the last one ends the playlist.
        shadow(lastPlayer).invokeCompletionListener();
        assertSource(activity.playlist.get(4).getUrl());
        // Jumping the index to 5, the last of six chapters, makes the next completion end the
        // playlist, which disables the play-next button.
        PlayBackActivity.channelIndex = 5;
        shadow(lastPlayer).invokeCompletionListener();
        assertFalse(activity.findViewById(R.id.program_controller_play_next).isEnabled());
        // Back to a live channel: the chain stops and the toast says so.
        press(activity, KeyEvent.KEYCODE_PAGE_DOWN);
        // At the tail a step forward still sets continueFlag; playChannel must clear it and drop
        // the queued message 4119 when it returns to live.
        assertTrue(activity.continueFlag);
        activity.playChannel("3");
        assertFalse(activity.continueFlag);
        assertFalse(activity.controlHandler.hasMessages(4119));
        assertEquals(0, PlaybackState.getInstance().getSourceIndex());
        assertEquals("Back to live", ShadowToast.getTextOfLatestToast());
        assertSource("http://media.example:8081/live/var3.m3u8");
    }

    @Test
    public void stepsBackCrossIntoThePreviousChapterAndForwardIntoTheNext() {
        openGuide();
        playYesterday(0);
        // Message 0 with arg1 20 seeks to 20 % of the programme, which the comment below traces to
        // chapter index 1.
        activity.controlHandler.sendMessage(android.os.Message.obtain(null, 0, 20, 0));
        idle();
        play();
        // 20 % of 3 h is 2160 s: the second chapter (of 1800 s) at 360 s.
        assertEquals(1, PlayBackActivity.channelIndex);
        assertSource(activity.playlist.get(1).getUrl());
        assertPosition(360000);
        // 30 s into chapter 1 is less than one 60 s step, so message 1 crosses back into chapter
        // 0. The test expects 60 s before its end (1,740,000 ms) rather than a continuous 30 s
        // back.
        activity.videoView.seekTo(30000);
        activity.controlHandler.sendEmptyMessage(1);
        idle();
        play();
        assertEquals(0, PlayBackActivity.channelIndex);
        assertPosition(1800000 - 60000);
        // 10 s before the end of chapter 0, message 2 crosses into chapter 1 and the test expects
        // 60 s in, not the 50 s a continuous step would give.
        activity.videoView.seekTo(1790000);
        activity.controlHandler.sendEmptyMessage(2);
        idle();
        play();
        assertEquals(1, PlayBackActivity.channelIndex);
        assertPosition(60000);
    }
}
