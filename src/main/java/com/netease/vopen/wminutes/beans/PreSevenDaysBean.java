/*
 * Serializable response for setting a study goal: a promised duration plus a list of StudyDrtn
 * entries, each pairing a duration with a day number. The list is stored and returned as the same
 * object, with no check on its length or order. Both levels carry explicit serialVersionUID
 * values, so each class is versioned on its own.
 */
package com.netease.vopen.wminutes.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 计划设置学习目标-往前七天
 */
public class PreSevenDaysBean implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * promiseDuration : 0
     * list : [{"duration":0,"dateNum":20170313},{"duration":0,"dateNum":20170314},{"duration":0,"dateNum":20170315},{"duration":0,"dateNum":20170316},{"duration":0,"dateNum":20170317},{"duration":0,"dateNum":20170318},{"duration":0,"dateNum":20170319}]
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
     * Static nested class, so entries can be created and deserialized without an enclosing
     * PreSevenDaysBean; dateNum is a plain int key, not a date object.
     */
    public static class StudyDrtn implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * duration : 0
         * dateNum : 20170313
         */

        private int duration;
        private int dateNum;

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
