package com.netease.vopen.frag;

import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.JavascriptInterface;

import comment.model.EmptyComment;
import com.netease.vopen.crash.Logger;
import vopen.response.CommentItem;

/**
 * Bridge exposed to the comment pages as "vopenhd". The getters read the fragment's fields at call
 * time.
 */
public class VdCommentsFragment$JavaScriptInterface implements Parcelable {
    final VdCommentsFragment fragment;
    private final int whatShowToolbar;
    private Handler handler;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public VdCommentsFragment$JavaScriptInterface(VdCommentsFragment vdCommentsFragment) {
        this.fragment = vdCommentsFragment;
        this.whatShowToolbar = 1;
        this.handler = new Handler(new ToolbarHandlerCallback(this));
    }

    @JavascriptInterface
    public void print(String str) {
        Logger.debug("VdCommentsFragment", str);
    }

    @JavascriptInterface
    public int getPrCount() {
        return this.fragment.prCount;
    }

    @JavascriptInterface
    public int getPtCount() {
        return this.fragment.ptCount;
    }

    @JavascriptInterface
    public int getCommentHideConditionNum() {
        return 10;
    }

    @JavascriptInterface
    public int getCommentTopHideNum() {
        return 2;
    }

    @JavascriptInterface
    public int getCommentBottomHideNum() {
        return 2;
    }

    @JavascriptInterface
    public String getHotCommentBuilding(int i) {
        EmptyComment emptyComment = new EmptyComment();
        // A missing or empty list gives an EmptyComment string. Otherwise i must be a valid index
        // into the list.
        if (this.fragment.hotComments == null || this.fragment.hotComments.size() <= 0) {
            return emptyComment.toString();
        }
        return ((CommentItem) this.fragment.hotComments.get(i)).building.toString();
    }

    @JavascriptInterface
    public String getLatestCommentBuilding(int i) {
        EmptyComment emptyComment = new EmptyComment();
        if (this.fragment.latestComments == null || this.fragment.latestComments.size() <= 0) {
            return emptyComment.toString();
        }
        return ((CommentItem) this.fragment.latestComments.get(i)).building.toString();
    }

    @JavascriptInterface
    public int getLatestNonValue(int i) {
        // Same guard as above: 0 when the list is missing or empty.
        if (this.fragment.latestComments == null || this.fragment.latestComments.size() <= 0) {
            return 0;
        }
        return ((CommentItem) this.fragment.latestComments.get(i)).nonValue;
    }

    @JavascriptInterface
    public int getHotNonValue(int i) {
        if (this.fragment.hotComments == null || this.fragment.hotComments.size() <= 0) {
            return 0;
        }
        return ((CommentItem) this.fragment.hotComments.get(i)).nonValue;
    }

    @JavascriptInterface
    public void startCommentTask(int i) {
        // 1002 requests the first 10 latest comments. Any other value requests the first 5 hot
        // comments.
        if (i == 1002) {
            VdCommentsFragment.access$1400(this.fragment, this.fragment.commentId, 0, 10);
        } else {
            VdCommentsFragment.access$2000(this.fragment, this.fragment.commentId, 0, 5);
        }
    }

    @JavascriptInterface
    public void startWholeCommentTask(String str) {
        VdCommentsFragment.access$2100(this.fragment, this.fragment.commentId, str);
    }

    @JavascriptInterface
    public void startCommentMoreTask() {
        // Reads latestCommentOffset without advancing it, and requests 20 comments from there.
        int i = this.fragment.latestCommentOffset;
        VdCommentsFragment.access$1400(this.fragment, this.fragment.commentId, i, 20);
    }

    @JavascriptInterface
    public void showToolBar(String str, String str2, String str3) {
        ToolbarData toolbarData = new ToolbarData(this);
        toolbarData.first = str;
        toolbarData.second = str2;
        toolbarData.third = str3;
        // JavaScript calls arrive off the main thread. The data is therefore passed through the
        // handler, which runs on the thread that created this object.
        Message message = new Message();
        message.what = this.whatShowToolbar;
        message.obj = toolbarData;
        this.handler.sendMessage(message);
    }
}
