/*
 * Renders each screen the way a box would show it after start-up and prints what it shows.
 * liveScreen opens the live screen offline, then runs ChannelFetchThread with the network up, as
 * the licence check's neighbour does. guideScreen follows the guide's intent into the playback
 * screen and runs ChannelRefreshThread the same way. Both poll with TvTest's helpers until
 * playback and the data they print are in place, then lay out the decor view at 1280×720 and save
 * it as a PNG under target.
 */
package com.ixlavik.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.ixlavik.live.activity.PlayVideoActivity;
import com.ixlavik.live.tvplayback.activity.PlayBackActivity;
import com.ixlavik.live.tvplayback.activity.PlayBackGuideActivity;
import com.ixlavik.live.tvplayback.logic.WeekList;
import com.ixlavik.live.widget.VideoView;

import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): each launcher under Robolectric against the stub server, beginning behind
 * the licence check, until a channel plays; prints what the screen shows and writes a screenshot.
 * Start runs it, outside mvn test.
 */
public class StartScreens extends TvTest {

    @Test
    public void liveScreen() throws Exception {
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class).setup().get();
        // The offline start is done once the channel list is set and the wait spinner is hidden.
        waitFor("the offline start", () -> LiveTvApplication.getInstance().items != null
                && !shown(activity, R.id.wait_layout));
        setNetwork(true);
        // The step the licence check runs beside on a licensed box: the channel update.
        start("com.ixlavik.live.activity.ChannelFetchThread", PlayVideoActivity.class, activity);
        // The broadcast lets the screen's registered receivers see the network come up; setNetwork
        // alone only changes what later queries report.
        switchNetwork(true);
        VideoView video = (VideoView) get(activity, "videoView");
        // Each round moves the clock 20 ms, past the 10 ms preparation delay TvTest gives every
        // path, so the last path set is prepared and started. More than four items means the
        // server's list has replaced the stored one.
        waitFor("the server's channels to play", () -> {
            play();
            return LiveTvApplication.getInstance().items.size() > 4 && video.isPlaying();
        });
        // A hint with ": " and more than five characters means a programme name follows the label.
        waitFor("now and next", () -> text(activity, R.id.hint).contains(": ") && text(activity, R.id.hint).length() > 5);
        System.out.println("Live screen: playing " + text(activity, R.id.top_channel_id) + " "
                + text(activity, R.id.top_channel_name) + " " + text(activity, R.id.channel_index));
        System.out.println("  " + text(activity, R.id.hint) + " | " + text(activity, R.id.bottom_title));
        screenshot(activity.getWindow().getDecorView(), "target/live-screen.png");
    }

    @Test
    public void guideScreen() throws Exception {
        PlayBackGuideActivity guide = Robolectric.buildActivity(PlayBackGuideActivity.class).setup().get();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        // The guide does not stay open; it starts the playback screen, and that intent is replayed
        // into a built activity.
        PlayBackActivity activity = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        setNetwork(true);
        start("com.ixlavik.live.tvplayback.activity.ChannelRefreshThread", PlayBackActivity.class, activity);
        switchNetwork(true);
        VideoView video = (VideoView) get(activity, "videoView");
        waitFor("a channel to play", () -> {
            play();
            return video.isPlaying();
        });
        ListView channels = activity.findViewById(R.id.channel_list);
        ListView programmes = activity.findViewById(R.id.program_week_list);
        waitFor("the week's days", () -> WeekList.getInstance().getDates().size() == 7);
        channels.requestFocus();
        // Focusing the list and selecting its second row asks for that channel's programmes;
        // advance(50) per round lets delayed loads fall due.
        channels.setSelection(1);
        waitFor("the guide's programmes", () -> {
            advance(50);
            return programmes.getAdapter().getCount() > 0;
        });
        StringBuilder days = new StringBuilder();
        for (Object day : WeekList.getInstance().getDates()) {
            // Each day is held as a Long of epoch milliseconds.
            days.append(new java.text.SimpleDateFormat("EEE MM-dd ").format(new Date((Long) day)));
        }
        System.out.println("Guide: " + days);
        System.out.println("  channel " + ((com.ixlavik.live.model.ChannelInfo) channels.getItemAtPosition(1)).channelName
                + ", today's programmes:");
        for (int i = 0; i < programmes.getAdapter().getCount(); i++) {
            com.ixlavik.live.model.ProgramInfo p = (com.ixlavik.live.model.ProgramInfo) programmes.getItemAtPosition(i);
            System.out.println("  " + p.getTime() + " " + p.getProgram() + " (type " + p.getProgramType() + ")");
        }
        screenshot(activity.getWindow().getDecorView(), "target/guide-screen.png");
    }

    private static void start(String thread, Class<?> screen, Object activity) throws Exception {
        // The thread classes are looked up by name and their (screen, boolean) constructor opened,
        // so both screens' threads are started the same way with true.
        Constructor<?> constructor = Class.forName(thread).getDeclaredConstructor(screen, boolean.class);
        constructor.setAccessible(true);
        ((Thread) constructor.newInstance(activity, true)).start();
    }

    static void screenshot(View root, String file) throws Exception {
        // Measuring and laying out at exactly 1280×720, the size of TvTest's qualifiers, gives the
        // decor view a real size before it is drawn into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }
}
