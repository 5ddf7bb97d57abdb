/*
 * Binds a list of PlanContentBean items into fixed-size cover cards, computing card size and
 * padding once from the screen width in the constructor. onBindViewHolder stores each row's
 * position as the item view's tag, and the click listener set in onCreateViewHolder reads that tag
 * back to report which row was clicked. The selected index is kept in the adapter and passed into
 * each bind, so the matching row shows a playing label instead of its duration.
 */
package com.netease.vopen.feature.video.minites.videoinfo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

/**
 * 视频列表子内容适配器
 */
public class ContentAdapter extends RecyclerView.Adapter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 内容列表
     */
    private List<PlanContentBean> contents;

    /**
     * 选中索引
     */
    private int selectedIndex = 0;

    /**
     * 内边距
     */
    private int iconPadding = 0;

    /**
     * 间距
     */
    private int itemSpacing = 0;

    /**
     * 外间距
     */
    private int horizontalMargin = 0;

    /**
     * 单元宽度
     */
    private int itemWidth = 0;

    /**
     * 单元高度
     */
    private int itemHeight = 0;

    /**
     * 列表项点击回调
     */
    private OnItemClickListener listener;

    /**
     * 设置列表项点击回调
     *
     * @param listener 回调
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both fields must be set before init runs, since init reads resources through the context;
     * contents may be null, which getItemCount treats as an empty list.
     */
    public ContentAdapter(Context context, List<PlanContentBean> contents) {
        this.context = context;
        this.contents = contents;
        init();
    }

    private void init() {
        iconPadding = DeviceUtil.dpToPx(context, 5);
        itemSpacing = DeviceUtil.dpToPx(context, 7);
        horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        // Two cards share the width left after both outer margins and two spacings. For example,
        // with cachedWidth 1080, horizontalMargin 48 and itemSpacing 21, itemWidth is (1080 - 96 -
        // 42) / 2 = 471.
        itemWidth = (DeviceUtil.cachedWidth - horizontalMargin * 2 - itemSpacing * 2) / 2;
        // Height follows width at a ratio of 1.78, so a width of 471 gives (int) 264.6 = 264;
        // these two sizes are what the cover image is resized to in bind.
        itemHeight = (int) (itemWidth / 1.78f);
    }

    /**
     * 设置选中索引
     *
     * @param index 索引
     */
    public void setSelectedIndex(int index) {
        // Only stores the index; rows already on screen keep their label until they are bound
        // again.
        this.selectedIndex = index;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params declared on the XML root are not applied
        // here.
        View view = View.inflate(parent.getContext(),
                R.layout.mnts_video_item_content, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The tag holds the position written by the latest onBindViewHolder, so the
                    // reported index follows the holder as it is recycled.
                    listener.onItemClick(view, (Integer) view.getTag());
                }
            }
        });
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder vh = (ContentViewHolder) holder;
        // Must be set on every bind because holders move between positions; the click handler
        // depends on this tag.
        vh.itemView.setTag(position);
        vh.bind(vh, position, contents.get(position), selectedIndex);
    }

    @Override
    public int getItemCount() {
        return contents == null ? 0 : contents.size();
    }

    /**
     * 列表项点击回调接口
     */
    public interface OnItemClickListener {
        /**
         * 列表项点击事件
         *
         * @param view     被点击的View
         * @param position 被点击的索引
         */
        void onItemClick(View view, int position);
    }

    /**
     * 列表项控件
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        /**
         * 封面
         */
        public SimpleDraweeView coverView;

        /**
         * 标题
         */
        public TextView titleView;

        /**
         * 时长
         */
        public TextView durationView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.category_content_item_iv);
            durationView = itemView.findViewById(R.id.category_content_item_count_tv);
            titleView = itemView.findViewById(R.id.category_content_item_title_tv);
        }

        /**
         * 绑定数据
         *
         * @param holder   holder
         * @param position 位置
         * @param content  内容
         * @param selected 选中索引
         */
        public void bind(ContentViewHolder holder, int position, PlanContentBean content, int selected) {
            // With no content or no media info, the holder keeps whatever padding, image and text
            // it showed for its previous position.
            if (content == null || content.mediaInfo == null) {
                return;
            }

            // Even positions put the outer margin on the left and the spacing on the right; odd
            // positions mirror this, e.g. position 3 gets the spacing on the left and the margin
            // on the right.
            if (position % 2 == 0) {
                holder.itemView.setPadding(horizontalMargin, 0, itemSpacing, 0);
            } else {
                holder.itemView.setPadding(itemSpacing, 0, horizontalMargin, 0);
            }

            ImageLoader.loadResizedImage(coverView, content.mediaInfo.imgUrl, itemWidth, itemHeight);
            titleView.setText(content.getTitle());
            // The row at the selected index shows a playing label with no icon or icon padding;
            // every other row shows its duration with a leading icon.
            if (selected == position) {
                durationView.setText("播放中...");
                durationView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                durationView.setCompoundDrawablePadding(0);
            } else {
                // formatElapsedTime reads its argument as seconds, so a duration of 125 is shown
                // as 02:05.
                durationView.setText(DateUtils.formatElapsedTime(content.getDuration()));
                Drawable drawable = context.getResources().getDrawable(R.drawable.category_content_video);
                durationView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                durationView.setCompoundDrawablePadding(iconPadding);
            }
        }
    }

}
