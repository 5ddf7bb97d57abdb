/*
 * Plain holder for a comment thread's counts and flags, exposing each field through a matching
 * setter and getter pair with no checks or derived values.
 */
package com.netease.vopen.cmt;

public class CmtCount {
    /**
     * The int counts stay 0, and code and audioLock stay null, until their setters are called.
     */
    private int prcount;
	private int againstcount;
	private int votecount;
	private String audioLock;
	private int threadVote;
	private String code;
	private int ptcount;
	private int threadAgainst;
	
	public void setPrcount(int prcount){
		this.prcount = prcount;
	}
	public int getPrcount(){
		return this.prcount;
	}
	public void setAgainstcount(int againstcount){
		this.againstcount = againstcount;
	}
	public int getAgainstcount(){
		return this.againstcount;
	}
	public void setVotecount(int votecount){
		this.votecount = votecount;
	}
	public int getVotecount(){
		return this.votecount;
	}
	public void setAudioLock(String audioLock){
		this.audioLock = audioLock;
	}
	public String getAudioLock(){
		return this.audioLock;
	}
	public void setThreadVote(int threadVote){
		this.threadVote = threadVote;
	}
	public int getThreadVote(){
		return this.threadVote;
	}
	public void setCode(String code){
		this.code = code;
	}
	public String getCode(){
		return this.code;
	}
	public void setPtcount(int ptcount){
		this.ptcount = ptcount;
	}
	public int getPtcount(){
		return this.ptcount;
	}
	public void setThreadAgainst(int threadAgainst){
		this.threadAgainst = threadAgainst;
	}
	public int getThreadAgainst(){
		return this.threadAgainst;
	}
}
