/*
 * Callback pair that implementers receive on entering and leaving full-screen mode.
 */
package com.netease.vopen.player.ne;

public interface OnFullScreenListener {
	/**
	 * 全屏模式
	 */
	void onFullScreen();
	/**
	 * 列表模式
	 */
	void onExitFullScreen();
}
