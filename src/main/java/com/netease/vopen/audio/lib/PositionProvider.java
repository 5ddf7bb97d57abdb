/*
 * Reads the current playback position, either plainly or given start and end bounds.
 */
package com.netease.vopen.audio.lib;

/**
 * @brief 当前播放进度的接口
 * 
 */
public interface PositionProvider {

	public int getPosition();

	public int getPositionInRange(int cutStart, int cutEnd);
}
