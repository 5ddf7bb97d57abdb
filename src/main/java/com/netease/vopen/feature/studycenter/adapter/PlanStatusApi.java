/*
 * Feeds an ExpandableListView from its own copy of a plan's directory list. Group rows show each
 * PlanDirBean's name, and child rows show each content's title and a finished label when it
 * applies. setData replaces the copy and refreshes the view. Ids are plain positions and are
 * reported as unstable.
 */
package com.netease.vopen.feature.studycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.studycenter.beans.ContentListBean;
import com.netease.vopen.feature.studycenter.beans.SCPlanDetailBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The directory of a study plan on its detail page: each group is a chapter of the plan, its
 * children the contents of that chapter; a tapped content goes to the ChildClickListener.
 */
public class PlanStatusApi extends BaseExpandableListAdapter {

    private final Context context;
    private final GalaxyBean galaxyBean;
    /**
     * Owned copy: setData clears and refills it, so later changes to the caller's list are not
     * seen.
     */
    private final List<SCPlanDetailBean.PlanDirBean> dirList = new ArrayList<>();
    private ChildClickListener childClickListener;

    public PlanStatusApi(Context context, GalaxyBean galaxyBean) {
        this.context = context;
        this.galaxyBean = galaxyBean;
    }

    public void setChildClickListener(ChildClickListener listener) {
        this.childClickListener = listener;
    }

    /**
     * A null list empties the directory.
     */
    public void setData(List<SCPlanDetailBean.PlanDirBean> list) {
        dirList.clear();
        if (list != null) {
            dirList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return dirList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ContentListBean> contents = dirList.get(groupPosition).contentList;
        // A group whose contentList is null reports no children, so no child rows are requested
        // for it.
        return contents == null ? 0 : contents.size();
    }

    @Override
    public SCPlanDetailBean.PlanDirBean getGroup(int groupPosition) {
        return dirList.get(groupPosition);
    }

    @Override
    public ContentListBean getChild(int groupPosition, int childPosition) {
        return dirList.get(groupPosition).contentList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, so child ids repeat from group to group; hasStableIds returns
        // false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered; otherwise the recycled row is
        // relabelled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sc_plan_dir_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.plan_dir_name_tv)).setText(getGroup(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sc_plan_dir_child_item, parent, false);
        }
        final ContentListBean content = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.plan_content_title_tv)).setText(content.title);
        ((TextView) convertView.findViewById(R.id.plan_content_status_tv))
                .setText(content.finishStatusShow == 1 ? context.getString(R.string.sc_plan_content_finished) : "");
        // A new listener on every bind captures this row's content, so a recycled view reports the
        // item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (childClickListener != null) {
                    childClickListener.onChildClick(content);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface ChildClickListener {
        void onChildClick(ContentListBean contentListBean);
    }
}
