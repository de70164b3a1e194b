package com.ixlavik.live.activity;

import android.widget.TextView;
import com.ixlavik.live.R;
import com.ixlavik.live.TvTest;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ExploreTest extends TvTest {
    @Test
    public void explore() throws Exception {
        PlayVideoActivity a = Robolectric.buildActivity(PlayVideoActivity.class).setup().get();
        waitFor("seed", () -> a.curInfo != null);
        System.out.println("EXP cur=" + a.curInfo + " path=" + a.pathUri);
        setNetwork(true);
        new ChannelFetchThread(a, true).start();
        waitFor("playing", () -> { play(); return a.videoView.isPlaying(); });
        waitFor("epg", () -> ((TextView) a.findViewById(R.id.hint)).getText().length() > 5);
        System.out.println("EXP cur=" + a.curInfo + " path=" + a.pathUri);
        for (int id : new int[]{R.id.top_channel_id, R.id.top_channel_name, R.id.hint, R.id.bottom_title, R.id.wait_text, R.id.playing_channel_id, R.id.playing_name_text, R.id.channel_index})
            System.out.println("EXP " + a.getResources().getResourceEntryName(id) + "=" + ((TextView) a.findViewById(id)).getText());
        System.out.println("EXP items=" + com.ixlavik.live.LiveTvApplication.getInstance().items.size());
    }
}
