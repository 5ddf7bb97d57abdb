/*
 * Plain data holder for one answer option with an id, description text, a flag read through
 * isIfRight and a count. Each field has a getter and setter, and toString prints all four with the
 * description in single quotes.
 */
package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.data.bean.common.BaseBean;

public class AnswerBean extends BaseBean {
    private int answerId;
    private String desc;
    private boolean ifRight;
    private int num;

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isIfRight() {
        return ifRight;
    }

    public void setIfRight(boolean ifRight) {
        this.ifRight = ifRight;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public String toString() {
        return "AnswerBean{" +
                "answerId=" + answerId +
                ", desc='" + desc + '\'' +
                ", ifRight=" + ifRight +
                ", num=" + num +
                '}';
    }
}
