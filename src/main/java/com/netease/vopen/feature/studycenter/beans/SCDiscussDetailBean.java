/*
 * Groups a list of discussion topics with one recommended external group; SCUserInfoBean reuses
 * the nested RecOutGroup type.
 */
package com.netease.vopen.feature.studycenter.beans;

import java.util.List;

public class SCDiscussDetailBean {
    public RecOutGroup recOutGroup;
    public List<SCDiscussBean> topicInfos;

    /**
     * 推荐的外部群组信息
     */
    public static class RecOutGroup {
        public String title;
        public long outGroupId;
        public String image;
        public String outPath;
        public String outAppId;
        public String relateId;
        public String relateName;
        public int joinCount;
    }

}
