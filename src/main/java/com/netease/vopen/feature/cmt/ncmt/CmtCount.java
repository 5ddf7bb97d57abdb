/*
 * Carries the comment and vote counters for a thread, along with a status code and an audio lock
 * flag. These are exposed only through plain getters and setters, with no validation and no
 * derived values. The int counters read 0 until set, and the two String fields read null.
 */
package com.netease.vopen.feature.cmt.ncmt;

public class CmtCount {
	private String code;
	private int prcount;
	private int votecount;
	private int againstcount;
	private int threadVote;
	private int threadAgainst;
	private int ptcount;
	/**
	 * Kept as a String, like the string-typed lock flags in CmtBean.
	 */
	private String audioLock;

	public void setPrcount(int prcount) {
		this.prcount = prcount;
	}

	public void setAgainstcount(int againstcount) {
		this.againstcount = againstcount;
	}

	public void setVotecount(int votecount) {
		this.votecount = votecount;
	}

	public void setAudioLock(String audioLock) {
		this.audioLock = audioLock;
	}

	public void setThreadVote(int threadVote) {
		this.threadVote = threadVote;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPtcount(int ptcount) {
		this.ptcount = ptcount;
	}

	public void setThreadAgainst(int threadAgainst) {
		this.threadAgainst = threadAgainst;
	}

	public int getPrcount() {
		return prcount;
	}

	public int getAgainstcount() {
		return againstcount;
	}

	public int getVotecount() {
		return votecount;
	}

	public String getAudioLock() {
		return audioLock;
	}

	public int getThreadVote() {
		return threadVote;
	}

	public String getCode() {
		return code;
	}

	public int getPtcount() {
		return ptcount;
	}

	public int getThreadAgainst() {
		return threadAgainst;
	}
}
