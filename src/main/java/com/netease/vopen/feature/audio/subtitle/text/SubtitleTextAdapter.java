/*
 * Binds each subtitle line to one text row and turns a click on any row into one
 * SubtitleClickListener callback. AudioTextSubtitleView supplies the lines through setLines and
 * the listener through setCallback, and the adapter itself is the click handler for every row.
 */
package com.netease.vopen.feature.audio.subtitle.text;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.audio.subtitle.SubtitleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 *  Item 列表加载类
 */
public class SubtitleTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Starts empty, so the list shows no rows before setLines is called.
     */
    private List<String> lines = new ArrayList<>();
    private SubtitleClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
        return new SubtitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SubtitleViewHolder subtitleViewHolder = (SubtitleViewHolder) holder;
        subtitleViewHolder.textView.setText(lines.get(position));
        // Each bind sets the same handler, so recycled rows keep working; no position is passed
        // on, so the callback does not know which line was clicked.
        subtitleViewHolder.textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setClickListener has been called.
        if (null != clickListener) {
            clickListener.onLrcClick();
        }
    }

    @Override
    public int getItemCount() {
        // setLines(null) gives zero rows rather than an exception here.
        return lines == null ? 0 : lines.size();
    }

    public void setLines(List lines) {
        // The caller's list object is kept as is, and the call triggers a full rebind.
        this.lines = lines;
        notifyDataSetChanged();
    }

    public void setClickListener(SubtitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class SubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_content);
        }
    }
}
