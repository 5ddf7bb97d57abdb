/*
 * Supplies the recommendation section of the detail list: a title row at position 0, one row per
 * RecomendBean, and a slogan row at the last position. Before setRecomendList is called only the
 * title and slogan rows exist, and they return null items.
 */
package com.netease.vopen.feature.article;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.RecomendBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingImageView;

import java.util.List;

/**
 * 相关推荐
 */
public class RecomendAdapter extends BaseAdapter {

    private Context context = null;
    private List<RecomendBean> recomendList = null;
    /**
     * Image size requested for each recommendation thumbnail. The width is 165dp, and the height
     * is the width divided by 1.4 and truncated; 330 px wide gives 235 px high.
     */
    private int imgWidth = 0;
    private int imgHeight = 0;

    @Override
    public Object getItem(int position) {
        // Returns null for the title and slogan rows, which the fragment's click handler skips.
        return getRecomend(position);
    }

    public RecomendAdapter(Context context) {
        this.context = context;
        imgWidth = DeviceUtil.dpToPx(context, 165);
        imgHeight = (int) (imgWidth / 1.4f);
    }


    @Override
    public int getCount() {
        if (recomendList == null) {
            // The two fixed rows: title and slogan.
            return 2;
        } else {
            return 2 + recomendList.size();
        }
    }

    public RecomendBean getRecomend(int position) {
        if (this.getItemViewType(position) == 1) {
            // Position minus one skips the title row, so position 1 shows list item 0.
            return recomendList.get(position - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the title and type 2 the last position; every row between them is a
        // recommendation. With an empty list, positions 0 and 1 are the title and the slogan.
        if (position == 0) {
            return 0;
        }

        if (position == this.getCount() - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three types above so recycled views come back with the right layout.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = this.getItemViewType(position);
        ViewHolder2 holder2;
        switch (type) {
            case 0:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.detail_recommend_title, null);
                }
                break;
            case 1:
                // A holder is allocated on every call but only stored when a view is inflated;
                // recycled views reuse the holder kept in their tag.
                holder2 = new ViewHolder2();
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.article_img_recmend_layout, null);
                    holder2.titleView = (TextView) convertView.findViewById(R.id.title_view);
                    holder2.tagView = (TextView) convertView.findViewById(R.id.tag_text);
                    holder2.countView = (TextView) convertView.findViewById(R.id.count_text);
                    holder2.imageView = (LoadingImageView) convertView.findViewById(R.id.img_view);
                    convertView.setTag(holder2);
                }
                RecomendBean recomendBean = getRecomend(position);
                holder2 = (ViewHolder2) convertView.getTag();
                holder2.titleView.setText(recomendBean.getTitle());
                holder2.tagView.setText(String.format(context.getString(R.string.tag_text), recomendBean.courseType));
                holder2.imageView.loadImage(recomendBean.picUrl, imgWidth, imgHeight);
                // A play count of 1 or less shows the quantity with count_text2, otherwise the
                // play count with count_text1. Both formats take the view count passed through
                // TextUtil.formatCount.
                if (recomendBean.playcount <= 1) {
                    holder2.countView.setText(String.format(context.getString(R.string.count_text2), recomendBean.quantity + "", "" + TextUtil.formatCount(recomendBean.viewcount)));
                } else {
                    holder2.countView.setText(String.format(context.getString(R.string.count_text1), recomendBean.playcount + "", "" + TextUtil.formatCount(recomendBean.viewcount)));
                }
                break;
            case 2:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.layout_slogon, null);
                }
                break;
        }
        return convertView;

    }

    public void setRecomendList(List<RecomendBean> plist) {
        this.recomendList = plist;
        // Swaps in the new list and refreshes, so getCount becomes its size plus two.
        notifyDataSetChanged();
    }


    public static class ViewHolder2 {
        public LoadingImageView imageView = null;
        public TextView titleView = null;
        public TextView tagView = null;
        public TextView countView = null;

    }
}
