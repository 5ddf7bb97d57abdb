/*
 * Feeds a list view with one row per CollectBean from a fixed item layout. getView reuses a
 * recycled row when given one, otherwise newView inflates a row and stores its child views in a
 * ViewHolder set as the row's tag. bindView reads that holder and fills in the cover, texts and
 * formatted play count for the position.
 */
package com.netease.vopen.audio.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.audio.bean.CollectBean;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.util.text.StringUtils;

import java.util.List;

/**
 * Simple Adapter showing collections of same category
 * which is used to display a list. Item view inflate from 'R.layout.item_audio_collect'
 *
 */
public class CollectAdapter2 extends BaseAdapter{

    private Context context;
    private List<CollectBean> items;
    /**
     * Edge length in pixels, from 77 dp, used as both width and height of the requested cover
     * image.
     */
    private int coverSize;


    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    public CollectAdapter2(Context context, List<CollectBean> beans) {
        this.context = context;
        items = beans;
        coverSize = DeviceUtil.dpToPx(context,77);
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return items == null ? 0 : items.size();
    }

    public CollectBean getBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Only a null view is inflated; a recycled row already carries the ViewHolder tag that
        // bindView reads.
        if(view == null){
            view = newView();
        }

        bindView(position, view);
        return view;
    }


    public View newView() {
        ViewHolder h = new ViewHolder();
        View v = View.inflate(context, R.layout.item_audio_collect, null);
        h.coverView = (SimpleDraweeView) v.findViewById(R.id.iv_icon);
        h.titleView = (TextView) v.findViewById(R.id.text_collect_title);
        h.introView = (TextView) v.findViewById(R.id.text_collect_intro);
        h.lastView = (TextView) v.findViewById(R.id.text_collect_last);
        h.playCountView = (TextView) v.findViewById(R.id.text_play_count);
        v.setTag(h);
        return v;
    }

    public void bindView(int i, View view) {
        ViewHolder h = (ViewHolder) view.getTag();

        CollectBean item = getBean(i);
        // The image URL is built for a square of coverSize by coverSize pixels.
        FrescoUtil.loadImageInto(BitmapUtils.buildImageUrl(item.imageUrl,coverSize,coverSize), h.coverView);

        h.titleView.setText(item.title);
        h.introView.setText(item.description);
        // The latest audio title is shown after a fixed label.
        h.lastView.setText("最新音频: " + item.latestTitle);
        // The hit count is turned into display text by StringUtils.formatCount before it is shown.
        String playStr = StringUtils.formatCount(item.hits);
        h.playCountView.setText(playStr);
    }

    /**
     * Holds a row's child views, found once in newView, so each bind avoids findViewById.
     */
    public class ViewHolder {
        SimpleDraweeView coverView;
        TextView titleView;
        TextView introView;
        TextView lastView;
        TextView playCountView;
    }
}
