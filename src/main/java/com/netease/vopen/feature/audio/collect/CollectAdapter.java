/*
 * Fills the rows of the audio collection list from a shared list of CollectBean items, reusing row
 * views through a ViewHolder2 stored as each view's tag. getView creates a row only when no
 * recycled view is given, then always rebinds it for the position: cover image, title,
 * description, the latest audio title and a formatted play count. Cover images load at a fixed
 * square size of 77dp, converted to pixels once in the constructor.
 */
package com.netease.vopen.feature.audio.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.audio.beans.CollectBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

    private Context context;
    private List<CollectBean> items;
    private int coverSize;

    public CollectAdapter(Context context, List<CollectBean> items) {
        this.context = context;
        this.items = items;
        this.coverSize = DeviceUtil.dpToPx(context, 77);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, although getCollect itself does no null check.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getCollect(position);
    }



    public CollectBean getCollect(int position){
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView();
        }
        bindView(position, convertView);

        return convertView;
    }


    /**
     * Builds a row and attaches its holder as the tag; bindView relies on that tag, so it needs a
     * view from here.
     */
    public View createView() {
        ViewHolder2 holder = new ViewHolder2();

        View convertView = View.inflate(context, R.layout.item_audio_collect, null);
        holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
        holder.title = (TextView) convertView.findViewById(R.id.text_collect_title);
        holder.intro = (TextView) convertView.findViewById(R.id.text_collect_intro);
        holder.latest = (TextView) convertView.findViewById(R.id.text_collect_last);
        holder.playCount = (TextView) convertView.findViewById(R.id.text_play_count);

        convertView.setTag(holder);

        return convertView;
    }



    public void bindView(int position, View convertView) {
        ViewHolder2 holder=(ViewHolder2) convertView.getTag();

        CollectBean entry = getCollect(position);
        // Loads the cover at coverSize by coverSize pixels, the 77dp value computed in the
        // constructor.
        ImageLoader.loadImage(holder.icon, entry.imageUrl,coverSize,coverSize);
        holder.title.setText(entry.title);
        holder.intro.setText(entry.description);
        // Prefixes the latest audio title with a fixed label.
        holder.latest.setText("最新音频: " + entry.latestTitle);
        // The raw hit count is shown only after TextUtil.formatCount converts it.
        String count =TextUtil.formatCount(entry.hits);
        holder.playCount.setText(count);
    }

    public class ViewHolder2 {
        SimpleDraweeView icon;
        TextView title,intro,latest,playCount;
    }
}
