/*
 * Runs the study timer: while the manager's timer is enabled, each message adds 10 to the current
 * content's studyDuration, ticks the countdown, checks plan state every second tick and reports
 * every third, then reposts itself 10 seconds later.
 */
package com.netease.vopen.wminutes;

import android.os.Handler;
import android.os.Message;

class StudyTimerHandler extends Handler {

    final PlanManager manager;

    StudyTimerHandler(PlanManager manager) {
        this.manager = manager;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);

        if (manager.isTimerEnabled()) {
            // Content at or past duration + 5 gains no time, but the chain keeps running.
            if (manager.currentContent != null && manager.currentContent.studyDuration < manager.currentContent.duration + 5) {
                manager.currentContent.studyDuration += 10;
                manager.tickCount++;

                manager.tickCountdown();

                // 每20秒检查一次状态
                if (manager.tickCount % 2 == 0) {
                    manager.requestPlanState();
                }

                // 每30秒上报一次
                if (manager.tickCount % 3 == 0) {
                    manager.reportStudyProgress();
                }
                if (manager.tickCount == 6) {
                    manager.tickCount = 0;
                }
            }
            sendEmptyMessageDelayed(0, 1000 * 10);
        }
    }
}
