/*
 * Builds a row of four weighted text cells in code and sends each cell's tap to one ActionListener
 * method. The thumb cell's text and selected state change only through setThumbState, and the
 * cells are created once, in the two-argument constructor.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom bar of the idea detail screen: a reply box, then thumb, share and more buttons. Clicks go
 * to the ActionListener; the screen sets the thumb state after each answer.
 */
public class CommunityEditLayout extends LinearLayout {

    public interface ActionListener {
        void onThumbClick();

        void onShareClick();

        void onReplyClick();

        void onMoreClick();
    }

    private ActionListener listener;

    private TextView replyView;
    private TextView thumbView;
    private TextView shareView;
    private TextView moreView;

    public CommunityEditLayout(Context context) {
        this(context, null);
    }

    public CommunityEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Zero widths with weights 2:1:1:1 split the row by weight, so the reply cell takes two
        // fifths: in a 1000 px row it gets 400 px and each button gets 200 px.
        replyView = addItem("写评论", 2f);
        thumbView = addItem("赞 0", 1f);
        shareView = addItem("分享", 1f);
        moreView = addItem("更多", 1f);
        // Each click reads listener at tap time, so setListener may come after construction, and a
        // null listener turns the taps into no-ops.
        replyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onReplyClick();
            }
        });
        thumbView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onThumbClick();
            }
        });
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onShareClick();
            }
        });
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMoreClick();
            }
        });
    }

    private TextView addItem(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Padding values are raw pixels, not dp, so the gap looks smaller on denser screens.
        view.setPadding(8, 16, 8, 16);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the label from scratch each time, e.g. (true, 12) shows "已赞 12" and (false, 0) the
     * initial "赞 0"; setSelected lets a selector background or text colour follow the state.
     */
    public void setThumbState(boolean thumbed, int count) {
        thumbView.setText((thumbed ? "已赞 " : "赞 ") + count);
        thumbView.setSelected(thumbed);
    }
}
