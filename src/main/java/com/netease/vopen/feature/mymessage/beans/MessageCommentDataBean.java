package com.netease.vopen.feature.mymessage.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the comment messages (data of messageCommentListUrl): the rows and the total count.
 */
public class MessageCommentDataBean {

    private List<MessageCommentListBean> items = new ArrayList<>();
    private int totalNum;

    public List<MessageCommentListBean> getItems() {
        return items == null ? new ArrayList<MessageCommentListBean>() : items;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
