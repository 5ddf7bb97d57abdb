/*
 * Holds one live room's details as plain fields with getters and setters, plus two nested entities
 * for the main video and a list of extra videos. getStatus derives the room's state from these
 * fields: the main video's URL picks between live and playback, and without a video the start date
 * is compared with the current time. Both nested URL getters trim the value when it is read and
 * leave the stored field as set, so a null URL fails on read.
 */
package com.netease.vopen.video.live.bean;

import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.Date;
import java.util.List;

public class LiveDetailBean {

	private int roomId;//	直播房间ID
	private String roomName;//	直播房间名
	private String order;//	直播房间课程顺序
	private int template;//	直播模版
	private int nextPage;//	分页
	private String duration;//	时长
	private String  type;//	课程类型
	private String  chatRoomTrigger;//	聊天室提示文案
	private VideoEntity video;
	private String liveRoomTrigger;//	直播间入口提示文案
	private String roomDes;//	直播间简介
	private String startDate;//	开课日期
	private String endDate;//	结束日期
	private List<String> section;//	课程章节
	private List<MutilVideoEntity> mutilVideo;//	多视频合辑
	public void setRoomId(int roomId){
		this.roomId = roomId;
	}
	public int getRoomId(){
		return this.roomId;
	}
	public void setRoomName(String roomName){
		this.roomName = roomName;
	}
	public String getRoomName(){
		return this.roomName;
	}
	public void setOrder(String order){
		this.order = order;
	}
	public String getOrder(){
		return this.order;
	}
	public void setTemplate(int template){
		this.template = template;
	}
	public int getTemplate(){
		return this.template;
	}
	public void setNextPage(int nextPage){
		this.nextPage = nextPage;
	}
	public int getNextPage(){
		return this.nextPage;
	}
	public void setDuration(String duration){
		this.duration = duration;
	}
	public String getDuration(){
		return this.duration;
	}
	public void setType(String type){
		this.type = type;
	}
	public String getType(){
		return this.type;
	}
	public void setChatRoomTrigger(String chatRoomTrigger){
		this.chatRoomTrigger = chatRoomTrigger;
	}
	public String getChatRoomTrigger(){
		return this.chatRoomTrigger;
	}
	public void setVideo(VideoEntity video){
		this.video = video;
	}
	public VideoEntity getVideo(){
		return this.video;
	}
	public void setLiveRoomTrigger(String liveRoomTrigger){
		this.liveRoomTrigger = liveRoomTrigger;
	}
	public String getLiveRoomTrigger(){
		return this.liveRoomTrigger;
	}
	public void setRoomDes(String roomDes){
		this.roomDes = roomDes;
	}
	public String getRoomDes(){
		return this.roomDes;
	}
	public void setStartDate(String startDate){
		this.startDate = startDate;
	}
	public String getStartDate(){
		return this.startDate;
	}
	public void setEndDate(String endDate){
		this.endDate = endDate;
	}
	public String getEndDate(){
		return this.endDate;
	}
	public void setSection(List<String> section){
		this.section = section;
	}
	public List<String> getSection(){
		return this.section;
	}
	public void setMutilVideo(List<MutilVideoEntity> mutilVideo){
		this.mutilVideo = mutilVideo;
	}
	public List<MutilVideoEntity> getMutilVideo(){
		return this.mutilVideo;
	}

	/**
	 * Picks the status in this order: with a video, a URL containing ".m3u8" gives LIVE, else one
	 * containing ".mp4" gives PLAYBACK, else END stays. Because ".m3u8" is tested first, a URL
	 * holding both gives LIVE. Without a video the result depends only on startDate.
	 */
	public LiveStatus getStatus() {
		LiveStatus liveStatus = LiveStatus.END;
		if (getVideo() != null) {
			// getVideoUrl trims the stored URL, so a video whose videoUrl is null throws
			// NullPointerException here.
			if (getVideo().getVideoUrl().contains(".m3u8")) {
					liveStatus = LiveStatus.LIVE;
			} else if (getVideo().getVideoUrl().contains(".mp4")) {
				liveStatus = LiveStatus.PLAYBACK;
			}
		}
		else {
			// startDate must match the "yyyy-MM-dd HH:mm:ss" pattern used here, since the parsed
			// Date is dereferenced just below without a null check.
			Date beginDate = TimeFormatUtil.parseDate(getStartDate(), "yyyy-MM-dd HH:mm:ss");
			Date currentDate = new Date();
			// A start time already passed gives END, and one equal to or later than now gives
			// WAIT; for example, a start one hour ahead is WAIT and one hour ago is END.
			if (beginDate.getTime() < currentDate.getTime()) {
				liveStatus = LiveStatus.END;
			} else {
				liveStatus = LiveStatus.WAIT;
			}
		}
		return liveStatus;
	}

	/**
	 * WAIT only comes from the start-date branch of getStatus, LIVE and PLAYBACK only from the
	 * video URL branch, and END from either.
	 */
	public enum LiveStatus {
		LIVE, // 直播
		PLAYBACK, // 回放
		END, // 结束
		WAIT // 等待
	}

   public static class MutilVideoEntity {

	   private String title;//	    名字
	   private String url;//	  	    直播地址url
	   private String imgUrl;//       封面
	   private String isPano;//       是否全景
	   private String panoUrl;//	    全景地址

	public void setTitle(String title){
      this.title = title;
   }
   public String getTitle(){
      return this.title;
   }
   public void setUrl(String url){
      this.url = url;
   }
   /**
    * Trims on every read, so the field keeps its untrimmed value and must be non-null.
    */
   public String getUrl(){
      return this.url.trim();
   }
   public void setImgUrl(String imgUrl){
      this.imgUrl = imgUrl;
   }
   public String getImgUrl(){
      return this.imgUrl;
   }

	public void setIsPano(String isPano) {
		this.isPano = isPano;
	}

	public String getIsPano() {
		return this.isPano;
	}

	public void setPanoUrl(String panoUrl) {
		this.panoUrl = panoUrl;
	}

	public String getPanoUrl() {
		return this.panoUrl;
	}

	}

    public static class VideoEntity {

	   private String videoUrl;//	    直播地址
	   private String videoFull;//	    直播全屏状态地址
	   private String isPano;    //是否全景
	   private String panoUrl;   //全景地址

	public void setVideoUrl(String videoUrl){
      this.videoUrl = videoUrl;
   }
   /**
    * Trimmed on read like MutilVideoEntity.getUrl; getStatus relies on this value being non-null.
    */
   public String getVideoUrl(){
      return this.videoUrl.trim();
   }
   public void setVideoFull(String videoFull){
      this.videoFull = videoFull;
   }
   public String getVideoFull(){
      return this.videoFull;
   }
	public void setIsPano(String isPano){
		this.isPano = isPano;
	}
	public String getIsPano(){
		return this.isPano;
	}
	public void setPanoUrl(String panoUrl){
		this.panoUrl = panoUrl;
	}
	public String getPanoUrl(){
		return this.panoUrl;
	}

	}

}
