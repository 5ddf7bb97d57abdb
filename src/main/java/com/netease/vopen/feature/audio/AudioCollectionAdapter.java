/*
 * Renders a flat list of collection beans as a mix of section title rows and grid items. Each
 * bean's moduleType decides its row kind, and its index decides its horizontal padding.
 * getItemViewType picks the layout that onCreateViewHolder inflates, and onBindViewHolder then
 * casts the holder according to the bean's moduleType, so the two must agree at every position.
 * Both row kinds forward clicks to the collection listener; title rows do so only when the bean
 * has more content.
 */
package com.netease.vopen.feature.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.beans.AudioCollectBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.view.GridCollectView;

import java.util.List;

public class AudioCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AudioCollectBean> beans;
    private AudioMainFragment.OnCollectionClickListener listener;

    private int mediumPadding;
    private int shortPadding;
    private int narrowPadding;
    private int sidePadding;

    public AudioCollectionAdapter(Context context, List<AudioCollectBean> beans, AudioMainFragment.OnCollectionClickListener listener) {
        this.beans = beans;
        this.listener = listener;

        // The dp values are converted to pixels once here so binding does not repeat the
        // conversion; sidePadding comes from a dimension resource instead.
        shortPadding = DeviceUtil.dpToPx(context, 13);
        mediumPadding = DeviceUtil.dpToPx(context, 16);
        narrowPadding = DeviceUtil.dpToPx(context, 10);
        sidePadding = (int)context.getResources().getDimension(R.dimen.content_margin_left_right);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // view type 1 is a module title row
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_audio_collection_title, parent, false);
            return new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_audio_collection, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AudioCollectBean bean = beans.get(position);
        if (bean.moduleType == 1) {
            TitleViewHolder viewHolder = (TitleViewHolder)holder;
            viewHolder.titleView.setText(bean.title);

            // The divider is hidden for the first two positions, so a title at position 0 or 1 has
            // none and every later title gets one.
            if (position <= 1) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }

            if (bean.hasMore) {

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCollectionClick(bean);
                        }
                    }
                });
                viewHolder.moreView.setVisibility(View.VISIBLE);
                viewHolder.moreArrowView.setVisibility(View.VISIBLE);
            } else {
                // The click listener and the more-views are reset explicitly because a recycled
                // holder may still carry the state of an earlier title that had more content.
                viewHolder.itemView.setOnClickListener(null);
                viewHolder.moreView.setVisibility(View.GONE);
                viewHolder.moreArrowView.setVisibility(View.GONE);
            }

        } else {
            ItemViewHolder viewHolder = (ItemViewHolder)holder;
            viewHolder.titleText.setText(bean.description);
            viewHolder.coverView.setData(bean);

            // Padding cycles with index. Index 1, 4 and 7 get 13dp on both sides; index 3 and 6
            // get 16dp left and 10dp right; index 2 and 5 get 10dp left and 16dp right. Top and
            // bottom always use sidePadding.
            if (bean.index % 3 == 1) {
                viewHolder.itemView.setPadding(shortPadding, sidePadding, shortPadding, sidePadding);
            } else if (bean.index % 3 == 0) {
                viewHolder.itemView.setPadding(mediumPadding, sidePadding, narrowPadding, sidePadding);
            } else {
                viewHolder.itemView.setPadding(narrowPadding, sidePadding, mediumPadding, sidePadding);
            }

            // A new listener is set on every bind so the click reports the bean now shown, not one
            // bound before the view was recycled.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCollectionClick(bean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and any position outside the list report type 1, so the first row is always
        // created as a title row; other positions use the bean's moduleType directly.
        if (beans != null && beans.size() > position && position > 0) {
            return beans.get(position).moduleType;
        }
        return 1;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        /**
         * Holds the same view that is passed to the base constructor.
         */
        public final View itemView;
        public final View dividerView;
        public final View moreView;
        public final View moreArrowView;

        public TitleViewHolder(View view) {
            super(view);

            this.itemView = view;
            titleView = view.findViewById(R.id.collection_title);
            dividerView = view.findViewById(R.id.module_diver);
            moreView = view.findViewById(R.id.collection_more);
            moreArrowView = view.findViewById(R.id.collection_more_arrow);
        }

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleText;
        public final GridCollectView coverView;
        public final View itemView;

        public ItemViewHolder(View view) {
            super(view);

            this.itemView = view;
            titleText = view.findViewById(R.id.collect_tv);
            coverView = view.findViewById(R.id.collect_cover);
        }
    }
}
