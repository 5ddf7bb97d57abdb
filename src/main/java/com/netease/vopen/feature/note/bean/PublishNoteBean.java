package com.netease.vopen.feature.note.bean;

/**
 * A note to publish (/open/mob/studynote/item/save.do): the course (pid) and video (mid) it was
 * taken on, the editor's content (a JSON array) and whether it goes to the community too.
 */
public class PublishNoteBean {
    private String pid;
    private String mid;
    private String content;
    private boolean community;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCommunity() {
        return community;
    }

    public void setCommunity(boolean community) {
        this.community = community;
    }
}
