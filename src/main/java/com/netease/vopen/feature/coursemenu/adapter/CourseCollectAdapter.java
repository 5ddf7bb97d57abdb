/*
 * Binds course-list rows in one of two layouts, chosen by storeRows: compact rows for a
 * multi-select sheet, or store-style rows once setTabType has been called. Sheet rows keep their
 * checked state in selectedKeys, toggle it on tap and report each change to OnMenuSelectListener.
 * Store rows show a checkbox only in select mode and take its checked state from the static
 * selectedCourseKeys set of the fragment picked by tabType. Store rows hand taps to
 * OnCollectCheckedListener without changing anything themselves. addItem and removeByKey edit the
 * caller's list in place.
 */
package com.netease.vopen.feature.coursemenu.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.feature.coursemenu.fragment.CourseCollectMyCreateFragment;
import com.netease.vopen.feature.coursemenu.fragment.CourseCollectMyStoreFragment;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CourseCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CourseCollectListBean.CourseCollectItemsBean> items;
    /**
     * courseListKey values currently ticked in sheet rows; being a set, adding a key twice leaves
     * one entry.
     */
    private Set<String> selectedKeys = new HashSet<>();
    private OnMenuSelectListener listener;

    /**
     * Rows of the "my created" (tab 0) and "my collected" (tab 1) lists, once setTabType is called;
     * otherwise rows of the multi-select sheet.
     */
    private boolean storeRows;
    private boolean selectMode;
    private OnCollectCheckedListener collectListener;
    /**
     * 0 makes store rows read CourseCollectMyCreateFragment.selectedCourseKeys and hide the
     * checkbox on the key "0" row; any other value reads
     * CourseCollectMyStoreFragment.selectedCourseKeys.
     */
    private int tabType;

    public CourseCollectAdapter(Context context, ArrayList<CourseCollectListBean.CourseCollectItemsBean> items) {
        this.context = context;
        // The caller's list itself is kept, so addItem and removeByKey change the caller's data
        // too.
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so all rows share view type 0. The layout is fixed
        // when a holder is created, and onBindViewHolder dispatches on the holder's class instead.
        if (storeRows) {
            View cmenuView = this.inflater.inflate(R.layout.course_collect_store_list_item, parent, false);
            return new CourseCollectStoreViewHolder(cmenuView);
        }
        View view = inflater.inflate(R.layout.course_collect_list_item_1, parent, false);
        CourseCollectViewHolder viewHolder = new CourseCollectViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourseCollectViewHolder) {
            CourseCollectListBean.CourseCollectItemsBean itemsBean = items.get(position);
            ((CourseCollectViewHolder) holder).bind(itemsBean, position);
        } else if (holder instanceof CourseCollectStoreViewHolder) {
            CourseCollectListBean.CourseCollectItemsBean item = items.get(position);
            ((CourseCollectStoreViewHolder) holder).bind(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Also switches to store rows for every holder created from now on; storeRows is never set
     * back to false.
     */
    public void setTabType(int tabType) {
        this.tabType = tabType;
        this.storeRows = true;
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    /**
     * Redraws all rows only when the mode actually changes, since store rows show or hide their
     * checkbox from it.
     */
    public void setSelectMode(boolean select) {
        if (this.selectMode != select) {
            this.selectMode = select;
            this.notifyDataSetChanged();
        }
    }

    /**
     * New rows go on top, at position 0, pushing every existing row down by one.
     */
    public void addItem(CourseCollectListBean.CourseCollectItemsBean itemsBean) {
        items.add(0, itemsBean);
        notifyItemInserted(0);
    }

    /**
     * Drops the row whose courseListKey is key, if there is one.
     */
    public void removeByKey(String key) {
        // Only the first row with a matching key is removed. TextUtils.equals treats two nulls as
        // equal, so a null key matches a row whose key is null.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).courseListKey, key)) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * A null or empty set is ignored. Otherwise the whole list is redrawn, so visible sheet rows
     * pick up their new checked icons.
     */
    public void addSelectedKeys(Set<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        selectedKeys.addAll(keys);
        notifyDataSetChanged();
        StringBuilder keysBuilder = new StringBuilder("");
        for (String key : selectedKeys) {
            keysBuilder.append(key);
            keysBuilder.append(",");
        }
        log("addAllSelectedMenuKey: mSelectedMenuKey = " + keysBuilder.toString());
    }

    /**
     * An empty key is ignored. No rows are redrawn, so a visible row shows the tick only when next
     * bound. The listener hears isAdd true with an empty name even if the key was already
     * selected.
     */
    public void addSelectedKey(String key) {
        if (TextUtils.isEmpty(key)) return;
        selectedKeys.add(key);
        StringBuilder keysBuilder = new StringBuilder("");
        for (String item : selectedKeys) {
            keysBuilder.append(item);
            keysBuilder.append(",");
        }
        log("addSelectedMenuKey: mSelectedMenuKey = " + keysBuilder.toString());
        if (listener != null) {
            listener.onSelectChanged(true, key, "");
        }
    }


    public interface OnMenuSelectListener {
        void onSelectChanged(boolean isAdd, String id, String menuName);
    }

    public void setListener(OnMenuSelectListener listener) {
        this.listener = listener;
    }


    class CourseCollectViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private CourseCollectListBean.CourseCollectItemsBean item;
        private SimpleDraweeView cover;
        private TextView title;
        private TextView count;
        private TextView privateState;
        private ImageView selectIcon;
        private int position;

        public CourseCollectViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            cover = (SimpleDraweeView) itemView.findViewById(R.id.sdv_menu_image);
            title = (TextView) itemView.findViewById(R.id.tv_course_collect_title);
            count = (TextView) itemView.findViewById(R.id.tv_course_collect_count);
            privateState = (TextView) itemView.findViewById(R.id.tv_course_private_state);
            selectIcon = (ImageView) itemView.findViewById(R.id.cb_course_select);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the key of the row's last-bound item. The icon is changed directly
                    // instead of through a rebind, and the listener receives the new state with
                    // the row's key and name.
                    if (selectedKeys.contains(item.courseListKey)) {
                        selectedKeys.remove(item.courseListKey);
                        selectIcon.setImageResource(R.drawable.item_detail_unchecked_1);
                        if (listener != null) {
                            listener.onSelectChanged(false, item.courseListKey, item.name);
                        }
                    } else {
                        selectedKeys.add(item.courseListKey);
                        selectIcon.setImageResource(R.drawable.item_detail_checked_1);
                        if (listener != null) {
                            listener.onSelectChanged(true, item.courseListKey, item.name);
                        }
                    }
                    StringBuilder keysBuilder = new StringBuilder("");
                    for (String key : selectedKeys) {
                        keysBuilder.append(key);
                        keysBuilder.append(",");
                    }
                    log("onClick: mSelectedMenuKey = " + keysBuilder.toString());
                }
            });
        }

        public void bind(CourseCollectListBean.CourseCollectItemsBean data, int position) {

            item = data;
            this.position = position;

            // Key "0" gets a fixed local resource image instead of the row's bgImg.
            if (TextUtils.equals(data.courseListKey, "0")) {
                ImageLoader.load(cover, "res:///2131231840");
            } else {
                ImageLoader.load(cover, data.bgImg);
            }

            // The count string is filled with courseCnt turned into text, for example 12 becomes
            // "12".
            count.setText(String.format(context.getResources().getString(R.string.course_collect_content_count), data.courseCnt + ""));

            title.setText(data.name);
            // A visible value of 0 shows the public label; any other value shows the private one.
            if (data.visible == 0) {
                privateState.setText("公开");
            } else {
                privateState.setText("私密");
            }

            // The check icon is recomputed from selectedKeys on every bind, because a recycled
            // holder may still show the previous row's icon.
            if (selectedKeys.contains(item.courseListKey)) {
                log("bindData: title = " + item.name + " true ");

                selectIcon.setImageResource(R.drawable.item_detail_checked_1);
            } else {
                log("bindData: title = " + item.name + " false ");
                selectIcon.setImageResource(R.drawable.item_detail_unchecked_1);
            }
        }
    }

    class CourseCollectStoreViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverImage;
        private TextView titleView, countView, storeCountView;
        private ImageView privateStateIcon;
        private CheckBox checkBox;
        private View rootView, courseRoot, divider;
        private CourseCollectListBean.CourseCollectItemsBean item;
        private int position;

        public CourseCollectStoreViewHolder(View view) {
            super(view);
            rootView = view;
            coverImage = (SimpleDraweeView) view.findViewById(R.id.course_collect_img);
            privateStateIcon = (ImageView) view.findViewById(R.id.iv_private_state_img);
            courseRoot = view.findViewById(R.id.rl_course_collect);
            titleView = (TextView) view.findViewById(R.id.tv_course_collect_title);
            countView = (TextView) view.findViewById(R.id.tv_course_collect_count);
            storeCountView = (TextView) view.findViewById(R.id.tv_course_store_count);
            checkBox = (CheckBox) view.findViewById(R.id.cb_course_select);
            divider = view.findViewById(R.id.vertical_line);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the current adapter position and the checkbox state as it is at tap
                    // time; the adapter does not toggle the box. collectListener must be set
                    // before rows are tapped.
                    collectListener.onCollectChecked(getAdapterPosition(), item.courseListKey, checkBox.isChecked());
                }
            });
        }

        public void bind(CourseCollectListBean.CourseCollectItemsBean item, int position) {
            this.position = position;
            // With a null item, only the position is stored, and the views keep whatever the
            // holder showed before.
            if (item == null) {
                return;
            }
            this.item = item;

            Uri uri ;
            // equals is called on courseListKey here, so store rows require a non-null key, unlike
            // sheet rows, which use TextUtils.equals.
            if (item.courseListKey.equals("0")) {
                // Builds a resource URI from the package name and the drawable id for the empty
                // cover.
                uri = Uri.parse("res://com.netease.vopen/" + R.drawable.store_empty);
                coverImage.setImageURI(uri);
            } else {
                coverImage.setImageURI(Uri.parse(item.bgImg));
            }

            if (item.isGood == 1) {
                privateStateIcon.setVisibility(View.VISIBLE);
            }else{
                privateStateIcon.setVisibility(View.GONE);
            }
            countView.setText(String.format(context.getResources().getString(R.string.course_collect_content_count), item.courseCnt + ""));
            titleView.setText(item.name);
            // The key "0" row hides the store count and its divider. Other rows show the store
            // count, formatted by TextUtil.formatCountAlt.
            if (item.courseListKey.equals("0")) {
                storeCountView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }else{
                divider.setVisibility(View.VISIBLE);
                storeCountView.setVisibility(View.VISIBLE);
                storeCountView.setText(String.format(context.getResources().getString(R.string.course_collect_store_person_number),TextUtil.formatCountAlt(item.storeCnt)));
            }
            if(!isSelectMode()){
                checkBox.setVisibility(View.GONE);
            }else{
                checkBox.setVisibility(View.VISIBLE);
                // The checked state is read from a static set owned by the fragment for this tab,
                // not from selectedKeys, so it must be updated there before rebinding.
                if(tabType == 0){
                    if(!item.courseListKey.equals("0")) {
                        if(CourseCollectMyCreateFragment.selectedCourseKeys.contains(item.courseListKey)) {
                            checkBox.setChecked(true);
                        }else {
                            checkBox.setChecked(false);
                        }
                    }else{
                        checkBox.setVisibility(View.GONE);
                    }
                }else{
                    if(CourseCollectMyStoreFragment.selectedCourseKeys.contains(item.courseListKey)) {
                        checkBox.setChecked(true);
                    }else {
                        checkBox.setChecked(false);
                    }
                }
            }
        }
    }

    public void setListener(OnCollectCheckedListener listener) {
        this.collectListener = listener;
    }

    public interface OnCollectCheckedListener {
        void onCollectChecked(int position, String id, boolean mChecked);
    }

    /**
     * Every log line goes under one fixed tag, whichever list the adapter serves.
     */
    private void log(String message) {
        UiLog.logInfo("CourseCollectDirDialogNew", message);
    }
}
