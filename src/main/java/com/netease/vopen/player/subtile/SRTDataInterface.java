package com.netease.vopen.player.subtile;

import java.util.List;

/**
 * Contract for a subtitle entry: start time, display text and splitting by length.
 */
public interface SRTDataInterface {
	
	/**
	 * 字幕显示时间
	 */
	public int getBeginTime();
	
	/**
	 * 字幕内容
	 */
	public String getStrBody();
	
	/**
	 * 按长度拆分字幕
	 * @param length 每段最大长度
	 */
	public List<SRT> split(int length);
}
