/*
 * Supplies list rows for column content items, each showing a sized cover image, a title with an
 * optional trial marker, a content type tag, and a line of publish time, count and praise. getView
 * reuses a recycled row when given one and builds a new row only otherwise, then bindItemView
 * fills it through the holder stored in the row's tag. The purchased flag is read at bind time, so
 * a change made through setPurchased shows only in rows bound afterwards.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.ColumnContentBean;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.List;

public class ColumnContentAdapter extends BaseAdapter {

    private Context context;
    private List<ColumnContentBean> contents;
    private boolean purchased = false;

    private int imageWidth;
    private int imageHeight;

    public ColumnContentAdapter(Context context, List<ColumnContentBean> contents,
            boolean purchased) {
        super();
        this.context = context;
        this.contents = contents;
        this.purchased = purchased;
        // Image width is the cached screen width minus an 18dp margin on each side; on a 1080px
        // screen where 18dp is 54px that gives 1080 - 108 = 972px, while the height is fixed at
        // 144dp.
        this.imageWidth = DeviceUtil.cachedScreenWidth -
                DeviceUtil.dpToPx(this.context, 18) * 2;
        this.imageHeight = DeviceUtil.dpToPx(this.context, 144);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested from it.
        return contents == null ? 0 : contents.size();
    }

    public ColumnContentBean getColumnContent(int position) {
        return contents.get(position);
    }

    @Override
    public Object getItem(int arg0) {
        return getColumnContent(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing row gets inflated; recycled rows keep their holder in the tag and are
            // simply rebound.
            convertView = newItemView();
        }
        bindItemView(position, convertView);
        return convertView;
    }

    public View newItemView() {
        ColumnViewHolder viewHolder = new ColumnViewHolder();
        View itemView = View.inflate(context, R.layout.list_item_column, null);

        viewHolder.icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
        viewHolder.titleView = (TextView) itemView.findViewById(R.id.text_column_title);
        viewHolder.praiseCountView = (TextView) itemView.findViewById(R.id.text_praise_count);
        viewHolder.readCountView = (TextView) itemView.findViewById(R.id.text_read_count);
        viewHolder.publishTimeView = (TextView) itemView.findViewById(R.id.text_public_time);
        viewHolder.typeView = (TextView) itemView.findViewById(R.id.text_column_type);

        // bindItemView relies on this tag to reach the child views without searching the layout
        // again.
        itemView.setTag(viewHolder);
        return itemView;
    }

    public void bindItemView(int position, View itemView) {
        ColumnViewHolder viewHolder = (ColumnViewHolder) itemView.getTag();
        ColumnContentBean column = getColumnContent(position);

        // The URL is built for the size computed in the constructor, so every row requests the
        // same image dimensions.
        FrescoUtil.loadImageInto(BitmapUtils.buildImageUrl(column.imageUrl, imageWidth,
                imageHeight), viewHolder.icon);

        viewHolder.titleView.getPaint().setFakeBoldText(true);
        // Rows of an unpurchased column get the 试读 marker before the title; purchased ones show
        // the bare title.
        viewHolder.titleView.setText((purchased ? "" : "[试读]") + column.title);

        // Types 4 and 5 share the article tag; any type other than 2, 4, 5 or 6 clears the tag so
        // a recycled row keeps no old text.
        switch (column.contentType) {
            case 4:
            case 5:
                viewHolder.typeView.setText(R.string.content_type_article_tag);
                break;
            case 2:
                viewHolder.typeView.setText(R.string.content_type_video_tag);
                break;
            case 6:
                viewHolder.typeView.setText(R.string.content_type_audio_tag);
                break;
            default:
                viewHolder.typeView.setText("");
                break;
        }

        // With a positive play amount the line reads time, separator, count; the count label
        // follows the same type mapping and stays empty for other types.
        if (column.playAmount > 0) {

            String publishTime = context.getString(R.string.column_publish_time,
                    TimeFormatUtil.formatRelativeTime(column.publishTime))
                    + context.getString(R.string.column_line);
            viewHolder.publishTimeView.setText(publishTime);

            viewHolder.readCountView.setVisibility(View.VISIBLE);

            String readText = "";
            switch (column.contentType) {
                case 4:
                case 5:
                    readText = context.getString(R.string.column_read_count,
                            StringUtils.formatCount(column.playAmount));
                    break;
                case 2:
                    readText = context.getString(R.string.column_view_count,
                            StringUtils.formatCount(column.playAmount));
                    break;
                case 6:
                    readText = context.getString(R.string.column_listen_count,
                            StringUtils.formatCount(column.playAmount));
                    break;
                default:
                    break;
            }

            // The separator after the count is added only when a praise count follows it.
            if (column.voteAmount > 0) {
                readText = readText.concat(context.getString(R.string.column_line));
                viewHolder.praiseCountView.setVisibility(View.VISIBLE);
                viewHolder.praiseCountView.setText(StringUtils.formatCount(column.voteAmount));
            } else {
                viewHolder.praiseCountView.setVisibility(View.GONE);
            }

            viewHolder.readCountView.setText(readText);

        } else {

            // Without plays only the publish time is shown, with no trailing separator, and both
            // count views are hidden.
            String publishTime = context.getString(R.string.column_publish_time,
                    TimeFormatUtil.formatRelativeTime(column.publishTime));
            viewHolder.publishTimeView.setText(publishTime);
            viewHolder.readCountView.setVisibility(View.GONE);
            viewHolder.praiseCountView.setVisibility(View.GONE);

        }
    }

    /**
     * No refresh is triggered here; rows already on screen keep the old marker until the list
     * redraws them.
     */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public class ColumnViewHolder {

        SimpleDraweeView icon;
        TextView titleView;
        TextView praiseCountView;
        TextView readCountView;
        TextView publishTimeView;
        TextView typeView;

    }
}
