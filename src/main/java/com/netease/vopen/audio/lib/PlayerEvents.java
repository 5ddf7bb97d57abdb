/*
 * Holds the listener through which the player reports position, buffer percentage, errors and
 * buffering.
 */
package com.netease.vopen.audio.lib;

public interface PlayerEvents {

	/** 播放事件接口 */
	public interface PlayerEventListener {

		public void onPositionChanged(int currentPosition);

		public void onBufferUpdate(int percent);

		public void onError(String error);

		public void onBuffering();
	}
}
