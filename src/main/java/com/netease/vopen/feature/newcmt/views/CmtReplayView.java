/*
 * Renders the short list of replies shown under a comment. setReplays clears the container and
 * inflates one text row per reply. A top-level reply (parentId 0) is shown as "name: content" and
 * a nested reply as "name回复target: content", with the names in green. Entries whose id is not
 * positive, or whose parentId is negative, are skipped. A "view all" label appears only when the
 * reported total exceeds 3.
 */
package com.netease.vopen.feature.newcmt.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.newcmt.beans.CmtDetailListBean;

import java.util.List;

/**
 * 评论
 * 
 */
public class CmtReplayView extends LinearLayout {
    private Context context;
    private LinearLayout replayContainer = null;
    private TextView allView = null;

    public CmtReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CmtReplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.cmt_replay_content_new, this);

        replayContainer = (LinearLayout) findViewById(R.id.replay_view);
        allView = (TextView) findViewById(R.id.cmt_all_view);
    }

    public void setReplays(List<CmtDetailListBean> replays, int feedbackSum) {
        // Clearing first makes repeated calls replace the rows instead of appending; replays must
        // be non-null.
        replayContainer.removeAllViews();
        for (CmtDetailListBean bean : replays) {
            // Only a positive id is rendered, with parentId 0 meaning a direct reply and a
            // positive parentId meaning a reply to another reply.
            if (bean.id > 0 && bean.parentId == 0) {
                CharSequence text;
                if (bean.getNickName() != null) {
                    text = new SpannableString(bean.getNickName() + ": " + bean.content);
                    // The span runs from 0 to one past the name, so for "Ann" it colours "Ann:"
                    // (0–4) and leaves the space and content plain.
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.color_43b478));
                    ((SpannableString) text).setSpan(colorSpan, 0, 1 + bean.getNickName().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // With no nickname only the content is shown, with no colouring.
                    text = new SpannableString(bean.content);
                }
                // Inflated with a null parent, so the row's root layout attributes are not
                // applied; addView gives it the container's default params.
                LinearLayout replayView = (LinearLayout) View.inflate(context,
                        R.layout.cmt_replay_item_layout, null);
                TextView textView = (TextView) replayView.findViewById(R.id.replay_content_view);
                textView.setText(text);
                replayContainer.addView(replayView);
            } else if (bean.id > 0 && bean.parentId > 0) {
                CharSequence text;
                // Both names are needed for the "回复" form; if either is missing the content is
                // shown alone.
                if (bean.getNickName() != null && bean.userNameTo != null) {
                    text = new SpannableString(bean.getNickName() + "回复" + bean.userNameTo + ": "
                            + bean.content);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.color_43b478));
                    ((SpannableString) text).setSpan(colorSpan, 0, bean.getNickName().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // For "Ann" replying to "Bob", the text is "Ann回复Bob: …"; the first span
                    // covers 0–3 and this one covers 5–9, which is "Bob:". The "回复" between them
                    // stays uncoloured.
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.color_43b478));
                    ((SpannableString) text).setSpan(colorSpan2, bean.getNickName().length() + 2,
                            bean.getNickName().length() + 2 + bean.userNameTo.length() + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    text = new SpannableString(bean.content);
                }
                LinearLayout replayView = (LinearLayout) View.inflate(context,
                        R.layout.cmt_replay_item_layout, null);
                TextView textView = (TextView) replayView.findViewById(R.id.replay_content_view);
                textView.setText(text);
                replayContainer.addView(replayView);
            }
        }
        // Compares the caller's total rather than the number of rows added, and formats that total
        // into the label string.
        if (feedbackSum > 3) {
            allView.setVisibility(VISIBLE);
            String replayNum = String.format(getContext().getResources().getString(
                    R.string.check_all_replay), feedbackSum);
            allView.setText(replayNum);
        } else {
            allView.setVisibility(GONE);
        }
    }
}
