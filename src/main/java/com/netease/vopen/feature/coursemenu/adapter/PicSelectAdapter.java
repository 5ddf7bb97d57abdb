/*
 * Shows a list of selectable cover pictures from the caller's CourseMenuPicBean list. Each bind
 * loads the picture into its view, also hands its URL to CoverImageLoader, and picks the selected
 * or normal icon from the bean's isCheck flag. A tap only reports the row position to the
 * PicItemClickListener. Changing isCheck and refreshing the list is left to the listener's owner.
 */
package com.netease.vopen.feature.coursemenu.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.coursemenu.beans.CourseMenuPicBean;
import com.netease.vopen.feature.coursemenu.image.CoverImageLoader;
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

public class PicSelectAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    List<CourseMenuPicBean> items;
    PicItemClickListener listener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItem, the only holder factory here, always builds a
        // PicViewHolder.
        bindItem((PicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    public PicSelectAdapter(Context context, List<CourseMenuPicBean> list) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // The caller's list is kept as it is, so later changes to it show only after the caller
        // notifies this adapter.
        items = list;

    }

    public void setListener(PicItemClickListener listener) {
        this.listener = listener;
    }

    public PicViewHolder createItem(ViewGroup parent, int viewType) {
        return new PicViewHolder(inflater.inflate(R.layout.item_cmenu_pic_layout,parent,false));
    }

    /**
     * position is captured when the row is bound. A click reports the position from the last bind,
     * which can go stale if rows move without a rebind.
     */
    public void bindItem(PicViewHolder holder, final int position) {
        CourseMenuPicBean courseMenuPicBean = items.get(position);
        ImageLoader.load(holder.image, courseMenuPicBean.imgUrl);
        CoverImageLoader.loadImage(courseMenuPicBean.imgUrl, handler);
        // A true isCheck shows the selected icon, and false shows the normal one. The flag is only
        // read here, never changed.
        if (courseMenuPicBean.isCheck) {
            holder.selectIcon.setImageResource(R.drawable.icon_select_pic_selected);
        } else {
            holder.selectIcon.setImageResource(R.drawable.icon_select_pic_normal);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public long getItemId(int i) {
        // The id is the bean's hashCode. RecyclerView consults it only when stable ids are
        // enabled.
        return items.get(i).hashCode();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind is attempted on it.
        return items != null ? items.size() : 0;
    }


    public interface PicItemClickListener {
        void onItemClick(int position);
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;
        public ImageView selectIcon;

        public PicViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.item_cmenu_pic_sdv);
            selectIcon = (ImageView) itemView.findViewById(R.id.item_cmenu_pic_select_iv);
        }

    }
}
