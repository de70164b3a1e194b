/*
 * Shows or hides the system status bar by one of two mechanisms, chosen by the compile-time
 * DeviceConfig.PLATFORM. For one Platform value it delegates to StatusBarHelper, which drives the
 * SystemUI service and a system setting; for any other value it sends a show or hide broadcast
 * action and logs it.
 */
package com.ixlavik.live.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class StatusBarController {

    public static void setStatusBarVisible(Context context, boolean visible) {
        if (DeviceConfig.PLATFORM == Platform.HISI) {
            if (visible) {
                StatusBarHelper.resumeStatusBar(context);
            } else {
                StatusBarHelper.hideStatusBar(context);
            }
        } else {
            if (visible) {
                // No result is checked after sending, so the caller never learns whether any
                // receiver acted on the action.
                Intent intent = new Intent("android.intent.show.statusbar");
                context.sendBroadcast(intent);
                Log.e("show.statusbar", "android.intent.show.statusbar");
            } else {
                Intent intent = new Intent("android.intent.hide.statusbar");
                context.sendBroadcast(intent);
                Log.e("hide.statusbar", "android.intent.hide.statusbar");
            }
        }
    }
}
