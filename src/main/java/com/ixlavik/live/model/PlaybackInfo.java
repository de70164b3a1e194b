/*
 * Holder for a playback entry: a url plus time and totalTime kept as text. time and totalTime
 * start as "0" while url starts null, so toString prints "url:null" until setUrl runs.
 */
package com.ixlavik.live.model;

public final class PlaybackInfo {

	private String url;
	private String time;
	private String totalTime;

	public PlaybackInfo() {
		time = "0";
		totalTime = "0";
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getTotalTime() {
		return totalTime;
	}

	public final void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	@Override
	public final String toString() {
		return "time:" + time + " totalTime:" + totalTime + " url:" + url;
	}
}
