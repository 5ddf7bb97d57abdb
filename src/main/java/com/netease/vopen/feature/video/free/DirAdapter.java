/*
 * Backs a RecyclerView table of contents built from a DetailBean's video list, with the current
 * video highlighted and taps forwarded to an OnVideoClickListener. The framework callbacks
 * delegate to public create, bind and recycle methods. These inflate a DirItemView row, fill it
 * with the video, its selected state and the bean's plid, and attach a click handler. setData only
 * stores the bean and the selection, so the caller must refresh the adapter afterwards for rows to
 * change. The listener can be set or cleared at any time, because each click checks it when it
 * fires.
 */
package com.netease.vopen.feature.video.free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.video.free.view.DirItemView;
import com.netease.vopen.feature.video.free.view.DirView;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录适配器
 * 
 */
public class DirAdapter extends RecyclerView.Adapter<DirAdapter.DirViewHolder> {

    private DetailBean detailBean = null;
    private VideoBean selectedVideo = null;
    private LayoutInflater inflater;
    /**
     * Created empty in the constructor and only handed out by getItems; the row count and the
     * binding never read it.
     */
    private List<DirView.DirItem> items;

    private OnVideoClickListener listener = null;

    public static class DirViewHolder extends RecyclerView.ViewHolder {

        public DirViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public DirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DirViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public void onViewRecycled(DirViewHolder holder) {
        recycleViewHolder(holder);
    }

    public DirAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        items = new ArrayList<DirView.DirItem>();
    }

    public void setData(DetailBean detailBean, VideoBean selectedVideo ){
        this.detailBean = detailBean;
        this.selectedVideo = selectedVideo;
    }


    @Override
    public int getItemCount() {
        if (detailBean == null)
            return 0;
        return detailBean.getVideoList().size();
    }


    public void bindItemViewHolder(DirViewHolder holder, int position){
        DirItemView view = (DirItemView) holder.itemView;
        // Only the first row has no left inset; every later row gets 7 dp of left padding, so the
        // first item sits flush with the list edge.
        if (position == 0) {
            view.setPadding(0, 0, 0, 0);
        } else {
            view.setPadding(DeviceUtil.dpToPxApp(7), 0, 0, 0);
        }

        final VideoBean video = getVideo(position);
        boolean isSelected = video.equals(selectedVideo);
        view.setData(video, isSelected, detailBean.plid);
        // The handler captures this row's video, and a new one replaces it on every bind, so a
        // recycled view never reports the video it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null)
                    listener.onVideoClick(video);
            }
        });
    }

    public VideoBean getVideo(int position) {
        return detailBean.getVideoList().get(position);
    }


    public List<DirView.DirItem> getItems() {
        return items;
    }

    public DirViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        // Inflated against the parent without being attached, so RecyclerView can add it itself
        // and the parent's layout params still apply; bind casts the root to DirItemView.
        View view = inflater.inflate(R.layout.detail_dirall_item_layout,
                parent, false);
        return new DirViewHolder(view);
    }

    public void recycleViewHolder(DirViewHolder holder) {
        super.onViewRecycled(holder);
    }


    public interface OnVideoClickListener {
        void onVideoClick(VideoBean video);
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

}
