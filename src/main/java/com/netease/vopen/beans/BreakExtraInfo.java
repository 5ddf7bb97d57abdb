package com.netease.vopen.beans;

import java.util.List;

/**
 *
 * 关注课程相关/附加信息
 */

public class BreakExtraInfo {
    public boolean isFollow;
    public List<TopicBean> topicList;


    /**
     * Static nested, so it can be created without a BreakExtraInfo instance.
     */
    public static class TopicBean {
        public int id;
        public int topicId;
        public String topicName;
        public int classBearkId;
    }

}
