package com.netease.mint.platform.hqgame.liveroom;

import com.netease.mint.platform.hqgame.bean.HQAnswerStatus;

/**
 * The user's state in the current answer game: identity (1 playing, 2 watching, 3 out), the answers given
 * (question id to answer index), the revival cards, the question reached and the live id; and whether the
 * question on screen has been answered.
 */
public final class HQLiveRoomManager {
    private static final HQLiveRoomManager INSTANCE = new HQLiveRoomManager();

    private HQAnswerStatus answerStatus = new HQAnswerStatus();
    private String qLiveId;
    private boolean answered;

    private HQLiveRoomManager() {
    }

    public static HQLiveRoomManager getInstance() {
        return INSTANCE;
    }

    public int getIdentityStatus() {
        return answerStatus.getHs();
    }

    public void setIdentityStatus(int status) {
        answerStatus.setHs(status);
    }

    public boolean hasAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    /** Keeps the answer (its index, 0 to 3) the user gave to the question. */
    public void saveAnswer(long questionId, int answerIndex) {
        answerStatus.getQis().put(questionId, answerIndex);
    }

    /** The place (1 to 4) of the user's answer to the question; 0 when none was given. */
    public int getAnswerPosition(long questionId) {
        Integer index = answerStatus.getQis().get(questionId);
        return index == null || index < 0 ? 0 : index + 1;
    }

    public void setUsed(boolean used) {
        answerStatus.setU(used);
    }

    public void setCardCount(int count) {
        answerStatus.setCn(count);
    }

    public void setQuestionNo(int no) {
        answerStatus.setNo(no);
    }

    /** The number of the question the game has reached. */
    public int getQuestionSerial() {
        return answerStatus.getNo();
    }

    public String getLiveId() {
        return answerStatus.getAci();
    }

    public void setLiveId(String liveId) {
        answerStatus.setAci(liveId);
    }

    public void setQLiveId(String qLiveId) {
        this.qLiveId = qLiveId;
    }
}
