/*
 * Shows a mixed list of stored courses and stored videos, each row with a check box shown only in
 * edit mode, and tracks which items are selected. Selection is kept as a set of item objects, not
 * positions. When setData replaces the list, it keeps the selections whose items are still present
 * (by equals) and drops the rest. Every selection change first redraws the list, then tells the
 * listener the new selected count.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.StorePlayInfo;
import com.netease.vopen.beans.StoreVideoInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The favourites list: stored courses (StorePlayInfo, with how many of their videos are stored) or
 * one course's stored videos (StoreVideoInfo). In edit mode each row shows its check box and a tap
 * selects it; the select listener hears the selected count.
 */
public class FavoriteAdapter extends BaseAdapter {

    public interface OnSelectListener {
        void onSelectChanged(int selectedCount);
    }

    private final Context context;
    /**
     * Replaced by a copy on each setData, so later changes to the caller's list don't show here.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * A linked set keeps the order of selection, and getSelectedItems returns items in that order.
     */
    private final Set<Object> selected = new LinkedHashSet<>();
    private boolean editMode;
    private OnSelectListener onSelectListener;

    public FavoriteAdapter(Context context, boolean editMode) {
        this.context = context;
        this.editMode = editMode;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setData(List<Object> list) {
        items = new ArrayList<>(list);
        // Example: with A and B selected and a new list of B and C, only B stays selected.
        selected.retainAll(items);
        notifyDataSetChanged();
    }

    public void updateData(List<Object> list) {
        setData(list);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List<Object> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    public boolean isAllSelected() {
        // An empty list is never "all selected", even though both sizes are 0.
        return !items.isEmpty() && selected.size() == items.size();
    }

    public void toggle(int position) {
        Object item = getItem(position);
        // remove returns false when the item was not selected, in which case it is added. So each
        // call flips the item's state.
        if (!selected.remove(item)) {
            selected.add(item);
        }
        selectionChanged();
    }

    public void selectAll() {
        // The set ignores duplicates, so selecting all twice still counts each item once.
        selected.addAll(items);
        selectionChanged();
    }

    public void clearSelection() {
        selected.clear();
        selectionChanged();
    }

    private void selectionChanged() {
        notifyDataSetChanged();
        if (onSelectListener != null) {
            onSelectListener.onSelectChanged(selected.size());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts, check state and visibility, so all of them are set
        // again below on every bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_favorite, parent, false);
        Object item = getItem(position);
        TextView title = (TextView) view.findViewById(R.id.favorite_item_title);
        TextView info = (TextView) view.findViewById(R.id.favorite_item_info);
        if (item instanceof StorePlayInfo) {
            StorePlayInfo play = (StorePlayInfo) item;
            // The course id is shown when the course has no title.
            title.setText(play.pTitle != null ? play.pTitle : play.plid);
            int count = play.storeMovieInfoList == null ? 0 : play.storeMovieInfoList.size();
            info.setText(context.getString(R.string.favorite_item_video_count, count));
        } else {
            // Every item that is not a StorePlayInfo is taken as a StoreVideoInfo.
            StoreVideoInfo video = (StoreVideoInfo) item;
            title.setText(video.mtitle != null ? video.mtitle : video.mid);
            info.setText(context.getString(R.string.favorite_item_lesson, video.pnumber));
        }
        CheckBox check = (CheckBox) view.findViewById(R.id.favorite_item_check);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The check state comes from the set, so it follows the item rather than the row's
        // position.
        check.setChecked(selected.contains(item));
        return view;
    }
}
