/*
 * Serializable program-guide entry for one channel: the current and next titles, the current one's
 * times and a progress value that PlayVideoActivityHandler writes straight into the loading bar.
 */
package com.ixlavik.live.model;

import java.io.Serializable;
import java.util.List;


public final class ChannelProgram implements Serializable {

	public String channelId = "";
	public String curProgram = "";
	public String curProgramBeginTime = "";
	public String curProgramEndTime = "";
	public String nextProgram = "";
	public int progress;
	/**
	 * Raw list that starts null.
	 */
	public List programList;

	@Override
	public final String toString() {

		return "ProgramInfo [channelId=" + channelId + ", curProgram="
				+ curProgram + ", curProgramBeginTime=" + curProgramBeginTime
				+ ", curProgramEndTime=" + curProgramEndTime
				+ ", nextProgram=" + nextProgram + ", progress=" + progress
				+ ", programList=" + programList + "]";
	}
}
