/*
 * Mutable program entry with playback url, title, index, type and start and end times, all kept as
 * strings except the type and integerTime. The constructor seeds empty strings, 0 and a type of
 * -1, but time and playbackUrl stay null until set.
 */
package com.ixlavik.live.model;

public final class ProgramInfo {

	private String time;
	/**
	 * Set only by the constructor and read only by toString.
	 */
	private Integer integerTime;
	private String playbackUrl;
	private String program;
	private String index;
	private int programType;
	private String startTime;
	private String endTime;

	public ProgramInfo() {
		integerTime = 0;
		program = "";
		index = "";
		// getProgramType returns -1 until setProgramType runs.
		programType = -1;
		startTime = "";
		endTime = "";
	}

	public final void setProgramType(int programType) {
		this.programType = programType;
	}

	public final void setPlaybackUrl(String playbackUrl) {
		this.playbackUrl = playbackUrl;
	}

	public final String getPlaybackUrl() {
		return playbackUrl;
	}

	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public final String getStartTime() {
		return startTime;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getProgram() {
		return program;
	}

	public final void setProgram(String program) {
		this.program = program;
	}

	public final int getProgramType() {
		return programType;
	}

	/**
	 * index and endTime have setters but no getters, so their values reach only toString.
	 */
	public final void setIndex(String index) {
		this.index = index;
	}

	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Override
	public final String toString() {
		return "ProgramInfo [time=" + time + ", integerTime=" + integerTime
				+ ", playbackurl=" + playbackUrl + ", program=" + program
				+ ", index=" + index + ", programtype=" + programType
				+ ", starttime=" + startTime + ", endtime=" + endTime + "]";
	}
}
