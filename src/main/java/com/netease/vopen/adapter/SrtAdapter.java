/*
 * Feeds subtitle lines to a list, padding the shared list with blank SRT entries at the top and
 * optionally at the bottom. Each bind draws one of three states: lines in srtLayout.checkedItems
 * are green with a checked box; the line at playingIndex is white and stored as
 * SRTListView.highlightedHolder; other lines are grey. setSrtLayout must be called before any line
 * with text is bound, because bindView reads srtLayout.checkedItems. Entries with empty text show
 * no point marker.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.player.view.ViewHolder;
import com.netease.vopen.view.SRTLayout;
import com.netease.vopen.view.SRTListView;

import java.util.ArrayList;

/**
 * 字幕适配器
 */
public class SrtAdapter extends ArrayAdapter {
    /**
     * Static, so it is shared by all instances; it counts list positions, including the leading
     * padding.
     */
    public static int playingIndex = 0;
	ArrayList<SRT> srtList = null;
    SRTLayout srtLayout;
    /**
     * Top padding applied in the constructor and again by setSrtList; trailingCount stays 0 until
     * addTrailingPadding sets it.
     */
    int leadingCount = 4;
    int trailingCount = 0;
    Context context;

	public SrtAdapter(Context context,ArrayList<SRT> list) {
        super(context,0,list);
        this.context = context;
		// Keeps the caller's list and pads it in place, so the caller's list also gains the blank
		// entries.
		srtList = list;
        addLeadingPadding(leadingCount);
	}

    private View createItemView(ViewGroup parent, int position) {
        View view = View.inflate(context, R.layout.list_item_srt_scroll, null);
        ViewHolder holder = new ViewHolder();

        holder.srtTv = (TextView) view.findViewById(R.id.srt_line);
        holder.pointIv = (ImageView) view.findViewById(R.id.srt_point);

        view.setTag(holder);

        return view;
    }

    private void bindView(int position, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        SRT entry = srtList.get(position);

        String text = entry.getStrBody();
        holder.srtTv.setText(text);
        holder.item = entry;
        if (text.equals("")) {
            holder.pointIv.setVisibility(View.INVISIBLE);
        } else {
            holder.pointIv.setVisibility(View.VISIBLE);

            // A checked line is drawn as checked even when it is the playing line, since this test
            // comes first.
            if (srtLayout.checkedItems.contains(entry)) {
                holder.pointIv.setImageResource(R.drawable.checkbox_small_checked);
                holder.srtTv.setTextColor(view.getResources().getColor(R.color.text_green));
            } else if (position == playingIndex) {
                holder.pointIv.setImageResource(R.drawable.srt_point);
                holder.srtTv.setTextColor(Color.WHITE);
                // The playing row's holder is published statically so the list view can reach the
                // highlighted row.
                SRTListView.highlightedHolder = holder;
            } else {
                holder.pointIv.setImageResource(R.drawable.srt_point);
                holder.srtTv.setTextColor(view.getResources().getColor(R.color.srt5b_grey));
            }
        }
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = createItemView(parent, position);
        }

        bindView(position, view);
        return view;
    }

    /**
     * insert N(variable) spaces at bottom
     */
    public void addTrailingPadding(int space) {
        // Adds one shared blank instance space times and records the count so setSrtList can
        // repeat it.
        SRT padding = new SRT();
        for (int i = 0; i < space; ++i)
            srtList.add(padding);
        trailingCount = space;
    }

    /**
     * insert N(variable) spaces at top
     * @return Number of lines to insert
     */
    public int addLeadingPadding(int space) {
        SRT padding = new SRT();
        // Each insert at index 0 shifts every real line down, so with 4 lines of padding the first
        // subtitle sits at position 4.
        for (int i = 0; i < space; ++i)
            srtList.add(0, padding);
        leadingCount = space;
        return space;
    }

    /**
     * Clamps the position into range; for example, with 10 entries, 12 becomes 9 and -1 becomes 0.
     * It needs a non-empty list, because an empty one still ends in get(0).
     */
    public SRT getSafeItem(int pos) {
        if (pos >= srtList.size()) {
            pos = srtList.size() - 1;
        }
        if (pos < 0) {
            pos = 0;
        }
        return srtList.get(pos);
    }

	@Override
	public int getCount() {
		return srtList == null ? 0 : srtList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    public void setSrtLayout(SRTLayout layout) {
        this.srtLayout = layout;
    }

    /**
     * Rebuilds in order: top padding, then the new lines, then bottom padding. With leading 4,
     * trailing 2 and 10 lines, the list holds 16 entries with the first line at 4. No notify call
     * is made here.
     */
    public void setSrtList(ArrayList<SRT> list) {
        srtList.clear();
        addLeadingPadding(leadingCount);
        srtList.addAll(list);
        addTrailingPadding(trailingCount);
    }
}
