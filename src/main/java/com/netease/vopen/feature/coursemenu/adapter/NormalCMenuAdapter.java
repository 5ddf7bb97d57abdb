/*
 * Shows a list of course menus as rows with a cover image, a title and a formatted store count,
 * and passes row taps to an optional listener along with the entry and its position. The adapter
 * computes a spacing value once from 15dp and keeps a hasTopGap flag. Each bind uses them to set
 * the cover's top margin for positions 0 to 2 and the title's bottom margin for the last row. The
 * holder reports the menu id, position, a fixed type and the source string through
 * BaseEvViewHolder overrides.
 */
package com.netease.vopen.feature.coursemenu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.coursemenu.beans.INormalCMenu;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.event.BaseEvViewHolder;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

/**
 * 功能描述：普通课程表列表适配器
 */

public class NormalCMenuAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case the count is 0 and no rows are bound.
     */
    private List<INormalCMenu> items;
    private LayoutInflater inflater;
    private Context context;
    private String source;
    private OnNormalCMenuClickListener listener;

    /**
     * Pixel value of 15dp, computed once in the constructor and used both as the top gap above
     * covers and the bottom gap below the last title.
     */
    private int itemSpacing;
    /**
     * Starts true, so every row gets a top margin; when false, positions 0 to 2 get none.
     */
    private boolean hasTopGap = true;

    public NormalCMenuAdapter(Context context, List<INormalCMenu> items, String source) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        itemSpacing = DeviceUtil.dpToPx(this.context, 15);
        this.source = source;
    }

    /**
     * There is only one row type, so viewType is ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateNormalViewHolder(parent, viewType);
    }

    public NormalCMenuViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // 创建具体ViewHolder
        View cmenuView = this.inflater.inflate(R.layout.item_cmenu_normal_layout, parent, false);
        return new NormalCMenuViewHolder(cmenuView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on every holder coming from onCreateNormalViewHolder.
        NormalCMenuViewHolder holder = (NormalCMenuViewHolder) viewHolder;
        bindViewHolder(holder, position);
    }

    public void bindViewHolder(NormalCMenuViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 通用课程表项ViewHolder
     */
    public class NormalCMenuViewHolder extends BaseEvViewHolder {
        public SimpleDraweeView coverImage;
        public TextView titleView;
        public TextView storeCountView;
        private INormalCMenu item;
        private int position;

        public NormalCMenuViewHolder(View view) {
            super(view);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.item_cmenu_normal_sdv);
            storeCountView = (TextView) view.findViewById(R.id.item_cmenu_normal_store_tv);
            titleView = (TextView) view.findViewById(R.id.item_cmenu_normal_title_tv);
        }

        /**
         * Both margins are written on every bind because holders are recycled, and a reused holder
         * would otherwise keep the margins of its previous position. With hasTopGap false,
         * position 1 gets top margin 0 and position 7 gets the spacing.
         */
        public void bind(final INormalCMenu menu, final int pos) {
            this.item = menu;
            position = pos;
            if (pos <= 2 && !hasTopGap) {
                FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                coverParams.topMargin = 0;
                coverImage.setLayoutParams(coverParams);
            } else {
                FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                coverParams.topMargin = itemSpacing;
                coverImage.setLayoutParams(coverParams);
            }
            // Only the current last position gets the bottom margin; after items are appended, the
            // former last row keeps it until rebound.
            if (pos == getItemCount() - 1) {
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                titleParams.bottomMargin = itemSpacing;
                titleView.setLayoutParams(titleParams);
            } else {
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                titleParams.bottomMargin = 0;
                titleView.setLayoutParams(titleParams);
            }
            // An empty URL skips the load, so a recycled holder keeps showing its previous cover.
            if (!TextUtils.isEmpty(menu.getAvatarImageUrl())) {
                ImageLoader.load(coverImage, menu.getAvatarImageUrl());
            }
            titleView.setText(menu.getTitle());
            storeCountView.setText(TextUtil.formatCountAlt(menu.getStoreCnt()));
            // A new listener is set on every bind and captures this bind's menu and position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(menu, pos);
                    }
                }
            });
        }

        @Override
        public String getId() {
            // Returns an empty string until the holder has been bound.
            if (item != null) {
                return item.getCMenuId();
            }
            return "";
        }

        @Override
        public String getOffset() {
            return String.valueOf(position);
        }

        @Override
        public String getPayType() {
            return TYPE_FREE;
        }

        @Override
        public String getLayoutType() {
            return LAYOUT_D;
        }

        @Override
        public String getEvKey() {
            return source;
        }

        /**
         * Every row reports the same fixed type string.
         */
        @Override
        public String getType() {
            return "213";
        }
    }

    /**
     * Applies to rows 0 to 2 the next time they are bound.
     */
    public void setHasTopGap(boolean needTopGap) {
        hasTopGap = needTopGap;
    }

    public void setListener(OnNormalCMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnNormalCMenuClickListener {
        void onItemClick(INormalCMenu item, int position);
    }
}
