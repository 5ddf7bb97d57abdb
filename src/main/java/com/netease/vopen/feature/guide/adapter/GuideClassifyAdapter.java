/*
 * Binds each guide category to a row with its name and a flow of its tags. Each tag asks the
 * owning GuideClassifyActivity whether it is picked, and passes clicks, with its index inside the
 * category, to the item listener. The activity keeps the picks; refresh rebinds every row so the
 * tags show a changed pick.
 */
package com.netease.vopen.feature.guide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.guide.GuideClassifyActivity;
import com.netease.vopen.feature.guide.beans.GuideClassifyBean;
import com.netease.vopen.feature.guide.beans.GuideClassifySonBean;
import com.netease.vopen.feature.guide.holder.GuideClassifyListener;
import com.netease.vopen.view.flowlayout.TagAdapter;
import com.netease.vopen.view.flowlayout.TagFlowLayout;
import com.netease.vopen.widget.FlowLineLayout;

import java.util.List;

/**
 * One row per guide category: its name and its tags; a tag shows selected while the page holds it.
 */
public class GuideClassifyAdapter extends RecyclerView.Adapter<GuideClassifyAdapter.ClassifyHolder> {

    /**
     * Used both to inflate rows and tags and to ask which tags are picked.
     */
    private GuideClassifyActivity activity;
    private List<GuideClassifyBean> list;
    private GuideClassifyListener.ItemClickListener listener;

    public GuideClassifyAdapter(GuideClassifyActivity activity, List<GuideClassifyBean> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setOnItemClickListener(GuideClassifyListener.ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Call after the activity's picks change: tags read their selected state only while they are
     * being bound.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public ClassifyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.guide_classify_item, parent, false);
        return new ClassifyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyHolder holder, int position) {
        GuideClassifyBean bean = list.get(position);
        holder.nameTv.setText(bean.getName());
        // A new TagAdapter on each bind, so a recycled row shows this category's tags instead of
        // the previous one's.
        holder.tagLayout.setAdapter(new TagAdapter<GuideClassifySonBean>(bean.getChildren()) {
            @Override
            public View getView(FlowLineLayout parent, final int tagPosition, final GuideClassifySonBean son) {
                TextView tagTv = (TextView) LayoutInflater.from(activity).inflate(R.layout.guide_classify_tag, parent, false);
                tagTv.setText(son.getName());
                // The selection lives in the activity, not in this adapter; the tag only mirrors
                // it at bind time.
                tagTv.setSelected(activity.isSelectedGridItem(son));
                tagTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after binding still
                        // receives the clicks.
                        if (listener != null) {
                            listener.onItemClick(v, son, tagPosition);
                        }
                    }
                });
                return tagTv;
            }
        });
    }

    static class ClassifyHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TagFlowLayout tagLayout;

        ClassifyHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.classify_name_tv);
            tagLayout = itemView.findViewById(R.id.classify_tag_layout);
        }
    }
}
