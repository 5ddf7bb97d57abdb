/*
 * Plain mutable holder for one recommendation record, exposing each of its nine fields through a
 * matching setter and getter. No method validates, converts or derives anything, so a getter
 * returns whatever reference or number was last set.
 */
package com.netease.vopen.beans;

public class EndRecmdBean {

    private String plid;
    private String rid;
    /**
     * rtype is a primitive int, so on an unset bean it reads 0 rather than null.
     */
    private int rtype;
    private String title;
    private String description;
    private String courseType;
    /**
     * quantity is stored as a String, not a number, so no numeric check happens here and callers
     * must parse it themselves.
     */
    private String quantity;
    private String picUrl;
    /**
     * viewcount is a primitive int, so it defaults to 0, unlike the String fields, which default
     * to null.
     */
    private int viewcount;


    public void setPlid(String plid) {
        this.plid = plid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRtype(int rtype) {
        this.rtype = rtype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setViewcount(int viewcount) {
        this.viewcount = viewcount;
    }

    public String getPlid() {
        return plid;
    }

    public String getRid() {
        return rid;
    }

    public int getRtype() {
        return rtype;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getViewcount() {
        return viewcount;
    }
}
