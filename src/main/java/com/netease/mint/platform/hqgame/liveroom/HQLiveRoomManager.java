package com.netease.mint.platform.hqgame.liveroom;

import com.netease.mint.platform.hqgame.HQCountdownManager;
import com.netease.mint.platform.hqgame.bean.AnswerBean;
import com.netease.mint.platform.hqgame.bean.HQAnswerStatus;
import com.netease.mint.platform.hqgame.bean.QorAData;

import java.util.List;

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
    /** The identity before the current question's answer was counted. */
    private int preStatus;
    private QorAData currentQuestion;
    private boolean roomVisible;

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

    public int getStatus() {
        return getIdentityStatus();
    }

    public int getState() {
        return getIdentityStatus();
    }

    public void setStatus(int status) {
        setIdentityStatus(status);
    }

    public int getPreStatus() {
        return preStatus;
    }

    public void setPreStatus(int preStatus) {
        this.preStatus = preStatus;
    }

    /** The answer game's activity, as the answer status names it (aci). */
    public String getActivityId() {
        return getLiveId();
    }

    public void setActivityId(String activityId) {
        setLiveId(activityId);
    }

    public int getReviveBalance() {
        return answerStatus.getCn();
    }

    public void setReviveBalance(int balance) {
        setCardCount(balance);
    }

    /** Whether a revival card may be used in this game. */
    public boolean isReviveEnabled() {
        return answerStatus.isU();
    }

    public void setReviveEnabled(boolean enabled) {
        setUsed(enabled);
    }

    public void resetQuestionNo() {
        setQuestionNo(0);
    }

    public QorAData getCurrentQuestion() {
        return currentQuestion;
    }

    public void setCurrentQuestion(QorAData question) {
        this.currentQuestion = question;
    }

    public void clearQuestion() {
        currentQuestion = null;
    }

    /** The number of the last question shown; 0 before any. */
    public int getLastQuestionNo() {
        return currentQuestion == null || currentQuestion.getHqQuestion() == null ? 0 : currentQuestion.getHqQuestion().getNo();
    }

    /** How many questions the game has; 0 before any was shown. */
    public int getQuestionCount() {
        return currentQuestion == null ? 0 : currentQuestion.getMaxNo();
    }

    /** A welfare question (type 1) is a bonus: a wrong answer to it knocks nobody out. */
    public boolean isWelfareQuestion(QorAData data) {
        return data != null && data.getHqQuestion() != null && data.getHqQuestion().getType() == 1;
    }

    public boolean canEliminate(QorAData data) {
        return !isWelfareQuestion(data);
    }

    /** Whether the answer the user gave to the question is its right one; no answer is wrong. */
    public boolean isAnswerCorrect(QorAData data) {
        if (data == null || data.getHqQuestion() == null) {
            return false;
        }
        int position = getAnswerPosition(data.getHqQuestion().getqId());
        List<AnswerBean> answers = data.getHqQuestion().getAnswerList();
        return position > 0 && answers != null && position <= answers.size() && answers.get(position - 1).isIfRight();
    }

    /** The place (1 to 4) of the question's right answer; 0 when none is marked. */
    public int getRightOption(QorAData data) {
        List<AnswerBean> answers = data == null || data.getHqQuestion() == null ? null : data.getHqQuestion().getAnswerList();
        if (answers != null) {
            for (int i = 0; i < answers.size(); i++) {
                if (answers.get(i).isIfRight()) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    public boolean isRoomVisible() {
        return roomVisible;
    }

    public void setRoomVisible(boolean visible) {
        this.roomVisible = visible;
    }

    public HQAnswerStatus getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(HQAnswerStatus answerStatus) {
        this.answerStatus = answerStatus;
    }

    /** A fresh answer status for the game of the activity: no answers, no question reached. */
    public void initAnswerStatus(String activityId) {
        answerStatus = new HQAnswerStatus();
        answerStatus.setAci(activityId);
    }

    /** Another activity's game begins: what was answered in the last one is dropped. */
    public void onActivityIdChanged(String activityId) {
        reset();
        initAnswerStatus(activityId);
    }

    /** The game is over: the user's answers, identity and question go. */
    public void reset() {
        answerStatus = new HQAnswerStatus();
        answered = false;
        preStatus = 0;
        currentQuestion = null;
    }

    /** Between games: the question countdown stops until the next question. */
    public void sleep() {
        clearQuestion();
        HQCountdownManager.getInstance().stopCountdown();
    }
}
