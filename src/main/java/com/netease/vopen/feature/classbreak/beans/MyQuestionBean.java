/*
 * Holds one question the user asked, read-only after parsing: its id and title for display and
 * navigation, plus its answer and follow counts.
 */
package com.netease.vopen.feature.classbreak.beans;

import java.io.Serializable;

/**
 * A question the user asked, as listed under my class-break.
 */
public class MyQuestionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public int answerCount;
    public int followCount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getFollowCount() {
        return followCount;
    }
}
