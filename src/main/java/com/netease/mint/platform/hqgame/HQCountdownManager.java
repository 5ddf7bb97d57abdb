package com.netease.mint.platform.hqgame;

import android.os.Handler;
import android.os.Looper;

import com.netease.mint.platform.data.bean.common.HeartBeatBean;
import com.netease.mint.platform.hqgame.bean.QorAData;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;

/**
 * The answer window's countdown: each second until the question's end time it tells its dialog the
 * seconds left, at the end that time is up, and a second later that the answer window is closed.
 */
public final class HQCountdownManager {

    /** The question dialog the countdown is shown in. */
    public interface HQDialogCallback {
        void showCountdown(int seconds);

        void onTimeUp();

        void onAnswerWindowClosed();
    }

    private static final HQCountdownManager INSTANCE = new HQCountdownManager();
    private static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private HQDialogCallback callback;
    private long endTime;
    /** The server's clock less this device's (ms), once the server told its time. */
    private long serverOffset;
    private long heartbeatInterval;
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            ApiClient.requestHeartBeat(new ApiCallback<HeartBeatBean>() {
                @Override
                public void onSuccess(HeartBeatBean result) {
                }
            });
            handler.postDelayed(this, heartbeatInterval);
        }
    };
    /** The question the countdown runs for; null between questions. */
    private QorAData question;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            HQDialogCallback target = callback;
            if (target == null) {
                return;
            }
            int seconds = getCountdown();
            if (seconds > 0) {
                target.showCountdown(seconds);
                handler.postDelayed(this, TICK_MS);
            } else {
                target.onTimeUp();
                handler.postDelayed(close, TICK_MS);
            }
        }
    };

    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            HQDialogCallback target = callback;
            callback = null;
            if (target != null) {
                target.onAnswerWindowClosed();
            }
        }
    };

    private HQCountdownManager() {
    }

    public QorAData getQuestion() {
        return question;
    }

    public void setQuestion(QorAData question) {
        this.question = question;
    }

    public static HQCountdownManager getInstance() {
        return INSTANCE;
    }

    /** Counts down to endTime (ms) for callback; a countdown running for an earlier dialog stops. */
    public void start(HQDialogCallback callback, long endTime) {
        handler.removeCallbacks(tick);
        handler.removeCallbacks(close);
        this.callback = callback;
        this.endTime = endTime;
        handler.postDelayed(tick, TICK_MS);
    }

    /** Counts down again to endTime for the dialog already told, if any (its question's dialog may be gone). */
    public void startCountdown(long endTime) {
        start(callback, endTime);
    }

    /** The whole seconds left until the end time, rounded up; 0 once it has passed. */
    public int getCountdown() {
        long left = endTime - (System.currentTimeMillis() + serverOffset);
        return left <= 0 ? 0 : (int) ((left + TICK_MS - 1) / TICK_MS);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Counts down the question to the end time set. */
    public void startCountdown(QorAData question) {
        setQuestion(question);
        startCountdown(endTime);
    }

    public void stopCountdown() {
        handler.removeCallbacks(tick);
        handler.removeCallbacks(close);
        callback = null;
    }

    /** The answer game's page is gone: no countdown, heartbeat or question is left. */
    public void release() {
        stopCountdown();
        handler.removeCallbacks(heartbeat);
        question = null;
    }

    /** The server's time (ms) now: the countdown reads end times by the server's clock. */
    public void setServerTime(long serverTime) {
        serverOffset = serverTime - System.currentTimeMillis();
    }

    public void setHeartbeatInterval(long intervalMs) {
        heartbeatInterval = intervalMs;
    }

    /** While a live runs the platform hears a heartbeat every interval (none without an interval). */
    public void startHeartbeat() {
        handler.removeCallbacks(heartbeat);
        if (heartbeatInterval > 0) {
            handler.postDelayed(heartbeat, heartbeatInterval);
        }
    }
}
