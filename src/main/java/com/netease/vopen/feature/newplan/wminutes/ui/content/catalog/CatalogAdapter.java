/*
 * Builds a two-level catalog for an expandable list: plan content items arrive in pages through
 * addContents and are split into consecutive runs that share a directory id, each run becoming one
 * group under a header built from its first item. The directories and groups lists are kept
 * parallel, so one index addresses both a header and its children. lastDirectoryId carries across
 * calls, so a page that begins in the previous page's directory extends that group instead of
 * opening a new one. Header rows report unlock taps to UnlockListener, unlockDirectory clears lock
 * flags and redraws, and clear resets state for a fresh load.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.content.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.PlanDirBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContent;
import com.netease.vopen.view.HoloCircularProgressBar;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CatalogAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Every item added so far, in arrival order; isEmpty reads it, while rendering goes through
     * groups.
     */
    private List<PlanContent.ContentListBean> contents;
    private List<PlanDirBean> directories;
    /**
     * Children per header; index i here belongs to the header at index i in directories.
     */
    private List<List<PlanContent.ContentListBean>> groups;
    public UnlockListener listener;

    /**
     * Directory id of the most recently added item; it starts at -1, so the first item of a fresh
     * load normally opens a new group.
     */
    private long lastDirectoryId = -1;
    /**
     * True while the current run is being appended to a group already stored in groups, so that
     * group must not be stored a second time; every non-empty addContents ends with it false.
     */
    private boolean mergeWithLast = false;
    
    /**
     * Header count as it stood just before the latest non-empty addContents call.
     */
    private int directoryCount = 0;
    
    public CatalogAdapter(Context context) {
        this.context = context;
        this.contents = new ArrayList<>();
        this.directories = new ArrayList<>();
        this.groups = new ArrayList<List<PlanContent.ContentListBean>>();
    }
    
    /**
     * Example: a first page with directory ids 5,5,7 yields groups [5,5] and [7]; a next page with
     * 7,8 appends its 7 to the stored [7] group through mergeWithLast and then adds [8]. A header
     * is added only when the id changes, which keeps directories and groups the same length. A
     * null or empty page returns before anything changes, including directoryCount.
     */
    public void addContents(List<PlanContent.ContentListBean> contents) {
        if (contents == null || contents.isEmpty()) {
            return;
        }
        // Snapshot taken before new headers are appended: with 3 headers, a page that opens 2 more
        // leaves 3 here while getDirectoryCount returns 5.
        if (directories != null) {
            directoryCount = directories.size();
        }

        this.contents.addAll(contents);
        List<PlanContent.ContentListBean> group = null;
        for (PlanContent.ContentListBean content : contents) {
            if (content.getDirectoryId() != lastDirectoryId) {
                // 恢复数据归属
                if (group == null || mergeWithLast) {
                    if (mergeWithLast) {
                        mergeWithLast = false;
                    }
                } else {
                    groups.add(group);
                }
                this.lastDirectoryId = content.getDirectoryId();

                // group creation and init
                String title = content.getDirectoryName();
                PlanDirBean group0 = new PlanDirBean();
                group0.directoryId = this.lastDirectoryId;
                group0.title = title;
                // The header's lock state is taken from the first item of the run alone.
                group0.isLocked = content.isLocked();
                this.directories.add(group0);
                group = new ArrayList<>();
                group.add(content);
            } else {
                // merge with last
                if (group == null) {
                    group = groups.get(groups.size() - 1);
                    mergeWithLast = true;
                }
                group.add(content);
            }
        }
        
        // 最后一组
        if (!mergeWithLast) {
            groups.add(group);
        }
        mergeWithLast = false;
    }
    
    @Override
    public int getGroupCount() {
        return this.directories.size();
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
        return this.groups.get(groupPosition).size();
    }
    
    @Override
    public Object getGroup(int groupPosition) {
        return getDirectory(groupPosition);
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getContent(groupPosition, childPosition);
    }
    
    public PlanDirBean getDirectory(int groupPosition) {
        return this.directories.get(groupPosition);
    }
    
    public PlanContent.ContentListBean getContent(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).get(childPosition);
    }
    
    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions and child ids are item ids; hasStableIds reports false, so
        // neither is promised to survive data changes.
        return groupPosition;
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition).getId();
    }
    
    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // Views are looked up once per newly inflated row; recycled rows reuse the holder kept in
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.wminutes_plan_content_catalog_title_item, parent, false);
            GroupViewHolder holder = new GroupViewHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.wm_plan_content_catalog_title);
            holder.indicatorView = (ImageView) convertView.findViewById(R.id.plan_group_indicator);
            holder.unlockButton = (TextView) convertView.findViewById(R.id.plan_dir_share_unlock);
            convertView.setTag(holder);
        }

        final PlanDirBean dirBean = directories.get(groupPosition);
        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        holder.titleView.setText(dirBean.title);
        if (dirBean.isLocked) {
            holder.unlockButton.setVisibility(View.VISIBLE);
            // A new listener is set on every bind so a recycled row reports the directory it
            // currently shows; the long id is narrowed to int for the callback.
            holder.unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUnlock((int) dirBean.directoryId, dirBean.title);
                    }
                }
            });
        } else {
            holder.unlockButton.setVisibility(View.GONE);
        }
        
        // Background and arrow icon follow the expansion state on every bind, because recycled
        // rows may carry the other state.
        if (isExpanded) {
            holder.titleView.setBackgroundResource(R.drawable.wminutes_f7f7f7_top_bg_shape);
            holder.indicatorView.setImageResource(R.drawable.cb_icon_arrow);
        } else {
            holder.titleView.setBackgroundResource(R.drawable.wminutes_f7f7f7_shape);
            holder.indicatorView.setImageResource(R.drawable.cb_icon_arrow_down);
        }
        return convertView;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.wminutes_plan_content_catalog_item, parent, false);
            ChildViewHolder holder = new ChildViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.wm_plan_content_catalog_textview);
            holder.timeView = (TextView) convertView.findViewById(R.id.wm_pc_time_num_textview);
            holder.statusView = (TextView) convertView.findViewById(R.id.wm_plan_content_catalog_status_textview);
            holder.progressView = (HoloCircularProgressBar) convertView.findViewById(R.id.wm_plan_content_catalog_status_progress);
            convertView.setTag(holder);
        }
        
        
        ChildViewHolder viewHolder = (ChildViewHolder) convertView.getTag();
        PlanContent.ContentListBean content = getContent(groupPosition, childPosition);
        // Progress of 100 or more marks the item finished whatever its lock state.
        if (content.getProgress() >= 100) {
            viewHolder.titleView.setText(content.getTitle());
            viewHolder.titleView.setTextColor(convertView.getResources().getColor(R.color.plan_catalog_finish));
            viewHolder.timeView.setText(convertView.getResources().getString(R.string.w_minutes_course_partners, ""+ content.getParticipantCount(), "" + content.getCommentCount()));
            viewHolder.progressView.setVisibility(View.GONE);
            viewHolder.statusView.setText(R.string.w_minutes_plan_finished);
            viewHolder.statusView.setTextColor(convertView.getResources().getColor(R.color.content_color));
        } else {
            viewHolder.titleView.setText(content.getTitle());
            viewHolder.titleView.setTextColor(convertView.getResources().getColor(R.color.text_darkgray));
            viewHolder.timeView.setText(convertView.getResources().getString(R.string.w_minutes_course_partners, "" + content.getParticipantCount(), "" + content.getCommentCount()));
            // The ring is hidden first because rows are recycled; only unlocked items with
            // positive progress or progress -1 show it again.
            viewHolder.progressView.setVisibility(View.GONE);
            if (content.isLocked()) {
                viewHolder.statusView.setText(R.string.w_minutes_plan_need_finish);
                viewHolder.statusView.setTextColor(convertView.getResources().getColor(R.color.content_color));
            } else {
                // Example: progress 40 draws the ring at 0.4, while -1 draws an empty ring.
                if (content.getProgress() > 0) {
                    viewHolder.progressView.setVisibility(View.VISIBLE);
                    viewHolder.progressView.setProgress(content.getProgress() / 100f);
                } else if (content.getProgress() == -1) {
                    viewHolder.progressView.setVisibility(View.VISIBLE);
                    viewHolder.progressView.setProgress(0);
                }
                // Any non-zero progress shows a number in gold: 40 shows "40", while -1 is clamped
                // to "0".
                if (content.getProgress() != 0) {
                    int progress = 0;
                    if (content.getProgress() > 0) {
                        progress = (int) content.getProgress();
                    }
                    viewHolder.statusView.setText(progress + ""); 
                    viewHolder.statusView.setTextColor(convertView.getResources().getColor(R.color.color_gold));
                } else if (0 == content.getProgress()) {
                    viewHolder.statusView.setText(R.string.w_minutes_plan_need_finish);
                    viewHolder.statusView.setTextColor(convertView.getResources().getColor(R.color.content_color));
                }
            }
        }
        return convertView;
    }
    
    public class GroupViewHolder {
        public TextView titleView;
        public TextView unlockButton;
        public ImageView indicatorView;
    }
    
    public class ChildViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView statusView;
        public HoloCircularProgressBar progressView;
    }
    
    /**
     * Resets the data lists and lastDirectoryId so the next addContents starts new groups;
     * directoryCount keeps its value until the next non-empty add.
     */
    public void clear() {
        this.lastDirectoryId = -1;
        this.contents.clear();
        this.directories.clear();
        this.groups.clear();
    }
    
    /**
     * Returns the snapshot taken in addContents, not the live header count.
     */
    public int getDirectoryCountCached() {
        return this.directoryCount;
    }
    
    public int getDirectoryCount() {
        return this.directories.size();
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    @Override
    public boolean isEmpty() {
        // Emptiness follows the accumulated items rather than the number of headers.
        return this.contents == null || this.contents.isEmpty();
    }
    
    public void setListener(UnlockListener listener) {
        this.listener = listener;
    }
    
    /**
     * Receives the directory id, narrowed to int, and the title when the unlock button of a locked
     * header is tapped.
     */
    public interface UnlockListener {
        public void onUnlock(int id, String title);
    }
    
    /**
     * Unlocks the first header whose id matches, then every item in the group at the same index,
     * and redraws; an id with no matching header changes nothing and skips the redraw.
     */
    public void unlockDirectory(int directoryId) throws Exception {
        if (this.directories != null) {
            for (PlanDirBean dir : this.directories) {
                if (dir.directoryId == directoryId) {
                    dir.isLocked = false;
                    if (groups != null) {
                        // Because directories and groups are parallel, the header's position is
                        // also its group index; the bounds check guards the group lookup.
                        int index = this.directories.indexOf(dir);
                        if (index >= 0 && index < groups.size()) {
                            List<PlanContent.ContentListBean> group = groups.get(index);
                            if (group != null) {
                                for (PlanContent.ContentListBean item : group) {
                                    item.unLock();
                                }
                            }
                        }
                    }
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
