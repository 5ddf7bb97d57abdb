package com.netease.vopen.util;

/**
 * The lesson the first generation's download thread is fetching: course and lesson ids, the
 * course name, the address, and the bytes done of all.
 */
public class DownloadBean {
    private String cid;
    private String sid;
    private String name;
    private String path;
    private long alreadyLength;
    private long length;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getAlreadyLength() {
        return alreadyLength;
    }

    public void setAlreadyLength(long alreadyLength) {
        this.alreadyLength = alreadyLength;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /** The file the lesson is saved as in its course's folder: lesson number + ".mp4". */
    public String getSavename() {
        return sid + ".mp4";
    }

    /** The notification's title: the course name and the lesson. */
    public String getNotifyName() {
        return name + " 第" + sid + "课";
    }
}
