package com.netease.vopen.feature.newcom.guide.bean;

import java.util.List;

/**
 * What the community guide greets with: the user's name and avatars of members already in.
 */
public class CommunityGuideInfo {

    private String name;
    private List<String> avaterList;
    private boolean modifyAvatar;
    private boolean modifyName;

    /** Whether the server asks the user to pick a new avatar in the guide. */
    public boolean needModifyAvatar() {
        return modifyAvatar;
    }

    /** Whether the server asks the user to enter a new nickname in the guide. */
    public boolean needModifyName() {
        return modifyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getAvaterList() {
        return avaterList;
    }

    public void setAvaterList(List<String> avaterList) {
        this.avaterList = avaterList;
    }
}
