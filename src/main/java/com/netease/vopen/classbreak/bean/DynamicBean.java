/*
 * Holds a serializable summary of the user's friend activity: how many friends, how many trends
 * they posted, a score string, a list of image strings and whether the user has already looked.
 * getDynamicState turns these into one of three states, testing the friend count first, then the
 * trend count, then the watched flag; hasFriends uses the same zero test on the friend count.
 */
package com.netease.vopen.classbreak.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicBean implements Serializable{

    private static final long serialVersionUID = 1L;

    public enum DynamicState {
        STATE_NO_FRIENDS,//有没有关注人
        STATE_NO_DYNAMICS,//有没有动态
        STATE_HAS_DYNAMICS//有动态
    }
    
    /**
     * have focus person
     */
    public boolean hasFriends(){
        // The test is != 0, so any nonzero count, even a negative one, counts as having friends.
        return numOfFriends != 0;
    }
    /**
     * get dynamic state
     */
    public DynamicState getDynamicState(){
        // Order matters: with friends=0 and trends=5 the result is still STATE_NO_FRIENDS.
        if(numOfFriends == 0){
            return DynamicState.STATE_NO_FRIENDS;
        }else if(numOfFriendsTrends == 0){
            return DynamicState.STATE_NO_DYNAMICS;
        }
        // When both counts are nonzero, the watched flag decides: friends=3, trends=2,
        // hasWatched=true gives STATE_NO_DYNAMICS, and hasWatched=false gives STATE_HAS_DYNAMICS.
        return hasWatched ? DynamicState.STATE_NO_DYNAMICS : DynamicState.STATE_HAS_DYNAMICS;
    }

    public String friendTrendScore;
    /**
     * number of friends' trends
     */
    public long numOfFriendsTrends;
    /**
     * my friend num
     */
    public long numOfFriends;
    public List<String> imgsOfFriends;
    /**
     * if hasWatched,hasNew = false.
     */
    public boolean hasWatched = false;

    public String getFriendTrendScore() {
        return friendTrendScore;
    }

    public void setFriendTrendScore(String friendTrendScore) {
        this.friendTrendScore = friendTrendScore;
    }

    public long getNumOfFriendsTrends() {
        return numOfFriendsTrends;
    }

    public void setNumOfFriendsTrends(long numOfFriendsTrends) {
        this.numOfFriendsTrends = numOfFriendsTrends;
    }

    public long getNumOfFriends() {
        return numOfFriends;
    }

    public void setNumOfFriends(long numOfFriends) {
        this.numOfFriends = numOfFriends;
    }

    public List<String> getImgsOfFriends() {
        return imgsOfFriends;
    }

    public void setImgsOfFriends(List<String> imgsOfFriends) {
        this.imgsOfFriends = imgsOfFriends;
    }

    public boolean isHasWatched() {
        return hasWatched;
    }

    public void setHasWatched(boolean hasWatched) {
        this.hasWatched = hasWatched;
    }
}
