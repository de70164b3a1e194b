/*
 * Serializable channel record with public fields. Strings default to empty text so reads need no
 * null check, except extraInfo and channelProgram, which start null.
 */
package com.ixlavik.live.model;

import java.io.Serializable;

public final class ChannelInfo implements Serializable {

	public String channelId = "";
	public String channelName = "";
	public String typeId = "";
	public String index = "";
	public boolean isCollect = false;
	/**
	 * rank and lastIndex start as the text "0" rather than empty.
	 */
	public String rank = "0";
	public String iconUrl = "";
	public String playUrl = "";

	public String extraInfo = null;

	public String channelProgram = null;

	public String lastIndex = "0";

	@Override
	public final String toString() {
		// rank, extraInfo and lastIndex are left out of this text.
		return "ChannelInfo [id=" + channelId + ", name=" + channelName
				+ ", typeId=" + typeId + ", index=" + index + ", isCollect="
				+ isCollect + ", iconUrl=" + iconUrl + ", playUrl=" + playUrl
				+ ", channelpromgram=" + channelProgram + "]";

	}
}
