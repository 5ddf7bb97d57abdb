/*
 * Draws special column beans into one of two row layouts picked by mode: 1 for the user's own
 * columns, anything else for the general list. The mode is read only when a row is first inflated,
 * so it has to be set before rows exist; setMode does not redraw, and a view recycled from the
 * other layout would keep that layout. Each bind fills the cover, title, description, subscriber
 * line, update time and latest content title.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.SpecialColumnBean;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.List;

/**
 * 我的专栏列表Adapter
 */
public class SpecialColumnListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held as passed, not copied; a null list makes getCount return 0.
     */
    private List<SpecialColumnBean> columns;
    private int imageWidth;
    private int imageHeight;

    /**
     * 模式 (0:专栏列表, 1:我的专栏列表)
     */
    private int mode = 0;

    @Override
    public Object getItem(int position) {
        return getSpecialColumn(position);
    }

    public SpecialColumnListAdapter(Context context, List<SpecialColumnBean> columns) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.columns = columns;
        // Cover size in pixels, read from dimension resources and used to build every row's image
        // URL.
        imageWidth = this.context.getResources().getDimensionPixelSize(R.dimen.special_column_list_image_width);
        imageHeight = this.context.getResources().getDimensionPixelSize(R.dimen.special_column_list_image_height);
    }

    /**
     * 设置模式
     * @param mode 0为专栏，1为我的专栏
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return columns == null ? 0 : columns.size();
    }

    public SpecialColumnBean getSpecialColumn(int position) {
        // List.get throws for positions outside 0 to getCount minus 1, and on a null list.
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            // create new view
            if (mode == 1) {
                view = inflater.inflate(R.layout.item_my_special_column, parent, false);
            } else {
                view = inflater.inflate(R.layout.item_special_column, parent, false);
            }

            holder = new ViewHolder();
            holder.icon = (SimpleDraweeView) view.findViewById(R.id.icon_iv);
            holder.name = (TextView) view.findViewById(R.id.name_tv);
            holder.desc = (TextView) view.findViewById(R.id.desc_tv);
            holder.subscribeCount = (TextView) view.findViewById(R.id.subscribe_count_tv);
            holder.time = (TextView) view.findViewById(R.id.time_tv);
            holder.content = (TextView) view.findViewById(R.id.content_tv);
            holder.price = (TextView) view.findViewById(R.id.price_tv);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SpecialColumnBean item = getSpecialColumn(position);
        FrescoUtil.loadAnimated(holder.icon, BitmapUtils.buildImageUrl(item.photo, imageWidth, imageHeight));
        holder.name.setText(item.title);
        holder.desc.setText(item.simpleDescription);

        // The price text is written only for the general list; in mode 1 the price view is left
        // untouched.
        if (mode != 1) {
            holder.price.setText(item.priceStr);
        }

        // A zero count shows the special_column_new string in the column color, otherwise the
        // formatted count in the caption color; both branches set the color because a recycled row
        // may carry the other one.
        if (item.subscribeCount == 0) {
            holder.subscribeCount.setTextColor(context.getResources().getColor(R.color.column_main_color));
            holder.subscribeCount.setText(R.string.special_column_new);
        } else {
            holder.subscribeCount.setTextColor(context.getResources().getColor(R.color.caption_color));
            holder.subscribeCount.setText(context.getString(R.string.special_column_buy_count, StringUtils.formatCount(item.subscribeCount)));
        }

        //判断更新时间点是否合法
        if (item.contentPublishTime == 0) {
            // INVISIBLE rather than GONE, so the row keeps the time view's space and the layout
            // does not shift.
            holder.time.setVisibility(View.INVISIBLE);
        } else {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(context.getString(R.string.special_column_update_time, TimeFormatUtil.formatRelativeTimeShort(item.contentPublishTime)));
        }

        holder.content.setText(item.contentTitle);

        return view;
    }

    /**
     * Per-row view lookups, stored as the view's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        SimpleDraweeView icon;
        TextView name;
        TextView desc;
        TextView subscribeCount;
        TextView price;
        TextView content;
        TextView time;
    }

}
