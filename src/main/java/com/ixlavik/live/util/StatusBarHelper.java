/*
 * Hides and restores the status bar by starting the SystemUI service component and writing the
 * showhide_statusbar system setting. hideStatusBar saves the setting's prior value in the static
 * initialStatus and forces the setting to 1. resumeStatusBar later writes that saved value back
 * and passes starttype 1 to the service only when the saved value was 1. The calls pair in that
 * order, because resume relies on the value hide stored. Any exception is printed and swallowed,
 * so callers get no failure signal.
 */
package com.ixlavik.live.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public final class StatusBarHelper {
    private static String TAG = "StatusbarOperate";
    private static String STATUSBAR_SETTING_KEY = "showhide_statusbar";
    /**
     * Shared across calls and 0 until hideStatusBar runs, so a resume with no prior hide writes 0
     * to the setting.
     */
    private static int initialStatus = 0;

    public static void hideStatusBar(Context mContext) {
        logDebug("hideStatusbar-------->");
        try {
            Intent mIntent = new Intent();
            mIntent.setComponent(new ComponentName("com.android.systemui",
                    "com.android.systemui.SystemUIService"));
            mIntent.putExtra("starttype", 1);
            mContext.startService(mIntent);

            // Read before writing so the value present before hiding can be restored later; a
            // missing setting counts as 0.
            initialStatus = Settings.System.getInt(
                    mContext.getContentResolver(), STATUSBAR_SETTING_KEY, 0);
            if (initialStatus != 1) {
                Settings.System.putInt(mContext.getContentResolver(),
                        STATUSBAR_SETTING_KEY, 1);
                logDebug("hideStatusbar-------->initStatusbar="
                        + initialStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logDebug(String str) {
        Log.d(TAG, str);
    }

    public static void resumeStatusBar(Context mContext) {
        try {
            logDebug("resumeStatusbar-------->initStatusbar="
                    + initialStatus);
            Intent mIntent = new Intent();
            mIntent.setComponent(new ComponentName("com.android.systemui",
                    "com.android.systemui.SystemUIService"));

            if (initialStatus == 1) {
                mIntent.putExtra("starttype", 1);
            }

            mContext.startService(mIntent);

            Settings.System.putInt(mContext.getContentResolver(),
                    STATUSBAR_SETTING_KEY, initialStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
