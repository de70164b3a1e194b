/*
 * Live playback overlay showing the current channel's number, name, icon, source index, favorite
 * status and program loading text. setChannel fills these views. When the icon is not cached, it
 * starts a download on the thread pool. It also asks ProgramUtil for the channel's program, with
 * this widget as the DataListener. onDataLoaded and onDataError forward results as messages 4103
 * and 4104 to LiveControlHandler, but only for the channel whose id equals PlaybackState's URL.
 * showControls reschedules message 0 on that same handler. The buttons pass their actions to
 * PlayBackActivity.
 */
package com.ixlavik.live.tvplayback.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlavik.live.R;
import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.model.ChannelProgram;
import com.ixlavik.live.tvplayback.activity.PlayBackActivity;
import com.ixlavik.live.tvplayback.logic.ChannelManager;
import com.ixlavik.live.tvplayback.logic.LiveControl;
import com.ixlavik.live.tvplayback.logic.PlaybackState;
import com.ixlavik.live.tvplayback.request.ResourceDownloader;
import com.ixlavik.live.util.callback.DataListener;
import com.ixlavik.live.util.callback.ThreadPoolManager;
import com.ixlavik.live.util.channel.ChannelDao;
import com.ixlavik.live.util.channel.ProgramUtil;

public class LiveControlWidget extends LinearLayout implements View.OnClickListener, DataListener{

	private TextView statusText = null;
	private TextView indexText = null;
	TextView timeText;
	TextView otherText;
	ImageView iconView;
	ProgressBar progressBar;
	ChannelInfo channel;
	/**
	 * Receives message 0 from showControls and messages 4103 and 4104 from the data callbacks.
	 */
	Handler handler = new LiveControlHandler(this);
	private ImageView markIcon;
    private TextView channelIdText;
    private TextView nameText;
    private ImageButton backButton;
    private ImageButton menuButton;
    Context context;
    
	/**
	 * Only the attribute constructor inflates the layout; this one leaves the views and context
	 * null.
	 */
	public LiveControlWidget(Context context) {
		super(context);
	}

