/*
 * Plain LinearLayout container for video detail comments that adds no behavior beyond the standard
 * constructors.
 */
package com.netease.vopen.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 视频详情评论
 */
public class CommentView extends LinearLayout {

    public CommentView(Context context) {
        super(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
