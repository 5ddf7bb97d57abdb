/*
 * Shows IMainFeedBackTag items as toggleable chips in a RecyclerView. Tapping a chip flips its
 * check flag in the list it was given and redraws every row. So the selection lives in the tag
 * objects themselves, and callers read it back from that same list.
 */
package com.netease.vopen.feature.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.feedback.beans.IMainFeedBackTag;

import java.util.List;

public class FeedbackTagAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference; when it is null the list shows no rows.
     */
    List<? extends IMainFeedBackTag> tags;

    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns TagViewHolder.
        bindTag((TagViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    public FeedbackTagAdapter(Context context, List<? extends IMainFeedBackTag> tags) {
        this.tags = tags;
        this.context = context;
    }

    public TagViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_feedback_layout, parent, false);
        return new TagViewHolder(view);
    }

    /**
     * Checked tags get the selected background with green text, and unchecked ones the plain
     * background with dark text. Both branches set both values, so recycled rows never mix the two
     * states.
     */
    public void bindTag(TagViewHolder holder, final int position) {
        holder.tagText.setText(tags.get(position).getTagName());
        if (tags.get(position).isCheck()) {
            holder.itemView.setBackgroundResource(R.drawable.item_main_feedback_selected_btn);
            holder.tagText.setTextColor(context.getResources().getColor(R.color.color_43b478));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.item_main_feedback_btn);
            holder.tagText.setTextColor(context.getResources().getColor(R.color.pay_333333));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the row is bound. notifyDataSetChanged rebinds every
                // row, which installs listeners with current positions, e.g. tapping row 2 twice
                // turns it on and then off.
                tags.get(position).setCheck(!tags.get(position).isCheck());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags != null ? tags.size() : 0;
    }


    class TagViewHolder extends RecyclerView.ViewHolder {

        TextView tagText;

        TagViewHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.item_feedback_tv);
        }
    }
}