	public LiveControlWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.live_control_view, this);
		
		markIcon = (ImageView) findViewById(R.id.channel_mark_icon);
		iconView = (ImageView) findViewById(R.id.channel_icon);
		statusText = (TextView) findViewById(R.id.channel_status_text);
		channelIdText = (TextView) findViewById(R.id.channel_id);
        nameText = (TextView) findViewById(R.id.channel_name);
        timeText = (TextView) findViewById(R.id.current_program_time);
        progressBar = (ProgressBar) findViewById(R.id.program_progress);
        otherText = (TextView) findViewById(R.id.current_program_text);        
        indexText = (TextView) findViewById(R.id.channel_source_text);
        
        backButton = (ImageButton) findViewById(R.id.btn_left);  
        backButton.setOnClickListener(this);
        menuButton = (ImageButton) findViewById(R.id.btn_right);
        menuButton.setOnClickListener(this);
	}
	
	/**
	 * A null bitmap hides the icon with INVISIBLE, which keeps its space in the layout.
	 */
	private void setIcon(Bitmap bitmap) {
		if (bitmap != null) {
			this.iconView.setImageBitmap(bitmap);
			this.iconView.setVisibility(View.VISIBLE);
			return;
		}
		this.iconView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns 0 for any input that does not parse, including null: "12" gives 12, while "12a" or
	 * null gives 0 after the stack trace is printed.
	 */
	static int parseIntSafe(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 节目信息未取到时，显示带后缀的提示文字并清空进度.
	 */
	static void resetProgramInfo(LiveControlWidget widget) {
		widget.timeText.setText(widget.context.getResources().getString(R.string.loading_program)
				+ widget.context.getResources().getString(R.string.unknow));
		widget.otherText.setText(widget.context.getResources().getString(R.string.loading_other_program)
				+ widget.context.getResources().getString(R.string.unknow));
		widget.progressBar.setProgress(0);
	}
	
	public final void showControls() {
		// Acts only in full-screen display mode (0). Message 0 is rescheduled 10 s
		// ahead, so each call restarts the delay.
		if (PlaybackState.getInstance().getDisplayMode() == 0) {
			handler.removeMessages(0);
			setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(0, 10000L);
		}
	}
	
	public final void setChannel(ChannelInfo channelInfo) {
		// showControls runs even when channelInfo is null, so the overlay appears and its timer
		// restarts without new content.
		showControls();
		this.channel = channelInfo;
		if (this.channel != null) {
			// An empty or null channelId is replaced by "001" on the caller's own ChannelInfo, and
			// the program lookup below then uses that value.
			if (TextUtils.isEmpty(this.channel.channelId))
				this.channel.channelId="001"; 
			channelIdText.setText(channelInfo.channelId);
			nameText.setText(channelInfo.channelName);
			
			//设置是否收藏
			channel.isCollect=ChannelDao.getInstance().isCollected(channel.channelName);
			updateIndexText();
			
			// The loading texts and zero progress remain until the handler processes a program
			// result.
			timeText.setText(context.getResources().getString(R.string.loading_program));
			otherText.setText(context.getResources().getString(R.string.loading_other_program));
			progressBar.setProgress(0);
			// If the URL is non-empty and has no cached icon, the icon is hidden and
			// LiveControlRefreshRunnable runs on the thread pool. An empty URL or a cached icon
			// takes the else branch, which calls loadIcon a second time and shows or hides the
			// icon by its result. When iconUrl is null, the previous channel's icon stays.
			if (channel.iconUrl != null) {
				if ((ResourceDownloader.loadIcon(channel.iconUrl) == null) && !TextUtils.isEmpty(channel.iconUrl)) {
					setIcon(null);
					ThreadPoolManager.getInstance().execute(new LiveControlRefreshRunnable(this));
					
				} else {
					setIcon(ResourceDownloader.loadIcon(channel.iconUrl));
				}
			}
			// The widget itself is the listener, so the result comes back through onDataLoaded or
			// onDataError.
			new ProgramUtil(this).loadProgram(channelInfo.channelId);
			updateStatus();
		}
	}
	
	@Override
	public final void onDataLoaded(ChannelProgram program) {
		// Results for any channel other than the one whose id equals PlaybackState's URL are
		// dropped. Matching results reach the views only through the handler's message.
		if ((PlaybackState.getInstance().getUrl() != null)
				&& (PlaybackState.getInstance().getUrl().equals(program.channelId))) {
			Message message = handler.obtainMessage();
			message.what = 4103;
			message.obj = program;
			handler.sendMessage(message);
		}
	}

	public final void updateIndexText() {
		// The source is shown 1-based: a getUrlIndex of 0 with loadUrls returning 3 reads as the
		// source label followed by "(1/3)".
		indexText.setText(context.getString(R.string.source) + "(" + (LiveControl.getInstance().getUrlIndex() + 1) + "/"
				+ LiveControl.getInstance().loadUrls() + ")");
	}

	@Override
	public final void onDataError(String channelId) {
		if ((PlaybackState.getInstance().getUrl() != null)
				&& (PlaybackState.getInstance().getUrl().equals(channelId))) {
			Message message = handler.obtainMessage();
			message.what = 4104;
			handler.sendMessage(message);
		}
	}

	public final void updateStatus() {
		String url = PlaybackState.getInstance().getUrl();
		// The channel is looked up by the id held in PlaybackState's URL, not by this.channel.
		// findChannelById must find it, because its name is read next.
		ChannelInfo channelInfo = ChannelManager.getInstance().findChannelById(url);
		if (ChannelDao.getInstance().isCollected(channelInfo.channelName)) {
			markIcon.setVisibility(View.VISIBLE);
			statusText.setText(context.getResources().getString(R.string.collect));
		} else {
			markIcon.setVisibility(View.INVISIBLE);
			statusText.setText(context.getResources().getString(R.string.not_collect));
		}
	}
	
	@Override
	public void onClick(View view) {
        switch (view.getId()) {
        // The left button toggles the favorite. The right button sends KEYCODE_PROG_GREEN, and
        // program_controller_play sends KEYCODE_MENU, to PlayBackActivity with a null event.
        case R.id.btn_left:
            if (context != null && context instanceof PlayBackActivity) {
                ((PlayBackActivity) context).toggleFavorite();
            }
            break;
        case R.id.btn_right:
            if (context != null && context instanceof PlayBackActivity) {
                ((PlayBackActivity) context).onKeyDown(KeyEvent.KEYCODE_PROG_GREEN, null);
            }
            break;
        case R.id.program_controller_play:
            if (context != null && context instanceof PlayBackActivity) {
                ((PlayBackActivity) context).onKeyDown(KeyEvent.KEYCODE_MENU, null);
            }
            break;
        }
    }
  
}
