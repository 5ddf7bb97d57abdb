/*
 * Holds a sign-in activity's state, its images and popup flags, and the list of rewards to show.
 */
package com.netease.vopen.beans;

import java.util.ArrayList;
import java.util.List;

public class SignInBean {

    public int status;
    public String id;
    public String activityId;
    public String signInDays;
    public String signReward;
    public String rewardTipForNew;
    public String imagePopup;
    public String imageEnd;
    public String imageCorner;
    public String imagePopupCover;
    public int popupStatus;
    public int imageEndStatus;
    public String pageLink;
    public boolean signStatus;
    public int userType;
    /**
     * Starts as an empty list, so callers can iterate over it without a null check unless it is
     * replaced with null.
     */
    public List<RewardsBean> rewards = new ArrayList<>();

    /**
     * As an inner, non-static class, each RewardsBean needs an enclosing SignInBean instance in
     * order to be created.
     */
    public class RewardsBean {
        public String rewardImage;
        public String rewardName;
        public String tip;
    }

}
