/*
 * Groups task records into a daily list and a one-time list, along with a tip string and a
 * login-status string. Both lookups scan the daily list before the one-time list and return the
 * first match. A key present in both lists therefore resolves to the daily entry.
 * updateSignTaskFinish uses the id lookup to find the stored task and marks that same SignTaskInfo
 * object finished in place, so every holder of this bean sees the change.
 */
package com.netease.vopen.feature.signtask.bean;

import com.netease.vopen.util.CollectionUtils2;

import java.util.List;

public class SignTaskBean {
    private String taskTip;
    private List<SignTaskInfo> dailyTask;
    private List<SignTaskInfo> oneTimeTask;
    private String loginStatus;

    public String getTaskTip() {
        return taskTip;
    }

    public List<SignTaskInfo> getDailyTask() {
        return dailyTask;
    }

    public List<SignTaskInfo> getOneTimeTask() {
        return oneTimeTask;
    }

    /**
     * Matches on targetType, not on type. Null or empty lists are skipped, and null is returned
     * when nothing matches.
     */
    public SignTaskInfo getTaskByType(int type) {
        if (!CollectionUtils2.isEmpty(dailyTask)) {
            for (SignTaskInfo signTaskInfo : dailyTask) {
                if (signTaskInfo.getTargetType() == type)
                    return signTaskInfo;
            }
        }
        if (!CollectionUtils2.isEmpty(oneTimeTask)) {
            for (SignTaskInfo signTaskInfo : oneTimeTask) {
                if (signTaskInfo.getTargetType() == type)
                    return signTaskInfo;
            }
        }
        return null;
    }

    /**
     * Both actId and id must match, so a task with the right id but another actId is passed over.
     */
    public SignTaskInfo getTaskById(int actId, int id) {
        if (!CollectionUtils2.isEmpty(dailyTask)) {
            for (SignTaskInfo signTaskInfo : dailyTask) {
                if (signTaskInfo.getActId() == actId && signTaskInfo.getId() == id)
                    return signTaskInfo;
            }
        }
        if (!CollectionUtils2.isEmpty(oneTimeTask)) {
            for (SignTaskInfo signTaskInfo : oneTimeTask) {
                if (signTaskInfo.getActId() == actId && signTaskInfo.getId() == id)
                    return signTaskInfo;
            }
        }
        return null;
    }

    /**
     * Returns true only when the submission reports finished and the stored task was not yet
     * marked. A second identical submission returns false because the stored task already reads
     * finished.
     */
    public boolean updateSignTaskFinish(SubmitTaskBean submitTaskBean) {
        if (submitTaskBean == null)
            return false;
        if (!submitTaskBean.isTaskFinish())
            return false;
        SignTaskInfo taskById = getTaskById(submitTaskBean.getActId(), submitTaskBean.getId());
        if (taskById != null && !taskById.isTaskFinish()) {
            taskById.setTaskFinish();
            return true;
        }
        return false;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    /**
     * This is the only setter here, so the tip and both task lists can be filled only by
     * reflection-based population such as deserialization.
     */
    public void setLoginStatus(String status) {
        this.loginStatus = status;
    }
}
