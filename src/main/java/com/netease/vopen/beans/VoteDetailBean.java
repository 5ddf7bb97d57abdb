/*
 * Holds vote answer details: option groups, each with a number and its list of vote items.
 */
package com.netease.vopen.beans;

import java.util.List;

/**
 * 问卷答题详情
 */

public class VoteDetailBean {

    public List<OptionBean> optionList;
    public BreakInfo classBreak;

    public class OptionBean {
        public int num;
        public List<VoteInfo> itemList;
    }
}
