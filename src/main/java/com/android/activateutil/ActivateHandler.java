/*
 * Runs the activation check on the handler's looper. Message 1 creates the native checker, starts
 * the update check and launches AuthThread, which posts message 2 with the status in arg1. Any
 * status other than 1 shows an error toast and schedules message 0, which ends the process.
 */
package com.android.activateutil;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ixlavik.update.UpdateChecker;

final class ActivateHandler extends Handler {
     final ActivateUtil owner;

	ActivateHandler(ActivateUtil activity) {
		super();
		this.owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			System.exit(0);
			break;
		case 1:
			try {
				// Activate初始化
				owner.mLibActivate = LibActivate.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			//升级管理
			new UpdateChecker().init(owner.context);
			// If queryPackageName returns null, the path holds the text null in place of the
			// package name.
			owner.activatePath = "/data/data/" + owner.queryPackageName() + "/activate.txt";
			new AuthThread(this).start();
			break;
		case 2:
			Log.d("ActivateUtil", "------authStatus=" + msg.arg1);
			// Status 1 passes silently. For example, status 0 leads to exit about two seconds
			// later, which leaves time for the toast to show.
			if(msg.arg1 != 1){
				Log.e("ActivateUtil", "===finish==");
				try {
					Toast.makeText(owner.context, owner.context.getString(R.string.error_msg), Toast.LENGTH_LONG).show();
					Log.e("ActivateUtil", "===mContext==" + owner.context);
				} catch (Exception e) {
					Log.e("ActivateUtil", "curActivate Exception--" + e);
				}
				owner.handler.sendEmptyMessageDelayed(0, 2000);
			}
			break;
		}
	}
}
