/*
 * Lists the ad monitoring events, each with an integer action code and a lowercase name, and
 * resolves a code back to its event through getMonitorAction. NONE is the fallback for unknown
 * codes, and its code, Integer.MAX_VALUE, is above every other constant's.
 */
package com.netease.newad.constants;

public enum MonitorAction {
	SHOW(0,"show"),//曝光
	CLICK(1,"click"),//点击
	PLAY_START(2,"play_start"),
	PLAY_PAUSE(3,"play_pause"),
	PLAY_END(4,"play_end"),
	DOWNLOAD(5,"download"),
	VIDEO_QUIT_INTERVAL(6,"video_quit_interval"),
	SKIP_INTERVAL(7,"skip_interval"),
	/**! 查看详情 */
	CLICK_DETAIL(8, "click_detail"),
	/**!曝光*/
	SEEN(9, "seen"),
	/**!继续播放*/
	CONTINUE(10, "continue"),
	/**!打开表单 */
	CLICK_FORM(11, "click_form"),
	/**!电话 */
	CLICK_CALL(12, "click_call"),
	/**!暂停下载 */
	DOWNLOAD_PAUSE(13, "download_pause"),
	/**!继续下载 */
	DOWNLOAD_CONTINUE(14, "download_continue"),
	/**!安装 */
	DOWNLOAD_SETUP(15, "download_setup"),
	/**!重新下载 */
	DOWNLOAD_RESTART(16, "download_restart"),
	/**!打开App */
	DOWNLOAD_OPEN(17, "download_open"),
	/**!下载完成 */
	DOWNLOAD_FINISH(18, "download_finish"),
	/**!意见反馈 */
	FEEDBACK(19, "feedback"),
	/**!关闭*/
	CLOSE_FUBIAO(20, "close"),
	/**!浏览地图*/
	VIEWMAP_LBS(21, "view_map"),
	/**调起App*/
	CALLAPP(22, "call_app"),
    /**安装完成*/
	INSTALL_COMPLETION(23, "install_completion"),
	GDT_CONVERSION(24, "gdt_conversion"),
	GDT_VIDEO_RECORD(25, "gdt_video_view"),
	/**
     * 原生富媒体：主动展示控制
     */
	SHOW_CONTROL(26, "show_control"),

	/**
	 * 应用宝下载
	 */
	STORE_DOWNLOAD(27, "store_download"),
    /**
     * 下载中断
     */
	DOWNLOAD_INTERRUPT(28, "download_interrupt"),

    /**
     * 下载自动安装
     */
	DOWNLOAD_SETUP_AUTO(29, "download_setup_auto"),

	/**
	 * load
	 */
	 LOAD(31, "load"),

     SHOW1(32,"show1"),

	 SUBSCRIBE(33,"subscribe"),


	NONE(Integer.MAX_VALUE, "none");
	
	
	
	private int action;
	private String name;
	
	MonitorAction(int action,String name) {
		this.action = action;
		this.name = name;
	}
	
	public int getAction() {
		return action;
	}
	
	public String getName() {
		return name;
	}
	
	public static MonitorAction getMonitorAction(int action) {
		// Linear scan in declaration order that returns the first constant whose code matches, so
		// a duplicated code would resolve to the earlier constant; for example 9 gives SEEN.
		for (MonitorAction item:MonitorAction.values()) {
			if(item.getAction() == action) {
				return item;
			}
		}
                
		// Codes with no constant, such as 30 or -1, resolve to NONE, as does Integer.MAX_VALUE
		// itself.
		return MonitorAction.NONE;
	}
}
