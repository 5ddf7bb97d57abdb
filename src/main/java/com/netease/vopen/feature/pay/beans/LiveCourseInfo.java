/*
 * Public-field record for one live course: its title, author, image, section and signup counts,
 * and the section currently relevant. That section is held in currentSection as a nested
 * CurrentLiveInfo with its own ids, times, status, signup state, index and page link.
 */
package com.netease.vopen.feature.pay.beans;

public class LiveCourseInfo {

    public long id;
    /** 标题 */
    public String name;
    /** 作者 */
    public String author;
    /** 图片 */
    public String image;
    /** 总章节数 */
    public int sectionNum;
    /** 报名人数 */
    public int signupNum;

    public CurrentLiveInfo currentSection;

    public static class CurrentLiveInfo {
        public int id;
        public int courseId;
        public String name;
        public String desc;
        public long startTime;
        public long endTime;
        public int status;//	当前章节状态:1等待开始(或上课中) 2报名中 3上课中/已结束 4回放
        public int signupStatus;//	报名状态:1未报名 2已报名
        public int indexNum;//	第几堂
        public String pageUrl;
    }
}
