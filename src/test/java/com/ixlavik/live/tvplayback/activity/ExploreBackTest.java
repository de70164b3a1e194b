package com.ixlavik.live.tvplayback.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ixlavik.live.R;
import com.ixlavik.live.TvTest;
import com.ixlavik.live.tvplayback.logic.PlaybackState;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ExploreBackTest extends TvTest {
    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("EXP " + ind + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "?") + "=" + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
    @Test
    public void explore() throws Exception {
        PlayBackActivity a = Robolectric.buildActivity(PlayBackActivity.class).setup().get();
        setNetwork(true);
        new ChannelRefreshThread(a, true).start();
        waitFor("playing", () -> { play(); return a.videoView.isPlaying(); });
        Thread.sleep(1500); idle();
        System.out.println("EXP url=" + PlaybackState.getInstance().getUrl());
        dump(a.getWindow().getDecorView(), "");
    }
}
