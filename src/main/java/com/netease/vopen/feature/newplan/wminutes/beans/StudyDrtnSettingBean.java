/*
 * Deprecated Serializable holder of a duration, a completed-day count and a promised duration,
 * each with a plain getter and setter.
 */
package com.netease.vopen.feature.newplan.wminutes.beans;

import java.io.Serializable;

/**
 *
 * 已放弃的类
 */
@Deprecated
public class StudyDrtnSettingBean implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Both durations are longs here, while completeDays is an int.
	 */
	private long duration;
	private int completeDays;
	private long promiseDuration;


	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public int getCompleteDays() {
		return completeDays;
	}
	public void setCompleteDays(int completeDays) {
		this.completeDays = completeDays;
	}
	public long getPromiseDuration() {
		return promiseDuration;
	}
	public void setPromiseDuration(long promiseDuration) {
		this.promiseDuration = promiseDuration;
	}
}
