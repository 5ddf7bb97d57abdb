/*
 * Holds a response code and a msg object whose user_count carries a viewer count, filled through
 * setters and read back through getters.
 */
package com.netease.vopen.video.live.bean;

public class LiveUserCount {

    private String code;
    private CountEntity msg;

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Writes the msg field, so getCountEntity returns null until this is called.
     */
    public void setCountEntity(CountEntity listEntity) {
        this.msg = listEntity;
    }

    public String getCode() {
        return code;
    }

    public CountEntity getCountEntity() {
        return msg;
    }

    public static class CountEntity {
        /**
         * Stays 0 if never set.
         */
        private int user_count;

        public void setUser_count(int user_count) {
            this.user_count = user_count;
        }

        public int getUser_count() {
            return user_count;
        }

    }
}
