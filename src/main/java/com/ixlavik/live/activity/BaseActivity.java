/*
 * Announces this activity's visibility changes to the rest of the app: onStart and onStop each
 * send a broadcast with a numeric state id in the "id" extra, so other components can follow
 * whether it is on screen.
 */
package com.ixlavik.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public class BaseActivity extends Activity {

	private void sendStateBroadcast(int id) {

		Intent intent = new Intent();
		intent.setAction("com.ixlavik.brocastReceiver");
		intent.putExtra("id", id);
		this.sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {

		super.onStart();
		this.sendStateBroadcast(2);
	}

	@Override
	protected void onStop() {

		super.onStop();
		this.sendStateBroadcast(6);
	}
}
