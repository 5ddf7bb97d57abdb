package com.netease.vopen.adapter;

import android.content.Context;
import android.os.Bundle;

import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.type.ListType;

import java.util.List;

/**
 * The rows of one content list (frag/ContentFragment): the course rows of CourseListAdapter, for the list type
 * the page shows. Its page cancels the requests made in its name when the page goes.
 */
public class ContentAdapter extends CourseListAdapter implements NetworkCallback {

    private final ListType listType;

    public ContentAdapter(Context context, List<ContentInfo> contents, ListType listType) {
        super(context, contents);
        this.listType = listType;
    }

    public ListType getListType() {
        return listType;
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle extra, NetResponse response) {
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
