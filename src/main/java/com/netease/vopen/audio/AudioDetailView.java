/*
 * Callback contract the audio presenter uses to push results back to the screen: progress and load
 * results, media and subtitle changes, play-state, download and playlist requests, and player
 * reset or delayed finish.
 */
package com.netease.vopen.audio;

import com.netease.vopen.audio.bean.SubInfo;
import com.netease.vopen.beans.IMediaBean;

public interface AudioDetailView {

	public void onProgressChanged(int progress);
	
	public void onLoadResult(int result);
	
	public void onDownloadRequested(IMediaBean audioBean);

	public void onPlayStateChanged(boolean isSubscribe);

	public void onMediaChanged(IMediaBean mediaBean);

	public void finishDelayed();

	public void onSubtitleChanged(SubInfo subInfo);

    void retryLoad();

    void showBottomSheet();

    void resetPlayer();
}
