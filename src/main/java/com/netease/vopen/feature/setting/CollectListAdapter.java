/*
 * Backs a list of collected courses and videos that can be switched into a multi-select mode with
 * checkboxes. The list holds two bean types side by side, and each row is bound by whichever of
 * two binders matches the item's runtime class. Selection lives in a separate list of the same
 * objects, matched by equality, so it can outlive a refresh of the data. Every method that changes
 * the selection redraws the rows and then reports the new selected count to the optional listener.
 */
package com.netease.vopen.feature.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.CollectVideoInfoItem;
import com.netease.vopen.feature.audio.beans.CollectInfoItem;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CollectListAdapter extends BaseAdapter {

    /**
     * Mixed list of CollectInfoItem and CollectVideoInfoItem objects in display order; rows for
     * any other type get only their checkbox updated.
     */
    private List<Object> items; // ArrayList
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Selected objects, kept free of duplicates by the contains checks in selectItem and
     * selectAll; entries need not be present in items.
     */
    private List<Object> selectedItems;
    private boolean selectable;

    /**
     * Optional; when null, selection changes are simply not reported.
     */
    private SelectionCountListener countListener;

    /**
     * Receives the size of the selection after each change, including changes that clear it to
     * zero.
     */
    public interface SelectionCountListener {
        void onSelectionCountChanged(int selectedCount);
    }

    /**
     * Item image pixel sizes are read once here and reused for every image URL, so the binders
     * never query resources per row.
     */
    public CollectListAdapter(Context context, boolean selectable) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<Object>();
        selectedItems = new ArrayList<Object>();
        this.selectable = selectable;
        itemImageWidth = this.context.getResources()
                .getDimensionPixelSize(R.dimen.course_list_image_width);
        itemImageHeight = this.context.getResources()
                .getDimensionPixelSize(R.dimen.course_list_image_height);
    }

    /**
     * Swaps in new data and drops the whole selection, so the listener is told the count is zero.
     */
    public void replaceItems(List<Object> list) {
        items.clear();
        selectedItems.clear();
        items.addAll(list);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Unlike replaceItems, leaves selectedItems untouched, so objects that are no longer in the
     * list still count toward getSelectedCount.
     */
    public void setItemsKeepSelection(List<Object> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Redraws only on a real change, since bindView uses this flag to show or hide every checkbox;
     * the selection itself is kept.
     */
    public void setSelectable(boolean selectable) {
        if (this.selectable != selectable) {
            this.selectable = selectable;
            notifyDataSetChanged();
        }
    }

    /**
     * Ignores an item already selected, so neither the list nor the listener sees a duplicate.
     */
    public void selectItem(Object item) {

        if (selectedItems.contains(item) == false) {
            selectedItems.add(item);
            notifyDataSetChanged();
            notifySelectionChanged();
        }

    }

    /**
     * List.remove returns false when the item was not selected, and then nothing is redrawn or
     * reported.
     */
    public void deselectItem(Object item) {

        if (selectedItems.remove(item)) {
            notifyDataSetChanged();
            notifySelectionChanged();
        }
    }

    /**
     * Notifies even when nothing was selected, so the listener always receives a zero.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Adds every row not yet selected and notifies once at the end; for example, 5 rows with 2
     * already selected leaves a count of 5.
     */
    public void selectAll() {
        for (Object item : items) {
            if (selectedItems.contains(item) == false) {
                selectedItems.add(item);
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Returns a copy, so callers may modify it without changing the adapter's selection.
     */
    public List<Object> getSelectedItems() {
        return new ArrayList<Object>(selectedItems);
    }

    public boolean isSelected(Object item) {
        return selectedItems.contains(item);
    }

    /**
     * Called after notifyDataSetChanged in every mutator, so the count always reflects the
     * finished change.
     */
    private void notifySelectionChanged() {
        if (countListener != null) {
            countListener.onSelectionCountChanged(getSelectedCount());
        }
    }

    public void setCountListener(SelectionCountListener listener) {
        countListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Out-of-range positions give null rather than throwing.
     */
    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row when one is offered, and inflates one with its holder only when none
     * exists.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            v = createViewHolder();
        }
        bindView(position, v);
        return v;
    }

    /**
     * The holder is stored as the view's tag, and bindView depends on finding it there.
     */
    private View createViewHolder() {
        View layout = inflater.inflate(R.layout.list_item_store, null);
        ViewHolder2 holder = new ViewHolder2();
        holder.image = (SimpleDraweeView) layout.findViewById(R.id.primary_iv);
        holder.deleteView = (TextView) layout.findViewById(R.id.list_item_img_del);
        holder.titleView = (TextView) layout.findViewById(R.id.title_tv);
        holder.intro2View = (TextView) layout.findViewById(R.id.intro_tv_2);
        holder.intro3View = (TextView) layout.findViewById(R.id.intro_tv_3);
        holder.rightIconLayout = (RelativeLayout) layout.findViewById(R.id.right_to_icon_layout);
        holder.lengthView = (TextView) layout.findViewById(R.id.length_tv);
        holder.checkBox = (CheckBox) layout.findViewById(R.id.list_item_checkbox);
        holder.iconView = (ImageView) layout.findViewById(R.id.primary_icon);
        layout.setTag(holder);
        return layout;
    }

    /**
     * The holder remembers the bound item so that later code working with the row can reach its
     * data.
     */
    private void bindView(int position, View layout) {
        ViewHolder2 holder = (ViewHolder2) layout.getTag();
        Object item = getItem(position);
        holder.item = item;
        if (item instanceof CollectInfoItem) {
            bindInfoItem(holder, (CollectInfoItem) item);
        } else if (item instanceof CollectVideoInfoItem) {
            bindVideoItem(holder, (CollectVideoInfoItem) item);
        }

        // The checkbox's tag carries the same item, so its state can be tied back to the right
        // row.
        holder.checkBox.setTag(item);
        // Checked state is recomputed from selectedItems on every bind, because recycled rows keep
        // the checkbox state of their previous item.
        if (selectable == true) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selectedItems.contains(item));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views so each bind avoids repeated findViewById lookups.
     */
    public class ViewHolder2 {
        public Object item;
        SimpleDraweeView image;
        TextView titleView;
        TextView intro2View;
        TextView intro3View;
        TextView deleteView;
        RelativeLayout rightIconLayout;
        TextView lengthView;
        CheckBox checkBox;
        ImageView iconView;
    }

    /**
     * Pixel sizes passed to the image URL builder, set in the constructor from dimension
     * resources.
     */
    private int itemImageWidth;
    private int itemImageHeight;

    /**
     * Shows the right-hand layout and hides the second intro line, which bindVideoItem shows,
     * because rows are recycled between both item types.
     */
    private void bindInfoItem(ViewHolder2 holder, CollectInfoItem item) {

        holder.rightIconLayout.setVisibility(View.VISIBLE);
        holder.intro2View.setVisibility(View.GONE);

        ImageLoader.loadImage(
                holder.image,
                ImageUtils.buildImageUrlDefault(item.picUrl, itemImageWidth, itemImageHeight)
        );

        holder.titleView.setText(item.title);

        // The play record line is hidden when the text is empty or begins with the fixed prefix
        // character tested here, and shown otherwise.
        if (TextUtils.isEmpty(item.mStrPlayRecord) || item.mStrPlayRecord.startsWith("未"))
            holder.intro3View.setVisibility(View.GONE);
        else {
            holder.intro3View.setVisibility(View.VISIBLE);
            holder.intro3View.setText(item.mStrPlayRecord);
        }

        // Only types 1 and 3 set an icon; any other type leaves the image of the recycled row.
        if (item.type == 1) {
            holder.iconView.setImageResource(R.drawable.rel_icon_video);
        } else if (item.type == 3) {
            holder.iconView.setImageResource(R.drawable.rel_icon_music);
        }

        // getDimension already returns pixels, so the size is applied in pixel units to avoid
        // scaling it twice.
        holder.lengthView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                .getDimension(R.dimen.text_small));
        holder.lengthView.setText(context.getString(R.string.course_item_course_count, item.updateCount));
    }

    /**
     * Hides the play record line and right-hand layout that bindInfoItem shows, and forces the
     * icon visible.
     */
    private void bindVideoItem(ViewHolder2 holder, CollectVideoInfoItem item) {

        holder.intro3View.setVisibility(View.GONE);
        holder.rightIconLayout.setVisibility(View.GONE);

        holder.iconView.setVisibility(View.VISIBLE);

        ImageLoader.loadImage(
                holder.image,
                ImageUtils.buildImageUrlDefault(item.picUrl, itemImageWidth, itemImageHeight)
        );

        holder.titleView.setText(item.title);

        // The second intro line shows a fixed string only when isTrans() is false, and is hidden
        // for translated items.
        if (item.isTrans() == false) {
            holder.intro2View.setVisibility(View.VISIBLE);
            holder.intro2View.setText(R.string.course_item_not_translate);
        }else {
            holder.intro2View.setVisibility(View.GONE);
        }

        if (item.type == 1) {
            holder.iconView.setImageResource(R.drawable.rel_icon_video);
        } else if (item.type == 3) {
            holder.iconView.setImageResource(R.drawable.rel_icon_music);
        }

    }
}
