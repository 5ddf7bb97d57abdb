/*
 * Feeds an expandable list with plan contents grouped by directory. addContents splits each page
 * of contents into runs that share a directory id. It keeps two parallel lists: directories holds
 * one header per run, and groupedContents holds that run's children at the same index, so both
 * lists must grow and clear together. Group and child rows are rebuilt from these lists through
 * tagged view holders that show lock, expand and progress state. unlockDirectory clears the lock
 * on a directory and on its contents, then redraws.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.PlanDirBean;
import com.netease.vopen.view.HoloCircularProgressBar;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContent;

import java.util.ArrayList;
import java.util.List;

public class PlanCatalogAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Every content added so far, in arrival order; only isEmpty reads it.
     */
    private List<PlanContent.ContentListBean> contents;
    private List<List<PlanContent.ContentListBean>> groupedContents;
    private List<PlanDirBean> directories;

    /**
     * Directory id of the last content seen, kept across addContents calls. A page that starts
     * inside the previous page's directory therefore extends that group instead of opening a new
     * one. It is -1 after clear.
     */
    private long lastDirectoryId = -1;
    /**
     * True while the current run is being appended to a group already stored in groupedContents,
     * so that group is not added a second time.
     */
    private boolean pendingMerge = false;
    /**
     * Number of directories before the latest non-empty addContents call, which lets a caller tell
     * which groups that call added.
     */
    private int previousDirectoryCount = 0;

    public PlanCatalogAdapter(Context context) {
        this.context = context;
        this.contents = new ArrayList<>();
        this.directories = new ArrayList<>();
        this.groupedContents = new ArrayList<>();
    }

    /**
     * Worked example: a first page with directories A, A, B yields directories [A, B] and groups
     * [[a1, a2], [b1]]. A second page B, C finds b2 matching lastDirectoryId with no local group
     * yet, so it reopens the stored [b1] and sets pendingMerge. c1 then closes that run without
     * re-adding it and starts [c1], which is stored after the loop. Null or empty input changes
     * nothing.
     */
    public void addContents(List<PlanContent.ContentListBean> contents) {
        if (contents != null && !contents.isEmpty()) {
            if (this.directories != null) {
                previousDirectoryCount = this.directories.size();
            }
            this.contents.addAll(contents);

            List<PlanContent.ContentListBean> groupedContent = null;
            for (PlanContent.ContentListBean content : contents) {
                // A new directory id closes the current run. A fresh run is stored now; a reopened
                // run (pendingMerge) is already in groupedContents, so it is only released.
                if (content.getDirectoryId() != lastDirectoryId) {
                    // 分组不同

                    if (groupedContent != null && !pendingMerge) {
                        // 上一组需要添加
                        this.groupedContents.add(groupedContent);
                    } else if (pendingMerge) {
                        pendingMerge = false;

                    }

                    // 新的组需要添加
                    lastDirectoryId = content.getDirectoryId();
                    String directoryName = content.getDirectoryName();
                    PlanDirBean directory = new PlanDirBean();
                    directory.directoryId = lastDirectoryId;
                    directory.title = directoryName;

                    // The directory's lock state comes from the first content of its run only.
                    directory.isLocked = content.isLocked();
                    this.directories.add(directory);
                    groupedContent = new ArrayList<>();
                    groupedContent.add(content);

                } else {
                    // 分组相同
                    if (groupedContent == null) {
                        // Only the first content of a page can reach this with no local group,
                        // when it continues the previous page's last directory. The stored group
                        // is then reused by reference.
                        groupedContent = this.groupedContents.get(this.groupedContents.size() - 1);
                        pendingMerge = true;
                    }
                    groupedContent.add(content);


                }
            }

            // The last run is stored unless it is a reopened group already held in
            // groupedContents. pendingMerge is then reset so the next page starts clean.
            if (!pendingMerge) {
                this.groupedContents.add(groupedContent);
            }
            pendingMerge = false;
        }
    }

    @Override
    public int getGroupCount() {
        return directories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children come from the group at the same index as the directory header, which relies on
        // the two lists staying parallel.
        return groupedContents.get(groupPosition).size();
    }

    public PlanDirBean getDirectory(int groupPosition) {
        return directories.get(groupPosition);
    }

    public PlanContent.ContentListBean getContent(int groupPosition, int childPosition) {
        return groupedContents.get(groupPosition).get(childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getDirectory(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getContent(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the contents' own ids.
        return groupedContents.get(groupPosition).get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean isExpanded, View view, ViewGroup parent) {

        // New rows keep their views in a GroupViewHolder tag, so recycled rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.wminutes_plan_content_catalog_title_item, parent, false);
            GroupViewHolder holder = new GroupViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.wm_plan_content_catalog_title);
            holder.indicatorView = (ImageView) view.findViewById(R.id.plan_group_indicator);
            holder.unlockView = (TextView) view.findViewById(R.id.plan_dir_share_unlock);
            view.setTag(holder);
        }

        PlanDirBean directory = directories.get(i);
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        holder.titleView.setText(directory.title);

        // The unlock view gets a new listener for this row's directory on each bind. Unlocked
        // directories hide the view, so a listener left from an earlier bind cannot be clicked.
        if (directory.isLocked) {
            holder.unlockView.setVisibility(View.VISIBLE);
            holder.unlockView.setOnClickListener(new DirectoryLockClickListener(this, directory));
        } else {
            holder.unlockView.setVisibility(View.GONE);
        }

        // Expanded groups use the top-only background and the up arrow; collapsed groups use the
        // full background and the down arrow.
        if (isExpanded) {
            holder.titleView.setBackgroundResource(R.drawable.wminutes_f7f7f7_top_bg_shape);
            holder.indicatorView.setImageResource(R.drawable.cb_icon_arrow);
        } else {
            holder.titleView.setBackgroundResource(R.drawable.wminutes_f7f7f7_shape);
            holder.indicatorView.setImageResource(R.drawable.cb_icon_arrow_down);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean lastPosition, View view, ViewGroup parent) {


        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.wminutes_plan_content_catalog_item, parent, false);
            ChildViewHolder holder = new ChildViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.wm_plan_content_catalog_textview);
            holder.timeView = (TextView) view.findViewById(R.id.wm_pc_time_num_textview);
            holder.statusView = (TextView) view.findViewById(R.id.wm_plan_content_catalog_status_textview);
            holder.progressView = (HoloCircularProgressBar) view.findViewById(R.id.wm_plan_content_catalog_status_progress);
            view.setTag(holder);
        }

        ChildViewHolder holder = (ChildViewHolder) view.getTag();
        PlanContent.ContentListBean content = getContent(groupPosition, childPosition);

        // Progress of 100 or more shows the finished state: finish title colour, no ring and the
        // finished label.
        if (content.getProgress() >= 100) {
            holder.titleView.setText(content.getTitle());
            holder.titleView.setTextColor(view.getResources().getColor(R.color.plan_catalog_finish));
            holder.timeView.setText(view.getResources().getString(R.string.w_minutes_course_partners, "" + content.getParticipantCount(), "" + content.getCommentCount()));
            holder.progressView.setVisibility(View.GONE);
            holder.statusView.setText(R.string.w_minutes_plan_finished);
            holder.statusView.setTextColor(view.getResources().getColor(R.color.content_color));
        } else {
            holder.titleView.setText(content.getTitle());
            holder.titleView.setTextColor(view.getResources().getColor(R.color.text_darkgray));
            holder.timeView.setText(view.getResources().getString(R.string.w_minutes_course_partners, "" + content.getParticipantCount(), "" + content.getCommentCount()));
            // The ring is hidden first so a recycled row does not keep it; the branches below show
            // it again when needed.
            holder.progressView.setVisibility(View.GONE);


            // Locked contents show the need-finish label without a ring, whatever their progress.
            if (content.isLocked()) {
                holder.statusView.setText(R.string.w_minutes_plan_need_finish);
                holder.statusView.setTextColor(view.getResources().getColor(R.color.content_color));
            } else {

                // Positive progress shows the ring set to progress divided by 100; a progress of
                // -1 shows the ring empty.
                if (content.getProgress() > 0) {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(content.getProgress() / 100);
                } else if (content.getProgress() == -1) {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(0);
                }

                // Any nonzero progress prints its integer part in gold, with negatives printed as
                // 0: 45 shows "45" and -1 shows "0". Zero progress gets the need-finish label
                // instead.
                if (content.getProgress() != 0) {
                    int pro = (int) content.getProgress() > 0 ? (int) content.getProgress() : 0;
                    holder.statusView.setText(pro + "");
                    holder.statusView.setTextColor(view.getResources().getColor(R.color.color_gold));


                } else if (content.getProgress() == 0) {
                    holder.statusView.setText(R.string.w_minutes_plan_need_finish);
                    holder.statusView.setTextColor(view.getResources().getColor(R.color.content_color));
                }
            }
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Empties all three lists and resets lastDirectoryId, so the next page opens a new first
     * group. previousDirectoryCount keeps its last value, and no redraw is requested here.
     */
    public void clear() {
        lastDirectoryId = -1;
        this.contents.clear();
        this.directories.clear();
        this.groupedContents.clear();
    }



    public int getPreviousDirectoryCount() {
        return previousDirectoryCount;
    }

    public int getDirectoryCount() {
        return directories.size();
    }

    @Override
    public boolean isEmpty() {
        // Emptiness follows the added contents, not the directory count.
        return contents == null || contents.isEmpty();
    }

    public class GroupViewHolder {
        public TextView titleView;
        public ImageView indicatorView;
        public TextView unlockView;

    }


    public class ChildViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView statusView;
        public HoloCircularProgressBar progressView;
    }


    public interface OnDirectoryClickListener {
        void onDirectoryClick(int id, String dirName);
    }

    /**
     * Set through setOnDirectoryClickListener and read by DirectoryLockClickListener at click
     * time; may be null.
     */
    public OnDirectoryClickListener listener;

    public void setOnDirectoryClickListener(OnDirectoryClickListener listener) {
        this.listener = listener;
    }


    /**
     * Finds the first directory whose id equals the given id, unlocks it and every content in its
     * group, redraws and returns. An unknown id changes nothing and triggers no redraw.
     */
    public void unlockDirectory(int id) throws Exception {
        if (this.directories != null) {
            for (PlanDirBean dir : directories) {
                if (dir.directoryId == id) {
                    dir.isLocked = false;
                    if (this.groupedContents != null) {

                        // The directory's index in directories is also its group's index in
                        // groupedContents.
                        int idx = directories.indexOf(dir);
                        if (idx >= 0 && idx < groupedContents.size()) {
                            // 解锁所有目录内容
                            List<PlanContent.ContentListBean> group = groupedContents.get(idx);
                            if (group != null) {
                                for (PlanContent.ContentListBean content : group) {
                                    content.unLock();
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
