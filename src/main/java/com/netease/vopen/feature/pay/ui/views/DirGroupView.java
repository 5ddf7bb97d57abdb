/*
 * Renders one chapter as a title row followed by one clickable row per item, rebuilt on every
 * setData call. The item whose mid equals the current item's mid gets the highlight colour. Taps
 * pass the item to the listener set through setListener.
 */
package com.netease.vopen.feature.pay.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;

/**
 * One chapter of a course directory: the chapter title and a row per item; the playing item is
 * marked, and a tap on an item goes to the DirGroupListener.
 */
public class DirGroupView extends LinearLayout {

    public interface DirGroupListener {
        void onChoose(PayMusicInfo bean);
    }

    /**
     * Read at click time, so a listener set after setData still receives taps.
     */
    private DirGroupListener listener;

    public DirGroupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DirGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(DirGroupListener listener) {
        this.listener = listener;
    }

    /**
     * chapter must be non-null; current may be null, in which case no row is highlighted.
     */
    public void setData(PayCourseBean.ChapterBean chapter, PayMusicInfo current) {
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(chapter.getTitle());
        addView(title);
        // A chapter without a content list shows only its title.
        if (chapter.getContentList() == null) {
            return;
        }
        for (final PayMusicInfo item : chapter.getContentList()) {
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            // Items match on mid equality, so an item with a null mid is never marked as playing.
            boolean playing = current != null && item.getMid() != null && item.getMid().equals(current.getMid());
            row.setTextColor(playing ? Color.rgb(0x43, 0xb4, 0x78) : Color.BLACK);
            // The anonymous listener captures the final loop variable, so each row reports its own
            // item.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChoose(item);
                    }
                }
            });
            addView(row);
        }
    }
}
