/*
 * Renders a list of comment replies as stacked text rows with each author's nick name coloured,
 * plus an optional "check all" line showing a count. Every constructor inflates the layout once
 * through initViews, which fills the two child-view fields that bindReplays needs. bindReplays
 * rebuilds all rows on each call. Direct replies and replies addressed to another user are
 * formatted in separate branches.
 */
package com.netease.vopen.newcmt.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.newcmt.beans.CmtDetailListBean;

import java.util.List;

/**
 * 评论回复界面
 */

public class CmtReplayView extends LinearLayout {

    /**
     * Shown only when bindReplays gets a moreCount above 3; otherwise set to GONE.
     */
    private TextView checkAllView = null;
    /**
     * The container that bindReplays empties and refills; it is found inside the inflated layout.
     */
    private LinearLayout replayView = null;
    private Context context = null;

    public CmtReplayView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    public CmtReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    public CmtReplayView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Inflates straight into this LinearLayout, so the ids below resolve only after the inflate
     * call.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.cmt_replay_content, this);
        this.replayView = (LinearLayout) findViewById(R.id.replay_view);
        this.checkAllView = (TextView) findViewById(R.id.cmt_all_view);
    }

    public void bindReplays(List<CmtDetailListBean> replays, int moreCount) {
        // Clearing first keeps repeated binds from stacking rows; an empty list leaves the
        // container empty, and a null list throws at the loop.
        this.replayView.removeAllViews();
        for (CmtDetailListBean replay : replays) {
            // Entries with an id of 0 or below are skipped, as are entries with a negative
            // parentId; a parentId of 0 takes this direct-reply form.
            if (replay.id > 0 && replay.parentId == 0) {
                SpannableString mSpan;
                if (replay.getNickName() != null) {
                    mSpan = new SpannableString(replay.getNickName() + " : " + replay.content);
                    mSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_43b478)),
                            0, replay.getNickName().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    mSpan = new SpannableString(replay.content);
                }
                LinearLayout itemView = (LinearLayout) View.inflate(context,
                        R.layout.cmt_replay_item_layout, null);
                TextView replayTitleView = (TextView) itemView
                        .findViewById(R.id.replay_content_view);
                replayTitleView.setText(mSpan);
                this.replayView.addView(itemView);

            } else if (replay.id > 0 && replay.parentId > 0) {
                // Both names must be present to build the addressed form; if either is missing,
                // the row shows only the content, uncoloured.
                SpannableString mSpan;

                if (replay.getNickName() != null && replay.userNameTo != null) {
                    mSpan = new SpannableString(replay.getNickName() + "回复" + replay.userNameTo + " : " + replay.content);
                    mSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_43b478)),
                            0, replay.getNickName().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The offset skips the two characters of 回复 after the nick name. Example: nick
                    // Tom, target Amy and content hi give "Tom回复Amy : hi"; the first span covers 0
                    // to 3 and the second covers 5 to 8, exactly Amy.
                    mSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_43b478)),
                            replay.getNickName().length() + 2, replay.getNickName().length() + 2 + replay.userNameTo.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    mSpan = new SpannableString(replay.content);
                }
                LinearLayout itemView = (LinearLayout) View.inflate(context, R.layout.cmt_replay_item_layout, null);
                TextView replayTitleView = (TextView) itemView.findViewById(R.id.replay_content_view);
                replayTitleView.setText(mSpan);
                this.replayView.addView(itemView);
            }
        }

        // Visibility is set on every bind, so a reused view does not keep a stale state; the count
        // is inserted through the format string.
        if (moreCount > 3) {
            checkAllView.setVisibility(View.VISIBLE);
            checkAllView.setText(String.format(getContext().getResources().getString(R.string.check_all_replay), moreCount));
        } else {
            this.checkAllView.setVisibility(View.GONE);
        }
    }

}
