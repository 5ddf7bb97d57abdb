package com.netease.vopen.feature.newcom.bean;

/**
 * 0:纯文本 1:多图 2:视频 3:课程 4:课程视频 5:话题
 */
public interface FeedMode {
	/** 0:纯文本*/
	int TEXT_MODE = 0;
	/** 1:多图 */
	int IMAGE_MODE = 1;
	/** 2:视频*/
	int VIDEO_MODE = 2;
	/** 3:课程*/
	int COURSE_MODE = 3;
	/** 4:课程视频*/
	int COURSE_MODE_VIDEO = 4;
	/** 5:话题 */
	int TOPIC_MODE = 5;
}
