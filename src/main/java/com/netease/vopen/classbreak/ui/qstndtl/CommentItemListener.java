/*
 * Routes taps on parts of a comment row to the question screen. The avatar and the name both open
 * the author's profile, and the praise button toggles the like. The image opens a preview, and
 * delete asks for confirmation by row position.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.text.TextUtils;
import android.view.View;

import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.classbreak.beans.CommentBean;

/**
 * 评论点击回调
 */
class CommentItemListener implements CommentAdapter2.CommentActionListener {
    final QstnDtlActivity activity;

    CommentItemListener(QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvatarClick(View v, int position, CommentBean data) {
        activity.openUserProfile(data.getUserId());
    }

    @Override
    public void onNameClick(View v, int position, CommentBean data) {
        activity.openUserProfile(data.getUserId());
    }

    @Override
    public void onPraiseClick(View v, int position, CommentBean data) {
        activity.toggleCommentLike(data);
    }

    @Override
    public void onContentImageClick(View v, int position, CommentBean data) {
        // Only the first image is previewed, and nothing happens when the comment is null, has no
        // images or its first image URL is empty.
        if (data != null && data.getImageList().size() > 0 && !TextUtils.isEmpty(data.getImageList().get(0).getImgUrl())) {
            PictureViewActivity.startPreview(activity, data.getImageList().get(0).getImgUrl());
        }
    }

    @Override
    public void onDeleteClick(View v, int position, CommentBean data) {
        activity.confirmDeleteCommentAt(position);
    }
}
