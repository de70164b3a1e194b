/*
 * Shows the channel list overlay: a title, a list of channel icons, and left and right arrows that
 * step through channel categories. The attribute constructor inflates the layout, wires the list
 * listeners and loads all channels. ChannelManager supplies each category's channels and name, and
 * renderChannels pushes them into the IconAdapter. Each category change, and show, cancels message
 * 0 on the ChannelHideHandler and posts it again 5000 ms later, so the delay restarts with every
 * action. The up and down keys wrap the selection between the first and last items.
 */
package com.ixlavik.live.tvplayback.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.live.R;
import com.ixlavik.live.tvplayback.adapter.IconAdapter;
import com.ixlavik.live.tvplayback.logic.ChannelManager;

import java.util.List;

public class ChannelWidget extends LinearLayout implements View.OnClickListener{
	/**
	 * Index that onKeyDown checks for wrapping; no code in this class assigns it.
	 */
	int position;
	IconAdapter adapter;
	ProgramSelectListener listener;
	int curPosition = 0;
	private Context context;
	private ListView channelList;
	private TextView titleText;
	private ImageView leftButton;
	private ImageView rightButton;
	/**
	 * Handler whose message 0 is posted 5000 ms after show and after each category change.
	 */
	Handler handler = new ChannelHideHandler(this);

	/**
	 * Only the attribute constructor inflates the layout and finds the views; this one leaves the
	 * view fields and context null.
	 */
	public ChannelWidget(Context context) {
		super(context);
	}

	public ChannelWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.channellist_view, this);
		leftButton = (ImageView) findViewById(R.id.channel_left_button);
		rightButton = (ImageView) findViewById(R.id.channel_right_button);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.channel_title);
		channelList = (ListView) findViewById(R.id.iconLineList);
		channelList.setSelector(getResources().getDrawable(R.drawable.channel_item_focus));
		// A transparent cache colour hint keeps the list from drawing an opaque background while
		// scrolling.
		channelList.setCacheColorHint(Color.TRANSPARENT);
		// The adapter is created before the listeners and loadChannels, which render into it.
		this.adapter = new IconAdapter(this.context, 0);
		channelList.setAdapter(this.adapter);
		channelList.setOnItemSelectedListener(new ChannelItemSelectedListener(this));
		channelList.setOnScrollListener(new ChannelScrollListener(this));
		channelList.setOnItemClickListener(new ChannelItemClickListener(this));
		// Fills the list with all channels at construction, so the widget has content before it is
		// first shown.
		loadChannels();
	}

	/**
	 * channels must not be null, because its size is logged before the adapter receives it.
	 */
	void renderChannels(List channels) {
		this.titleText.setText(ChannelManager.getInstance().getCategoryName());
		Log.d("ChannelWidget", "channelInfos.size = " + channels.size());
		this.adapter.setItems(channels);
		this.adapter.notifyDataSetChanged();
	}

	private void showPrevious() {
		// Removing the pending message 0 first keeps at most one delayed message, so the 5000 ms
		// count starts over.
		this.handler.removeMessages(0);
		renderChannels(ChannelManager.getInstance().previousCategory());
		this.handler.sendEmptyMessageDelayed(0, 5000L);
	}

	private void showNext() {
		this.handler.removeMessages(0);
		renderChannels(ChannelManager.getInstance().nextCategory());
		this.handler.sendEmptyMessageDelayed(0, 5000L);
	}

	public final void loadChannels() {
		// Goes back to the full channel list rather than the category last shown.
		renderChannels(ChannelManager.getInstance().resetToAllChannels());
	}

	public final void setListener(ProgramSelectListener listener) {
		this.listener = listener;
	}

	public final void show() {
		// The selection is set before the widget becomes visible, so the list opens at the current
		// channel.
		this.channelList.setSelection(ChannelManager.getInstance().getCurrentChannelIndex());
		this.handler.removeMessages(0);
		setVisibility(View.VISIBLE);
		this.handler.sendEmptyMessageDelayed(0, 5000L);
	}

	public final void refreshAdapter() {
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.channel_left_button:
			showPrevious();
			return;
		case R.id.channel_right_button:
			showNext();
			return;
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Wraps from the top: with position 0 and items present, up selects the last item
                // (index 9 of 10 items), and the key counts as handled.
                if ((position == 0) && adapter.getItems() != null) {
                    Log.d("mPosition=========", position + "");
                    channelList.requestFocus();
                    channelList.setSelection(adapter.getItems().size() - 1);
                } else {
                    handled = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Wraps from the bottom: with 10 items and position 9, 9 + 1 equals 10, so the
                // selection jumps to index 0.
                if ((adapter.getItems() != null)
                        && (position + 1 == adapter.getItems().size())) {
                    Log.d("mPosition=========", position + "");
                    channelList.requestFocus();
                    channelList.setSelection(0);
                } else {
                    handled = super.onKeyDown(keyCode, event);
                }
                break;
            // Left and right change category and always report the key as handled.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                showNext();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                showPrevious();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
}
