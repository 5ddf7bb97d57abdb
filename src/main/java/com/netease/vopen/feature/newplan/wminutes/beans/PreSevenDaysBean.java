/*
 * Deprecated Serializable holder that pairs a promised duration with a list of per-date durations
 * kept in the nested StudyDrtn class. All state is set and read through plain accessors.
 */
package com.netease.vopen.feature.newplan.wminutes.beans;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class PreSevenDaysBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int promiseDuration;

    /**
     * Null until setList is called. getList returns the stored reference itself, so edits made
     * through it change this bean.
     */
    private List<StudyDrtn> list;

    public int getPromiseDuration() {
        return promiseDuration;
    }

    public void setPromiseDuration(int promiseDuration) {
        this.promiseDuration = promiseDuration;
    }

    public List<StudyDrtn> getList() {
        return list;
    }

    public void setList(List<StudyDrtn> list) {
        this.list = list;
    }

    /**
     * Static nested, so it serializes without a reference to an outer instance.
     */
    public static class StudyDrtn implements Serializable {
        private static final long serialVersionUID = 1L;

        private int dateNum;
        private int duration;

        public int getDateNum() {
            return dateNum;
        }

        public void setDateNum(int dateNum) {
            this.dateNum = dateNum;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

}
