/*
 * Shows a course's episodes as a header line above a horizontally scrolling row of text entries
 * generated in code. bindDetail sets only the header count, while bindVideo rebuilds the row from
 * detail.videoList and marks the entries whose mid matches the current video. The videos list is
 * filled in the same loop as the row, so its positions match the entry indices and getRidAt can
 * map a reported index back to a mid. Header and entry clicks go to the one listener given to
 * setOnActionListener, and with no listener set they are ignored.
 */
package com.netease.vopen.feature.video.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.feature.audio.beans.DetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Episode strip on the description tab: a "选集" header that opens the full list and one entry per
 * episode, the current one marked.
 */
public class DirView extends LinearLayout {

    /** An entry of the episode list (DirAdapter.getItems). */
    public interface DirItem {
    }

    /**
     * Receives header clicks and entry clicks, where index is the entry's position in
     * detail.videoList.
     */
    public interface OnDirActionListener {
        void onChooseClick();

        void onItemClick(VideoBean video, int index);
    }

    private final TextView header;
    private final LinearLayout items;
    private final List<VideoBean> videos = new ArrayList<>();
    private OnDirActionListener listener;

    public DirView(Context context) {
        this(context, null);
    }

    public DirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChooseClick();
                }
            }
        });
        addView(header);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        items = new LinearLayout(context);
        items.setOrientation(HORIZONTAL);
        scroll.addView(items);
        addView(scroll);
    }

    public void setOnActionListener(OnDirActionListener listener) {
        this.listener = listener;
    }

    public void bindDetail(DetailBean detail) {
        // A null detail or a null list counts as zero episodes, so the header still shows a count
        // of 0.
        int count = detail == null || detail.videoList == null ? 0 : detail.videoList.size();
        header.setText("选集（" + count + "）");
    }

    public void bindVideo(DetailBean detail, VideoBean current, boolean scrollToCurrent) {
        // Clearing first keeps repeated binds from stacking entries and keeps videos aligned with
        // the row's children.
        clear();
        if (detail == null || detail.videoList == null) {
            return;
        }
        // Eight density-independent pixels as whole pixels, truncated by the cast: density 1.5
        // gives 12 and density 2.0 gives 16.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < detail.videoList.size(); i++) {
            final VideoBean video = detail.videoList.get(i);
            final int index = i;
            TextView item = new TextView(getContext());
            item.setPadding(pad, pad, pad, pad);
            // Matching is by mid equality, so a null current or an entry without a mid is never
            // marked, and several entries that share the current mid would all be marked.
            boolean selected = current != null && video.getMid() != null && video.getMid().equals(current.getMid());
            item.setSelected(selected);
            item.setText((selected ? "▶ " : "") + video.getTitle());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(video, index);
                    }
                }
            });
            videos.add(video);
            items.addView(item);
            // Focus is requested only after the entry joins the row, and only when the caller
            // asked to bring the current episode forward.
            if (selected && scrollToCurrent) {
                item.requestFocus();
            }
        }
    }

    /** The id reported for the episode at this place (its mid). */
    public String getRidAt(int index) {
        // An index outside the bound entries gives an empty string, and an in-range entry gives
        // its stored mid, which can be null because bindVideo accepts entries without one.
        if (index < 0 || index >= videos.size()) {
            return "";
        }
        return videos.get(index).getMid();
    }

    public void clear() {
        videos.clear();
        items.removeAllViews();
    }

    public void reset() {
        clear();
        header.setText("");
    }
}
