/*
 * Holds one class-break topic for lists and selection; id and title have setters so a topic can be
 * built or edited locally.
 */
package com.netease.vopen.feature.classbreak.beans;

import java.io.Serializable;

/**
 * A class-break topic: id, title, description, cover image and follower count.
 */
public class TopicBean implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public String description;
    public String imageUrl;
    public int followCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getFollowCount() {
        return followCount;
    }

    /**
     * A public override of Object.clone that gives a shallow copy: the String fields are shared,
     * which does no harm because Strings are immutable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
