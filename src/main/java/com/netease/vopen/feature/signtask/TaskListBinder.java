/*
 * Rebuilds a LinearLayout of sign-in task rows from a list of SignTaskInfo, one data-bound item
 * per task. Each row shows the icon, title, a highlighted description and a status button styled
 * by whether the task is finished. Tapping a row dispatches the task's action and reports an entry
 * event tagged with the page type.
 */
package com.netease.vopen.feature.signtask;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.netease.vopen.R;
import com.netease.vopen.databinding.SigninTaskItemBinding;
import com.netease.vopen.feature.signtask.bean.SignTaskInfo;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.ActionBeanFactory;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

public class TaskListBinder {

    private Activity activity;

    public TaskListBinder(Activity activity) {
        this.activity = activity;
    }
    
    /**
     * The list must be non-null. An empty list just clears the layout.
     */
    public void bindTaskList(LinearLayout taskLayout, List<SignTaskInfo> infos, final int pageType) {
        if (activity == null || taskLayout == null) {
            return;
        }

        // All old rows are removed first, so repeated calls replace the rows rather than appending
        // to them.
        taskLayout.removeAllViews();

        for (int i = 0; i < infos.size(); i++) {
            final SignTaskInfo task = infos.get(i);
            // attachToParent 为 true，条目直接加入 taskLayout
            SigninTaskItemBinding taskItem = DataBindingUtil.inflate(LayoutInflater.from(taskLayout.getContext()), R.layout.item_signin_task, taskLayout, true);
            ImageLoader.loadImage(taskItem.icon, task.getIcon());
            taskItem.titleText.setText(task.getTitle());
            taskItem.scoreText.setText(TextUtil.highlightKeywordsStripped(activity, task.getDescription(), activity.getResources().getColor(R.color.color_43b478)));
            taskItem.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GalaxyBean bean = GalaxyBean.obtain();
                    bean.column = "签到";
                    // Dispatches an action of type 6 built from the task, with the column set to
                    // sign-in for tracking.
                    VActionManager.dispatchAction(activity, ActionBeanFactory.create(6, task, bean));
                    // The finish state is read at click time, so the reported tag can differ from
                    // the status text set when the row was bound.
                    trackTaskEntry(task.getId(), pageType, task.isTaskFinish());
                }
            });
            if (!task.isTaskFinish()) {
                taskItem.statusText.setText("去完成");
                taskItem.statusText.setTextColor(taskLayout.getContext().getResources().getColor(R.color.white));
                taskItem.statusText.setBackgroundResource(R.drawable.bg_round_ff20d674);
            } else {
                taskItem.statusText.setText("已完成");
                taskItem.statusText.setTextColor(taskLayout.getContext().getResources().getColor(R.color.color_4d3c3c43));
                taskItem.statusText.setBackgroundResource(R.drawable.bg_sq_result_fd);
            }
            // The last row hides its divider so the list does not end with a trailing line.
            if (i == infos.size() - 1) {
                taskItem.bottomDivider.setVisibility(View.GONE);
            }
        }
    }

    private void trackTaskEntry(int id, int pageType, boolean isFinish) {
        ENTRYXBean entryBean = new ENTRYXBean();
        entryBean.column = "签到";
        entryBean._pt = "签到页";
        // Only page types 0 and 1 set the module name; any other value leaves it unset.
        if (pageType == 0) {
            entryBean._pm = "每日任务";
        } else if (pageType == 1) {
            entryBean._pm = "更多任务";
        }
        entryBean.tag = isFinish ? "已完成" : "去完成";
        entryBean.id = "" + id;
        GalaxyReporter.reportEntryx(entryBean);
    }
}
