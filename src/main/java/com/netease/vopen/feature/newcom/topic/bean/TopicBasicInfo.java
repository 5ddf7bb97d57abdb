/*
 * Holds one community topic as plain get/set fields, with nested beans for its group and its
 * reward list and a UserInfoBean for its owner. It and every nested bean are Serializable, so a
 * whole topic can travel in an Intent extra, as the topic picker's result does. The only field
 * left out of serialization is the exposure start time, which lives on the object while it is
 * shown and is lost when the topic is serialized and read back.
 */
package com.netease.vopen.feature.newcom.topic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A community topic: id, name, description, type (1 = hot), scores, its group, owner and rewards, and its slot in the square feed.
 */
public class TopicBasicInfo implements Serializable {

    private long id;
    private String name;
    private String desc;
    private int type;
    /**
     * The score is kept as text, while recentScore is a plain int.
     */
    private String score;
    private int recentScore;
    private int position;
    private GroupInfoBean groupInfo;
    private UserInfoBean ownerInfo;
    private TypeInfoBean typeInfo;
    private long expireTime;
    /**
     * transient, so Java serialization skips it and a topic read back from an Intent has it at 0
     * until it is set again.
     */
    private transient long evBeginTime;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getEVBeginTime() {
        return evBeginTime;
    }

    public void setEVBeginTime(long evBeginTime) {
        this.evBeginTime = evBeginTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getRecentScore() {
        return recentScore;
    }

    public void setRecentScore(int recentScore) {
        this.recentScore = recentScore;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public GroupInfoBean getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfoBean groupInfo) {
        this.groupInfo = groupInfo;
    }

    public UserInfoBean getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(UserInfoBean ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public TypeInfoBean getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(TypeInfoBean typeInfo) {
        this.typeInfo = typeInfo;
    }

    /**
     * Only the group's id and name are kept; the group id is an int while the topic's own id is a
     * long.
     */
    public static class GroupInfoBean implements Serializable {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Wraps the reward list, which stays null when none was set; each reward keeps its name and
     * type as text.
     */
    public static class TypeInfoBean implements Serializable {

        private List<RewardListBean> rewardList;

        public List<RewardListBean> getRewardList() {
            return rewardList;
        }

        public void setRewardList(List<RewardListBean> rewardList) {
            this.rewardList = rewardList;
        }
        public static class RewardListBean implements Serializable {

            private String rewardName;
            private String rewardType;

            public String getRewardName() {
                return rewardName;
            }

            public void setRewardName(String rewardName) {
                this.rewardName = rewardName;
            }

            public String getRewardType() {
                return rewardType;
            }

            public void setRewardType(String rewardType) {
                this.rewardType = rewardType;
            }
        }
    }
}
