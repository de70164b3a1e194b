package com.ixlavik.live.activity;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.Message;

import com.ixlavik.live.TvTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The licence check is created on the first resume with the network up. Its first message loads
 * the licence library, which this box lacks, and ends the process: the test looks at the queue and
 * never runs it.
 */
public class LicenceCheckTest extends TvTest {

    private static int checksQueued() throws Exception {
        int checks = 0;
        Message first = (Message) get(Looper.getMainLooper().getQueue(), "mMessages");
        for (Message message = first; message != null; message = (Message) get(message, "next")) {
            if (message.getTarget() != null
                    && message.getTarget().getClass().getName().equals("com.android.activateutil.ActivateHandler")) {
                checks++;
            }
        }
        return checks;
    }

    @Test
    public void onlyAConnectedFirstResumeStartsTheCheck() throws Exception {
        PlayVideoActivity offline = Robolectric.buildActivity(PlayVideoActivity.class).setup().get();
        assertEquals(0, checksQueued());
        // Not through the controller, which would run the looper and with it the check.
        PlayVideoActivity online = Robolectric.buildActivity(PlayVideoActivity.class).create().start().get();
        setNetwork(true);
        online.onResume();
        assertEquals(1, checksQueued());
        offline.onResume();
        assertEquals(1, checksQueued());
        // The channel update that the connected resume started is in the pool before the test
        // ends, so the pool's shutdown after it waits for its answer.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ChannelFetchThread) {
                thread.join();
            }
        }
    }
}
