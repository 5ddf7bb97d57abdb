/*
 * Binds a plan's content directory into list rows. setData supplies the items, the selected item
 * and the activity used for cache checks, and only swaps references. Each row is inflated from
 * minites_dirall_item_layout and bound as a MinitesDirItemView. Row clicks go through
 * DirItemClickListener to the listener given to setListener.
 */
package com.netease.vopen.video.minites;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.wminutes.beans.PlanContentBean;

import java.util.List;

public class DirAdapter extends RecyclerView.a_2<DirAdapter.DirItemHolder> {

    /**
     * Null until setData runs; the count method then reports 0 rows.
     */
    private List<PlanContentBean> items = null;
    private PlanContentBean selected = null;

    private MinitesVideoActivity activity;

    /**
     * Package-visible so DirItemClickListener can read it at click time; null means row clicks are
     * ignored.
     */
    OnDirClickListener listener = null;
    private LayoutInflater inflater;

    public DirAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(MinitesVideoActivity activity_, List<PlanContentBean> contentBeenList, PlanContentBean contentBean) {
        items = contentBeenList;
        selected = contentBean;
        activity = activity_;
    }

    @Override
    public int a() {
        return items == null ? 0 : items.size();
    }

    /**
     * A row counts as selected only when its bean equals the selected bean, so a null selection
     * marks no row. It counts as pre-downloaded only when an activity was supplied and reports
     * that pid and pNumber as cached. A new click listener holding this item replaces the one left
     * from the row's previous item.
     */
    @Override
    public void a(DirItemHolder holder, int position) {
        MinitesDirItemView childView = (MinitesDirItemView) holder.a;
        PlanContentBean itemContent = items.get(position);
        boolean preDownloaded = false;
        if (activity != null) {
            preDownloaded = activity.isCached(itemContent.getPid(), itemContent.getPNumber());
        }
        childView.bind(itemContent, itemContent.equals(selected), preDownloaded);
        childView.setOnClickListener(new DirItemClickListener(this, itemContent));
    }

    @Override
    public DirItemHolder b(ViewGroup parent, int viewType) {
        // attachToRoot is false: parent only supplies layout params and the view is not added to
        // it here.
        View view = inflater.inflate(R.layout.minites_dirall_item_layout, parent, false);
        return new DirItemHolder(view);
    }

    @Override
    public void a(DirItemHolder holder) {
        super.a(holder);
    }

    public void setListener(OnDirClickListener listener) {
        this.listener = listener;
    }

    public interface OnDirClickListener {
        void onDirClick(PlanContentBean content);
    }

    public static class DirItemHolder extends RecyclerView.v {
        public DirItemHolder(View itemView) {
            super(itemView);
        }

    }
}
