/*
 * A RecyclerView adapter for an audio collection page that mixes section headers and collection
 * tiles from one list of AudioCollectBean. Each bean's moduleType picks the row: 1 is a header
 * with a title, an optional divider and an optional more link; other values are tiles with a cover
 * and a description. Taps on both kinds go through AudioMoreClickListener or
 * AudioItemClickListener, which pass the bean to the fragment's OnCollectClickListener held in
 * listener. Padding sizes are converted from dp once in the constructor and reused on every bind.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.AudioCollectBean;
import com.netease.vopen.frag.AudioMainFragment;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.view.GridCollectView;

import java.util.List;

public class AudioCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AudioCollectBean> collections;
    /**
     * This is package-visible so the click listener classes can read it when a click happens; it
     * may be null.
     */
    AudioMainFragment.OnCollectClickListener listener;
    private int padding13dp;
    private int padding16dp;
    private int padding10dp;
    /**
     * This content margin is used as the top and bottom padding of every tile.
     */
    private int marginLeftRight;

    public AudioCollectionAdapter(Context context, List<AudioCollectBean> collections, AudioMainFragment.OnCollectClickListener selectListener) {
        this.collections = collections;
        this.listener = selectListener;
        padding13dp = DeviceUtil.dpToPx(context, 13);
        padding16dp = DeviceUtil.dpToPx(context, 16);
        padding10dp = DeviceUtil.dpToPx(context, 10);
        marginLeftRight = (int) context.getResources().getDimension(R.dimen.content_margin_left_right);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 1 gets a header layout; any other value gets a tile layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_audio_collection_title, parent, false);
            holder = new TitleHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_audio_collection, parent, false);
            holder = new CollectHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AudioCollectBean articleBean = collections.get(position);
        // Binding branches on moduleType directly. getItemViewType returns the same value for
        // positions above 0 and returns 1 for position 0.
        if (articleBean.moduleType == 1) {
            TitleHolder headerHolder = (TitleHolder) holder;
            headerHolder.titleView.setText(articleBean.title);
            // Headers at position 0 or 1 hide their divider, so the first section has no separator
            // above it; later headers show one.
            if (position <= 1) {
                headerHolder.dividerView.setVisibility(View.GONE);
            } else {
                headerHolder.dividerView.setVisibility(View.VISIBLE);
            }
            if (articleBean.hasMore) {
                headerHolder.rootView.setOnClickListener(new AudioMoreClickListener(this, articleBean));
                headerHolder.moreView.setVisibility(View.VISIBLE);
                headerHolder.moreArrowView.setVisibility(View.VISIBLE);
            } else {
                // The click listener is cleared when there is no more link, so a recycled header
                // doesn't keep an earlier bean's handler.
                headerHolder.rootView.setOnClickListener(null);
                headerHolder.moreView.setVisibility(View.GONE);
                headerHolder.moreArrowView.setVisibility(View.GONE);
            }
        } else {
            CollectHolder collectHolder = (CollectHolder) holder;
            collectHolder.descriptionView.setText(articleBean.description);
            collectHolder.coverView.setData(articleBean);
            // index % 3 cycles through three left/right padding pairs: remainder 1 gives 13/13 dp,
            // 0 gives 16/10 dp, and 2 gives 10/16 dp. For example, index 4 has remainder 1 and
            // gets 13 dp on both sides.
            if (articleBean.index % 3 == 1) {
                collectHolder.rootView.setPadding(padding13dp, marginLeftRight, padding13dp, marginLeftRight);
            } else if (articleBean.index % 3 == 0) {
                collectHolder.rootView.setPadding(padding16dp, marginLeftRight, padding10dp, marginLeftRight);
            } else {
                collectHolder.rootView.setPadding(padding10dp, marginLeftRight, padding16dp, marginLeftRight);
            }
            // A new listener on each bind captures this position's bean.
            collectHolder.rootView.setOnClickListener(new AudioItemClickListener(this, articleBean));
        }
    }

    @Override
    public int getItemCount() {
        return collections == null ? 0 : collections.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The default of 1 covers position 0, a null list and positions past the end, so the first
        // row is always a header.
        int type = 1;
        if (collections != null && collections.size() > position && position > 0) {
            AudioCollectBean collect = collections.get(position);
            type = collect.moduleType;
        }
        return type;
    }

    public class CollectHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView descriptionView;
        public final GridCollectView coverView;

        public CollectHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            descriptionView = (TextView) rootView.findViewById(R.id.collect_tv);
            coverView = (GridCollectView) rootView.findViewById(R.id.collect_cover);
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView titleView;
        public final View dividerView;
        public final View moreView;
        public final View moreArrowView;

        public TitleHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.collection_title);
            dividerView = rootView.findViewById(R.id.module_diver);
            moreView = rootView.findViewById(R.id.collection_more);
            moreArrowView = rootView.findViewById(R.id.collection_more_arrow);
        }
    }
}
