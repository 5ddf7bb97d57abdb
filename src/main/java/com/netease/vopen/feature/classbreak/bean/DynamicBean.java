/*
 * Holds a serializable summary of a user's friends' learning activity: friend count, number of
 * updates, avatar URLs, a progress score and a watched flag. getDynamicState folds the counts and
 * the flag into one of three display states, and hasFriends exposes the friend-count check alone.
 */
package com.netease.vopen.feature.classbreak.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum DynamicState {
        STATE_NO_FRIENDS,
        STATE_NO_DYNAMICS,
        STATE_HAS_DYNAMICS
    }
    public String friendTrendScore;           //好友学习进度
    public long numOfFriendsTrends;         //学习动态的条数
    public long numOfFriends;               //好友的总数
    public List<String> imgsOfFriends;      //好友的头像
    public boolean hasWatched = false;      //是否已经看过了动态


    /**
     * Any non-zero count, including a negative one, counts as having friends.
     */
    public boolean hasFriends(){
        return numOfFriends != 0;
    }

    /**
     * 方法作用：获取好友动态状态
     */
    public DynamicState getDynamicState(){
        if(numOfFriends == 0){
            return DynamicState.STATE_NO_FRIENDS;
        }
        if(numOfFriendsTrends == 0){
            return DynamicState.STATE_NO_DYNAMICS;
        }

        if(hasWatched){
            return DynamicState.STATE_NO_DYNAMICS;
        }else{
            return DynamicState.STATE_HAS_DYNAMICS;
        }

    }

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
