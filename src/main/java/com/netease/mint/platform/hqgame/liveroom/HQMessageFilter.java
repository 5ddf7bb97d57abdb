package com.netease.mint.platform.hqgame.liveroom;

import com.netease.mint.platform.hqgame.bean.QorAData;

import java.util.HashSet;
import java.util.Set;

/**
 * Lets each of the answer game's messages act once: a message (by its uuid), a question or answer (only one
 * whose number is past the last one shown), and the start and end of a live (by its activity id).
 */
public final class HQMessageFilter {
    private static final HQMessageFilter INSTANCE = new HQMessageFilter();

    private final Set<String> handled = new HashSet<>();
    private final Set<String> startedActivities = new HashSet<>();
    private final Set<String> endedActivities = new HashSet<>();
    private int lastQuestionNo;
    private int lastAnswerNo;

    private HQMessageFilter() {
    }

    public static HQMessageFilter getInstance() {
        return INSTANCE;
    }

    public boolean isHandled(String uuid) {
        return uuid != null && handled.contains(uuid);
    }

    public void markHandled(String uuid) {
        if (uuid != null) {
            handled.add(uuid);
        }
    }

    public boolean shouldShowQuestion(QorAData data) {
        int no = data.getHqQuestion().getNo();
        if (no <= lastQuestionNo) {
            return false;
        }
        lastQuestionNo = no;
        return true;
    }

    public boolean shouldShowAnswer(QorAData data) {
        int no = data.getHqQuestion().getNo();
        if (no <= lastAnswerNo) {
            return false;
        }
        lastAnswerNo = no;
        return true;
    }

    /** True when this live's start was seen before; a new live starts its questions from the first. */
    public boolean isLiveStartHandled(String activityId) {
        if (!startedActivities.add(String.valueOf(activityId))) {
            return true;
        }
        lastQuestionNo = 0;
        lastAnswerNo = 0;
        return false;
    }

    public boolean isLiveEndHandled(String activityId) {
        return !endedActivities.add(String.valueOf(activityId));
    }
}
