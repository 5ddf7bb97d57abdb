/*
 * Study-time data for the previous seven days: one promised total and a list of per-day entries.
 * Both classes are Serializable with a fixed serialVersionUID of 1L, so stored forms stay readable
 * while the field layout stays compatible. If the list was never set it is null, so callers check
 * for that before iterating.
 */
package com.netease.vopen.feature.newplan.beans;

import java.io.Serializable;
import java.util.List;

//前七天学习时长
public class PlanPreSevenDaysBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * promiseDuration : 76680
     * list : [{"dateNum":45,"duration":22620},{"dateNum":46,"duration":21600},{"dateNum":47,"duration":28560}]
     */

    private int promiseDuration;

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
     * One day's entry, with its day number and study duration. In the sample the three durations
     * add up to 22620 + 21600 + 28560 = 72780, which is 3900 short of the 76680 promised.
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
