/*
 * Limits the text to four lines until it is tapped. The click handler set up in the constructor
 * flips the current state through setExpanded, which changes the line limit and then tells the
 * listener. setContent puts the view back to collapsed by resetting the flag and the limit itself,
 * without calling the listener. expandBtnGravity is only stored and returned here.
 */
package com.netease.vopen.feature.classbreak.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that shows a few lines while collapsed; a tap expands it to the full text (and back),
 * and the listener hears each change.
 */
public class ExpandableTextView extends AppCompatTextView {

    public interface OnExpandableChangeListener {
        void onExpandChanged(boolean expand);
    }

    /**
     * Line limit while collapsed, used by the constructor, by setContent and by
     * setExpanded(false).
     */
    private static final int COLLAPSED_LINES = 4;

    private boolean expanded = false;

    private OnExpandableChangeListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        // Each tap negates the current flag, so taps alternate expand, collapse, expand, and each
        // one fires the listener.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
    }

    public void setOnExpandableChangeListener(OnExpandableChangeListener listener) {
        this.listener = listener;
    }

    private int expandBtnGravity;

    /**
     * Shows new content, collapsed.
     */
    public void setContent(CharSequence content) {
        // Resets the state directly instead of calling setExpanded, so a listener is not told when
        // new content collapses an expanded view.
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setText(content);
    }

    public void setExpandBtnGravity(int gravity) {
        this.expandBtnGravity = gravity;
    }

    public int getExpandBtnGravity() {
        return expandBtnGravity;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expand) {
        expanded = expand;
        // Integer.MAX_VALUE lifts the line limit in practice, so the whole text shows.
        setMaxLines(expand ? Integer.MAX_VALUE : COLLAPSED_LINES);
        // Fires on every call, even when the state does not change; calling setExpanded(true)
        // twice notifies twice.
        if (listener != null) {
            listener.onExpandChanged(expand);
        }
    }
}
