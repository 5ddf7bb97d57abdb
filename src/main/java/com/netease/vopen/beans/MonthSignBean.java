/*
 * Holds one month of sign-in data: a count of consecutive sign-ins and a list of signed entries.
 * Each entry turns its compact sign date into year, month and day numbers and a cached calendar
 * day.
 */
package com.netease.vopen.beans;

import com.netease.vopen.widget.calendar.CalendarDay;

import java.util.List;

/**
 * 月签到JavaBean
 */
public class MonthSignBean {

    private int continuousSignCount;//连续签到天数
    private List<SignedBean> signList;//签到列表信息

    public int getContinuousSignCount() {
        return continuousSignCount;
    }

    public void setContinuousSignCount(int continuousSignCount) {
        this.continuousSignCount = continuousSignCount;
    }

    public List<SignedBean> getSignList() {
        return signList;
    }

    public void setSignList(List<SignedBean> signList) {
        this.signList = signList;
    }

    public static class SignedBean{

        private int id;
        private String signDate;
        private int type;

        private CalendarDay calendarDay = null;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSignDate() {
            return signDate;
        }

        public void setSignDate(String signDate) {
            this.signDate = signDate;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * signDate is read by position: characters 0–3 are the year, 4–5 the month and 6–7 the
         * day. A null or shorter string throws here and in the two getters below.
         */
        public int getYear() {
            return Integer.parseInt(signDate.substring(0, 4));
        }

        public int getMonth() {
            return Integer.parseInt(signDate.substring(4, 6));
        }

        public int getDay() {
            return Integer.parseInt(signDate.substring(6, 8));
        }

        /**
         * Built on the first call and reused afterwards, so a later setSignDate does not rebuild
         * it. Month digits 09 are passed on as 8.
         */
        public CalendarDay getCalendarDay() {
            if(null == calendarDay) {
                // CalendarDay 的月份从0开始
                calendarDay = new CalendarDay(getYear(), getMonth() - 1, getDay());
            }
            return calendarDay;
        }

    }
}
