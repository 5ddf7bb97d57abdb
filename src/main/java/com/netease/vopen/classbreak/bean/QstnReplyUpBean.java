/*
 * Holds one up-voter as public fields: uniqId, name and photo each have a getter and a setter,
 * while dbCreateTime has only a setter and is read through its public field.
 */
package com.netease.vopen.classbreak.bean;

/**
 * A user who voted a comment up.
 */
public class QstnReplyUpBean {
    public String uniqId;
    public String name;
    public String photo;
    public long dbCreateTime;

    public String getUniqId() {
        return uniqId;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setUniqId(String uniqId) {
        this.uniqId = uniqId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setDbCreateTime(long dbCreateTime) {
        this.dbCreateTime = dbCreateTime;
    }
}
