/*
 * A ListView adapter that shows BreakInfo entries as rows with a thumbnail, a title and a join
 * count. Each row's image URL is built once, at the list image size taken from dimension
 * resources, and cached on the bean as showPicUrl for later binds. Views are looked up once per
 * inflated row and kept in a BreakListHolder set as the view tag.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.BreakInfo;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;

import java.util.List;

public class BreakListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<BreakInfo> breaks;
    private int imageWidth;
    private int imageHeight;


    public BreakListAdapter(Context context, List<BreakInfo> breaks) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.breaks = breaks;

        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.course_list_image_width);
        imageHeight = context.getResources().getDimensionPixelSize(R.dimen.course_list_image_height);
    }

    @Override
    public int getCount() {
        return breaks == null ? 0 : breaks.size();
    }

    @Override
    public Object getItem(int position) {
        return getBreakInfo(position);
    }

    public BreakInfo getBreakInfo(int position) {
        // This is not null-safe, but getCount returns 0 for a null list, so the list never calls
        // it then.
        return breaks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BreakListHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_break, parent, false);
            holder = new BreakListHolder();
            convertView.setTag(holder);
            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
            holder.countView = (TextView) convertView.findViewById(R.id.count_tv);
        } else {
            holder = (BreakListHolder) convertView.getTag();
        }
        BreakInfo breakInfo = getBreakInfo(position);
        if (!TextUtils.isEmpty(breakInfo.imageUrl)) {
            if (TextUtils.isEmpty(breakInfo.showPicUrl)) {
                // The URL is built only when none is cached on the bean yet.
                breakInfo.showPicUrl = BitmapUtils.buildImageUrl(breakInfo.imageUrl, imageWidth, imageHeight);
            }
            FrescoUtil.loadImageInto(breakInfo.showPicUrl, holder.iconView);
        } else {
            // An empty URI clears any image left from the row's previous use.
            holder.iconView.setImageURI(Uri.parse(""));
        }
        holder.titleView.setText(breakInfo.title);
        holder.countView.setText(context.getString(R.string.join_count, StringUtils.formatCount(breakInfo.viewCount)));
        return convertView;
    }

    private class BreakListHolder {
        private SimpleDraweeView iconView;
        private TextView titleView;
        private TextView countView;
    }
}
