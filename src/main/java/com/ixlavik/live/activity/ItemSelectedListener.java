package com.ixlavik.live.activity;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final PlayVideoActivity activity;

	ItemSelectedListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Tracks focus movement, not a confirmed pick. The handler's MSG_KEY_DELAY_DOWN_UP case also
		// writes this field.
		activity.channelPosition = position;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

}
