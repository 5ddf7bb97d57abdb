package com.netease.mint.platform.hqgame.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A question of the answer game: its id, its number in the game, its text, its answers, and its type
 * (1 a welfare question).
 */
public class QuestionBean implements Serializable {
    private long qId;
    private int no;
    private int type;
    private String question;
    private List<AnswerBean> answerList;
    /** The answer game's activity the question belongs to. */
    private String activityId;

    public String getActivityId() {
        return activityId;
    }

    public long getqId() {
        return qId;
    }

    public int getNo() {
        return no;
    }

    public int getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public List<AnswerBean> getAnswerList() {
        return answerList;
    }
}
