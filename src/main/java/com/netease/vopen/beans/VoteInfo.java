/*
 * Holds one vote item and turns its fractional progress into a whole percentage.
 */
package com.netease.vopen.beans;

/**
 * 问卷投票信息
 */

public class VoteInfo{

    public int id;

    public String title;

    public int voteCount;

    public int targetId;

    public float progress;

    public String imageUrl;

    public String showPicUrl;

    public long dbCreateTime;

    public long dbUpdateTime;

    public int num;

    public boolean isVote;

    /**
     * Zero returns 0, any other value whose percentage is at most 1 returns 1, and the rest round,
     * so 0.256 gives 26.
     */
    public int getProgress() {
        if(progress == 0)
            return 0;
        else{
            if(progress * 100 <= 1)
                return 1;
            else
                return Math.round(progress * 100);
        }
    }
}
