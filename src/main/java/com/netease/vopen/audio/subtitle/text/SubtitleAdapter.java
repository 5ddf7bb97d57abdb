/*
 * Shows subtitle lines in a RecyclerView, one inflated text row per string. Tapping any row calls
 * onClose on the registered Callback, so the whole list acts as a single close target. setLines
 * replaces the list wholesale and redraws every row.
 */
package com.netease.vopen.audio.subtitle.text;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.audio.subtitle.Callback;

import java.util.ArrayList;
import java.util.List;

public class SubtitleAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<String> lines = new ArrayList<>();
    private Callback listener;

    class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;

        public TextViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.text_content);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_text, parent, false);
        return new TextViewHolder(view);
    }

    /**
     * Every bound row gets this adapter as its click listener, so a tap on any row has the same
     * effect.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextViewHolder) holder).contentView.setText(lines.get(position));
        ((TextViewHolder) holder).contentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public int getItemCount() {
        // Also covers a null list passed to setLines; an empty list gives zero rows.
        return lines == null ? 0 : lines.size();
    }

    /**
     * Keeps the caller's list reference itself rather than a copy, then redraws all rows.
     */
    public void setLines(List lines) {
        this.lines = lines;
        notifyDataSetChanged();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }
}
