package com.ixlavik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixlavik.live.activity.PlayVideoActivity;
import com.ixlavik.live.tvplayback.activity.PlayBackActivity;
import com.ixlavik.live.tvplayback.logic.ChannelManager;
import com.ixlavik.live.tvplayback.logic.LiveControl;
import com.ixlavik.live.tvplayback.logic.PlaybackState;
import com.ixlavik.live.tvplayback.logic.WeekList;
import com.ixlavik.live.util.KeyCode;
import com.ixlavik.live.util.callback.ThreadPoolManager;
import com.ixlavik.live.util.channel.ChannelUtil;
import com.ixlavik.live.util.db.ChannelDataProvider;
import com.ixlavik.live.util.db.LiveTvDbHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import server.ContentServer;

/**
 * Shared setup: a TV-sized box with its toasts, the stub server, the host's network (down until a test brings it up, so the
 * licence check is never created), the host's player (every path plays), and the reset of the
 * app's static state that Robolectric keeps between tests.
 */
@RunWith(TvTest.BoxRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = BoxToast.class)
public abstract class TvTest {

    static {
        ContentServer.startOnce();
    }

    /**
     * Takes org.apache.http whole from httpclient, as a box's legacy library gives it, and not
     * partly from android-all, whose TLS socket factory doesn't fit httpclient's client.
     */
    public static class BoxRunner extends RobolectricTestRunner {
        public BoxRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }

    /** The player the app created last. */
    protected MediaPlayer lastPlayer;

    @Before
    public void setUpHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 10));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
        setNetwork(false);
        // A box has no touch screen; out of touch mode its lists report their selection.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Brings the host's network up or down and tells the registered receivers. */
    protected static void switchNetwork(boolean up) {
        setNetwork(up);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, without moving the clock, until the app's threads have done it. */
    protected static void waitFor(String what, BooleanSupplier done) {
        // Counted in real sleeps: the host's clock stands still here.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out waiting for " + what, i < 750);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Waits until the app's pooled tasks are done, then handles what they posted. */
    protected static void settle() {
        waitFor("the pooled tasks", () -> {
            java.util.concurrent.ThreadPoolExecutor pool = pool();
            return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        });
        idle();
    }

    private static java.util.concurrent.ThreadPoolExecutor pool() {
        try {
            return (java.util.concurrent.ThreadPoolExecutor) get(ThreadPoolManager.getInstance(), "executor");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the player prepare and start the path set last. */
    protected static void play() {
        advance(20);
    }

    /** Moves the host's clock on, running what falls due. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static ShadowMediaPlayer shadow(MediaPlayer player) {
        return (ShadowMediaPlayer) org.robolectric.shadow.api.Shadow.extract(player);
    }

    /** Asserts that the player the app created last was given this path. */
    protected void assertSource(String url) {
        assertEquals(DataSource.toDataSource(url), shadow(lastPlayer).getDataSource());
    }

    @After
    public void resetStatics() throws Exception {
        // The pool's tasks of this test end before the next test's start.
        java.util.concurrent.ThreadPoolExecutor pool = pool();
        pool.shutdownNow();
        pool.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
        ContentServer.refused = null;
        ContentServer.endOnAir = false;
        set(LiveTvApplication.class, "instance", null);
        set(LiveTvApplication.class, "screenWidth", 0);
        set(LiveTvApplication.class, "screenHeight", 0);
        LiveTvApplication.enabled = true;
        set(LiveTvDbHelper.class, "instance", null);
        set(ChannelDataProvider.class, "cacheManager", null);
        set(ChannelManager.class, "instance", null);
        set(PlaybackState.class, "instance", null);
        set(LiveControl.class, "instance", null);
        set(LiveControl.class, "urlIndex", 0);
        set(LiveControl.class, "urlCount", 0);
        set(ChannelUtil.class, "instance", null);
        WeekList.instance = null;
        PlayBackActivity.instance = null;
        set(PlayBackActivity.class, "channelIndex", 0);
        set(PlayVideoActivity.class, "isChannelListShowing", false);
        set(PlayVideoActivity.class, "reloadTimes", 0);
        set(PlayVideoActivity.class, "isReload", false);
        set(PlayVideoActivity.class, "isCutSource", false);
        set(PlayVideoActivity.class, "urlIndex", 0);
        set(PlayVideoActivity.class, "urlCount", 0);
        set(PlayVideoActivity.class, "keyDirection", KeyCode.KEYCODE_DEFAULT);
    }

    protected static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object get(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }
}
