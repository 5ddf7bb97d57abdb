/*
 * Routes taps on the comment card at the top of the reply detail screen back into the activity:
 * the avatar and the name open the author's profile, a like tap goes to the activity's
 * onLikeClick, and an image tap opens a full-screen preview. Every handler reads the activity's
 * own comment field rather than the bean passed in.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.classbreak.beans.CommentBean;
import com.netease.vopen.classbreak.ui.qstnrplydtl.holder.CommentHolder;

class CommentClickListener implements CommentHolder.CommentActionListener {
    final QstnRplyDtlActivity activity;

    CommentClickListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvatarClick(CommentBean comment) {
        this.activity.toUserInfo(this.activity.comment.getUserId());
    }

    @Override
    public void onNameClick(CommentBean comment) {
        this.activity.toUserInfo(this.activity.comment.getUserId());
    }

    @Override
    public void onContentClick(CommentBean comment) {
    }

    @Override
    public void onLikeClick(CommentBean comment) {
        this.activity.onLikeClick();
    }

    @Override
    public void onImageClick(CommentBean comment) {
        // Only the first image is previewed, and the null checks skip a missing list or a missing
        // first entry.
        if (this.activity.comment.getImageList() != null && this.activity.comment.getImageList().get(0) != null) {
            PictureViewActivity.startPreview(this.activity, ((CommentBean.ImageListBean) this.activity.comment.getImageList().get(0)).getImgUrl());
        }
    }
}
