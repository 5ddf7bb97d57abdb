/*
 * Backs a list of saved entries of two bean kinds, each drawn into the same recycled row layout,
 * with an edit mode that adds a checkbox to every row. Rows and selection are two separate lists:
 * setItems replaces both, while updateItems replaces only the rows, so earlier picks survive,
 * including ones no longer listed. Every change to the selection calls notifyDataSetChanged to
 * redraw the checkboxes and then reports the new size to the registered listener. Selection
 * lookups use contains and remove, so they depend on the beans' equals.
 */
package com.netease.vopen.adapter;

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
import com.netease.vopen.beans.CollectInfoItem;
import com.netease.vopen.beans.CollectVideoInfoItem;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Rows in display order, copied from the caller's list by setItems and updateItems instead of
     * holding that list.
     */
    private List<Object> items;
    /**
     * Chosen entries in the order they were picked; selectItem and selectAll keep it free of
     * duplicates.
     */
    private List<Object> selectedItems;
    private boolean editMode;
    private CollectSelectionListener selectionListener;
    /**
     * Cover size in pixels, read once from dimension resources and passed to the image URL builder
     * for every row.
     */
    private int imageWidth;
    private int imageHeight;

    public interface CollectSelectionListener {
        void onSelectionCountChanged(int count);
    }

    public CollectListAdapter(Context ctx, boolean initialEditMode) {
        context = ctx;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        editMode = initialEditMode;
        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.course_list_image_width);
        imageHeight = context.getResources().getDimensionPixelSize(R.dimen.course_list_image_height);
    }

    public void setItems(List<Object> collectItems) {
        items.clear();
        selectedItems.clear();
        items.addAll(collectItems);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Unlike setItems, the selection is left alone, so a data refresh keeps checked entries; the
     * listener is still told the unchanged count.
     */
    public void updateItems(List<Object> collectItems) {
        items.clear();
        items.addAll(collectItems);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Redraws only when the mode actually flips; the selection is kept, so leaving and re-entering
     * edit mode shows the same boxes ticked.
     */
    public void setEditMode(boolean enabled) {
        if (editMode != enabled) {
            editMode = enabled;
            notifyDataSetChanged();
        }
    }

    /**
     * An entry that is already selected is ignored, with no redraw and no callback.
     */
    public void selectItem(Object item) {
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
            notifyDataSetChanged();
            notifySelectionChanged();
        }
    }

    public void deselectItem(Object item) {
        // remove returns false when the entry was not selected, so nothing is redrawn or reported
        // in that case.
        if (selectedItems.remove(item)) {
            notifyDataSetChanged();
            notifySelectionChanged();
        }
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Adds each row not yet chosen and keeps earlier picks, even ones not in the current rows; for
     * example, 5 rows with 2 already picked end with 5 selected and a single callback reporting 5.
     */
    public void selectAll() {
        for (Object item : items) {
            if (!selectedItems.contains(item)) {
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
     * Returns a new list, so the caller can change or keep it without touching the adapter's
     * selection.
     */
    public List<Object> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    public boolean isSelected(Object item) {
        return selectedItems.contains(item);
    }

    /**
     * With no listener set, the count change is simply not reported.
     */
    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedItems.size());
        }
    }

    public void setSelectionListener(CollectSelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing; bindViewHolder then matches
        // neither bean type.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row already carries the ViewHolder tag from createItemView, so only new rows
        // are inflated.
        if (view == null) {
            view = createItemView();
        }
        bindViewHolder(position, view);
        return view;
    }

    private View createItemView() {
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied.
        View view = inflater.inflate(R.layout.list_item_store, null);

        ViewHolder holder = new ViewHolder();
        holder.cover = (SimpleDraweeView) view.findViewById(R.id.primary_iv);
        holder.deleteLabel = (TextView) view.findViewById(R.id.list_item_img_del);
        holder.titleLabel = (TextView) view.findViewById(R.id.title_tv);
        holder.introLabel2 = (TextView) view.findViewById(R.id.intro_tv_2);
        holder.introLabel3 = (TextView) view.findViewById(R.id.intro_tv_3);
        holder.rightIconLayout = (RelativeLayout) view.findViewById(R.id.right_to_icon_layout);
        holder.lengthLabel = (TextView) view.findViewById(R.id.length_tv);
        holder.checkBox = (CheckBox) view.findViewById(R.id.list_item_checkbox);
        holder.typeIcon = (ImageView) view.findViewById(R.id.primary_icon);

        // bindViewHolder reads this tag back on every later bind of this view.
        view.setTag(holder);
        return view;
    }

    private void bindViewHolder(int position, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();

        Object item = getItem(position);
        holder.item = item;

        // An item of any other type, or null, leaves the texts and images from the row's previous
        // bind in place.
        if (item instanceof CollectInfoItem) {
            bindInfoItem(holder, (CollectInfoItem) item);
        } else if (item instanceof CollectVideoInfoItem) {
            bindVideoItem(holder, (CollectVideoInfoItem) item);
        }

        // The checkbox carries its row's item, so code that holds only the checkbox can find which
        // entry it stands for.
        holder.checkBox.setTag(item);
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is recomputed on every bind, so a recycled row never keeps the
            // tick of the entry it showed before.
            holder.checkBox.setChecked(selectedItems.contains(item));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    private void bindInfoItem(ViewHolder holder, CollectInfoItem infoItem) {
        // These visibilities are set on every bind because bindVideoItem hides the same views and
        // rows are reused across the two kinds.
        holder.rightIconLayout.setVisibility(View.VISIBLE);
        holder.introLabel2.setVisibility(View.GONE);

        FrescoUtil.loadAnimated(holder.cover, BitmapUtils.buildImageUrl(infoItem.picUrl, imageWidth, imageHeight));
        holder.titleLabel.setText(infoItem.title);

        // A null or empty record, or one that starts with the literal tested here, hides the third
        // intro line.
        if (!TextUtils.isEmpty(infoItem.mStrPlayRecord) && !infoItem.mStrPlayRecord.startsWith("未")) {
            holder.introLabel3.setVisibility(View.VISIBLE);
            holder.introLabel3.setText(infoItem.mStrPlayRecord);
        } else {
            holder.introLabel3.setVisibility(View.GONE);
        }

        // Types other than 1 and 3 leave the icon the row had from its last bind.
        if (infoItem.type == 1) {
            holder.typeIcon.setImageResource(R.drawable.rel_icon_video);
        } else if (infoItem.type == 3) {
            holder.typeIcon.setImageResource(R.drawable.rel_icon_music);
        }

        // getDimension already returns pixels, so the size is applied in pixel units to avoid a
        // second scaling by density.
        holder.lengthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_small));
        holder.lengthLabel.setText(context.getString(R.string.course_item_course_count, infoItem.updateCount));
    }

    private void bindVideoItem(ViewHolder holder, CollectVideoInfoItem videoItem) {
        holder.introLabel3.setVisibility(View.GONE);
        holder.rightIconLayout.setVisibility(View.GONE);
        // bindInfoItem never changes this visibility, so it stays as set here when the row is
        // later reused for the other kind.
        holder.typeIcon.setVisibility(View.VISIBLE);

        FrescoUtil.loadAnimated(holder.cover, BitmapUtils.buildImageUrl(videoItem.picUrl, imageWidth, imageHeight));
        holder.titleLabel.setText(videoItem.title);

        // Untranslated videos show a fixed notice in the second intro line; translated ones hide
        // that line.
        if (!videoItem.isTrans()) {
            holder.introLabel2.setVisibility(View.VISIBLE);
            holder.introLabel2.setText(R.string.course_item_not_translate);
        } else {
            holder.introLabel2.setVisibility(View.GONE);
        }

        if (videoItem.type == 1) {
            holder.typeIcon.setImageResource(R.drawable.rel_icon_video);
        } else if (videoItem.type == 3) {
            holder.typeIcon.setImageResource(R.drawable.rel_icon_music);
        }
    }

    /**
     * Cached view lookups for one row, stored as the view's tag; item records which entry the row
     * currently shows.
     */
    public class ViewHolder {
        SimpleDraweeView cover;
        TextView deleteLabel;
        TextView titleLabel;
        TextView introLabel2;
        TextView introLabel3;
        RelativeLayout rightIconLayout;
        TextView lengthLabel;
        ImageView typeIcon;
        CheckBox checkBox;
        public Object item;
    }
}
