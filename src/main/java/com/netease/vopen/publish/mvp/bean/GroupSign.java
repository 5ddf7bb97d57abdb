/*
 * Holds the group sign-in data that the model parses from a 200 response: topic info, a topic
 * count, sign counts and a template. Fields that are never set keep Java defaults, 0 for ints and
 * null for objects, so the nested objects may be null. The two nested parts have getters only in
 * the outer class.
 */
package com.netease.vopen.publish.mvp.bean;

import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;

public class GroupSign {

    private TopicBasicInfo topicBasicInfo;
    private int topicCount;
    private GroupSignInfo groupSignInfo;
    private GroupTemplateInfo groupTemplateInfo;

    public TopicBasicInfo getTopicBasicInfo() {
        return topicBasicInfo;
    }

    public void setTopicBasicInfo(TopicBasicInfo topicBasicInfo) {
        this.topicBasicInfo = topicBasicInfo;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public GroupSignInfo getGroupSignInfo() {
        return groupSignInfo;
    }

    public GroupTemplateInfo getGroupTemplateInfo() {
        return groupTemplateInfo;
    }

    /**
     * Both counts read 0 when unset.
     */
    public static class GroupSignInfo {

        private int totalSign;
        private int continuitySign;

        public int getTotalSign() {
            return totalSign;
        }

        public void setTotalSign(int totalSign) {
            this.totalSign = totalSign;
        }

        public int getContinuitySign() {
            return continuitySign;
        }

        public void setContinuitySign(int continuitySign) {
            this.continuitySign = continuitySign;
        }
    }

    /**
     * content reads null and both ids read 0 when unset.
     */
    public static class GroupTemplateInfo {

        private int groupId;
        private String content;
        private int templateId;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }
    }

}
