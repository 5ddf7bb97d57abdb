/*
 * Feeds a sticky-header medal grid: getGroupId buckets each medal by its group id and
 * getHeaderView supplies the header cell for each bucket. setItems stores the list and pads it so
 * the last row fills out, and getView hides those padding cells. In getView, each medal's status
 * picks what it shows: status 1 shows the earned image and a "got" label, and status 0 shows the
 * unearned image and either a "not got" label or a progress bar, depending on showProgress. View
 * holders cache the child views so recycled cells skip repeated lookups.
 */
package com.netease.vopen.medal.ui.medalwall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.medal.beans.MedalGroupBean.ItemsBean;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.wminutes.widget.stickygrid.StickyGridGroup;

import java.util.ArrayList;

public class MedalGridAdapter extends BaseAdapter implements StickyGridGroup {

    private LayoutInflater inflater;
    private ArrayList<ItemsBean> items;

    public MedalGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * When true, unearned medals with a positive target show a progress bar in place of the "not
     * got" label.
     */
    private boolean showProgress = false;

    /**
     * The padding is appended to the caller's own list, so passing the same list again adds three
     * more copies; an empty or null list is stored without padding.
     */
    public void setItems(ArrayList<ItemsBean> items) {
        this.items = items;
        // Pad with three copies of the last item; they are hidden in getView
        if (items != null && items.size() != 0) {
            ItemsBean tail = items.get(items.size() - 1);
            items.add(tail);
            items.add(tail);
            items.add(tail);
        }
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getMedalItem(position);
    }

    public ItemsBean getMedalItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so the padded copies still get distinct ids.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public long getGroupId(int position) {
        // Padded copies share the last medal's group id, so they fall into the final group and add
        // no extra header.
        return getMedalItem(position).getGroupId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.medal_wall_grid_item, parent, false);
            itemHolder = new ItemHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder)convertView.getTag();
        }

        int count = getCount();
        // With padding, any non-empty list gives at least four entries, so the last three are
        // always padding; e.g. 5 medals give count 8 and positions 5 to 7 are hidden.
        if ( count >= 3 ) {
            if ( position >= count - 3 ) {
                // INVISIBLE rather than GONE keeps the cell's space in the grid while drawing
                // nothing.
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        ItemsBean itemsBean = getMedalItem(position);

        if (itemsBean.getStatus() == 1) {
            FrescoUtil.loadAnimated(itemHolder.image, itemsBean.getImageGot());
        } else {
            FrescoUtil.loadAnimated(itemHolder.image, itemsBean.getImageNotget());
        }
        itemHolder.name.setText(itemsBean.getName());

        // Reset first because convertView may be recycled from a cell that showed a bar.
        itemHolder.progress.setVisibility(View.INVISIBLE);
        if (itemsBean.getStatus() == 0 && showProgress && itemsBean.getNumber() > 0) {
            itemHolder.progress.setVisibility(View.VISIBLE);
            // The number > 0 check keeps the divisor positive; e.g. userNumber 3 of number 4 gives
            // (int)(100 * 3 / 4) = 75.
            itemHolder.progress.setProgress((int)(100.0f * itemsBean.getUserNumber() / itemsBean.getNumber()));
        }

        // Reset to visible for the same recycling reason; the label is hidden below only under the
        // exact condition that showed the progress bar.
        itemHolder.status.setVisibility(View.VISIBLE);
        if (itemsBean.getStatus() == 0) {
            itemHolder.status.setText(R.string.medal_not_get);
            if ( showProgress  && itemsBean.getNumber() > 0) {
                itemHolder.status.setVisibility(View.INVISIBLE);
            }
        } else if (itemsBean.getStatus() == 1) {
            itemHolder.status.setText(R.string.medal_got);
        }
        return convertView;
    }

    /**
     * Only the inflated layout is returned and no group data is bound, so every group header shows
     * the same content.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.medal_wall_grid_header, parent, false);
            headerHolder = new HeaderHolder(convertView);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder)convertView.getTag();
        }

        return convertView;
    }

    protected class HeaderHolder {
        public View view;

        public HeaderHolder(View view) {
            this.view = view;
        }
    }

    /**
     * Looks up the four child views once per inflated cell; getView reuses them through the view's
     * tag.
     */
    protected class ItemHolder {
        public View view;
        public SimpleDraweeView image;
        public TextView name;
        public ProgressBar progress;
        public TextView status;

        public ItemHolder(View view) {
            this.view = view;
            image = (SimpleDraweeView)view.findViewById(R.id.mdl_wall_item_image);
            name = (TextView)view.findViewById(R.id.mdl_wall_item_mdlname);
            progress = (ProgressBar)view.findViewById(R.id.mdl_wall_progressbar);
            status = (TextView)view.findViewById(R.id.mdl_wall_item_got_textview);
        }
    }
}
