/*
 * Send button handler. It logs the click, then shows a short toast if the message box is empty, or
 * else sends the text with replyTarget.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.util.text.StringUtils;

class NewsDetailCommentSendListener implements View.OnClickListener {

    final NewsDetailFragment	fragment;

    NewsDetailCommentSendListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        AnalyticsHelper.trackEvent(VopenApp.appContext, "uddp_comment_click", null);
        // replyTarget may be null here, for example after the reply is cancelled. The check reads
        // the current text of messageEdit.
        if (StringUtils.isEmpty(fragment.messageEdit.getText().toString()))
            ToastUtils.showShortToastRes(R.string.cmt_empty);
        else
            fragment.sendComment(fragment.replyTarget);
    }
}
