/*
 * Handles taps in the question header: the user area opens the asker's profile, a tap on the item
 * itself closes the activity, and the image opens a preview.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.text.TextUtils;

import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.classbreak.ui.qstndtl.detail.QstnDetailHeaderHolder;

class QuestionDetailListener implements QstnDetailHeaderHolder.QstnDetailListener {
    final QstnRplyDtlActivity activity;

    QuestionDetailListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserClick(QstnDetailBean detail) {
        this.activity.toUserInfo(detail.getUserId());
    }

    @Override
    public void onItemClick(QstnDetailBean detail) {
        this.activity.closeActivity();
    }

    @Override
    public void onImageClick(QstnDetailBean detail) {
        // A preview starts only when a detail is present and its image URL is non-empty, so a
        // question without an image ignores the tap.
        if (detail != null && !TextUtils.isEmpty(detail.getImageUrl())) {
            PictureViewActivity.startPreview(this.activity, detail.getImageUrl());
        }
    }
}
