package com.ixlavik.live.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A SurfaceView that owns the MediaPlayer of the path it plays. Each setVideoPath releases the old
 * player and prepares a new one with the listeners set on this view; the player draws on the
 * surface once there is one.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

	private MediaPlayer player;
	private boolean prepared;
	private int seekWhenPrepared;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		infoListener = listener;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	/**
	 * A path the player refuses is reported to the error listener, as a failed prepare would be.
	 */
	public void setVideoPath(String path) {
		stopPlayback();
		player = new MediaPlayer();
		// A seek asked for before the player is ready is made once it is.
		player.setOnPreparedListener(mp -> {
			prepared = true;
			if (seekWhenPrepared != 0) {
				mp.seekTo(seekWhenPrepared);
				seekWhenPrepared = 0;
			}
			if (preparedListener != null) {
				preparedListener.onPrepared(mp);
			}
		});
		player.setOnCompletionListener(completionListener);
		// The screens handle an error themselves, so the player is told it was handled and does not
		// follow it with a completion.
		player.setOnErrorListener((mp, what, extra) -> {
			if (errorListener != null) {
				errorListener.onError(mp, what, extra);
			}
			return true;
		});
		player.setOnInfoListener(infoListener);
		player.setOnBufferingUpdateListener(bufferingListener);
		player.setOnSeekCompleteListener(seekCompleteListener);
		if (surfaceHolder != null) {
			player.setDisplay(surfaceHolder);
		}
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			if (errorListener != null) {
				errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void start() {
		if (player != null) {
			player.start();
		}
	}

	public void stopPlayback() {
		prepared = false;
		seekWhenPrepared = 0;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void seekTo(int msec) {
		if (player != null && prepared) {
			player.seekTo(msec);
		} else {
			seekWhenPrepared = msec;
		}
	}

	public int getCurrentPosition() {
		return player == null ? 0 : player.getCurrentPosition();
	}

	public int getDuration() {
		return player == null ? 0 : player.getDuration();
	}

	public int getVideoWidth() {
		return player == null ? 0 : player.getVideoWidth();
	}

	public int getVideoHeight() {
		return player == null ? 0 : player.getVideoHeight();
	}

	public void invoke(Parcel request, Parcel reply) {
		if (player != null) {
			player.invoke(request, reply);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		if (player != null) {
			player.setDisplay(null);
		}
	}
}
