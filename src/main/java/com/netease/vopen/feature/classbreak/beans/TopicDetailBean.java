/*
 * Holds a topic's detail page data as parsed from the server, with private fields and only
 * getters, so it is read-only after parsing.
 */
package com.netease.vopen.feature.classbreak.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A topic's detail: title, description, cover image and up to two related topics.
 */
public class TopicDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String description;
    private String imageUrl;
    /**
     * May be null when the data has none, and each entry carries only an id and a title.
     */
    private List<RelateTopicsBean> relateTopics;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<RelateTopicsBean> getRelateTopics() {
        return relateTopics;
    }

    /**
     * A related topic reduced to a bare id and title, which is enough to link to it.
     */
    public static class RelateTopicsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
