/*
 * Keeps the single application instance set in onCreate for getInstance, initializes the database
 * helper with it, and caches the default display size in static fields on first request.
 */
package com.ixlavik.live;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ixlavik.live.util.db.LiveTvDbHelper;

import java.util.ArrayList;

public class LiveTvApplication extends Application {
    private static LiveTvApplication instance;
    public ArrayList items;
    private static int screenWidth;
    private static int screenHeight;
    public static boolean enabled = true;

    public static LiveTvApplication getInstance() {
        // Calling before onCreate has stored the instance fails fast instead of returning null.
        if (LiveTvApplication.instance == null) {
            throw new IllegalStateException("Not yet initialized");
        }
        return LiveTvApplication.instance;
    }

    private void initScreenSize() {
        final Display defaultDisplay = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        LiveTvApplication.screenWidth = defaultDisplay.getWidth();
        LiveTvApplication.screenHeight = defaultDisplay.getHeight();
    }

    public final int getScreenHeight() {
        // Zero or less means not yet measured; initScreenSize then fills both dimensions at once.
        if (LiveTvApplication.screenHeight <= 0) {
            this.initScreenSize();
        }
        return LiveTvApplication.screenHeight;
    }

    public final int getScreenWidth() {
        if (LiveTvApplication.screenWidth <= 0) {
            this.initScreenSize();
        }
        return LiveTvApplication.screenWidth;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("LiveTvApplication", "onCreate---->");
        // A second onCreate with the instance already set throws, so only one instance is stored.
        if (LiveTvApplication.instance != null) {
            throw new IllegalStateException("Not a singleton");
        }
        LiveTvApplication.instance = this;
        Log.d("LiveTvApplication", "initDBConfig---->");
        // Runs after instance is assigned, so the helper receives the ready application.
        LiveTvDbHelper.init(LiveTvApplication.instance);
    }
}
