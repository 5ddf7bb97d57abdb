/*
 * Wraps a response code and a nested user count; the count is kept in the field msg but is read
 * and written through the CountEntity accessors.
 */
package com.netease.vopen.live.bean;

public class LiveUserCount {
    private String code;
    private CountEntity msg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountEntity(CountEntity countEntity) {
        this.msg = countEntity;
    }

    public String getCode() {
        return code;
    }

    public CountEntity getCountEntity() {
        return msg;
    }

    public static class CountEntity {
        private int user_count;

        public void setUser_count(int user_count) {
            this.user_count = user_count;
        }

        public int getUser_count() {
            return user_count;
        }
    }
}
