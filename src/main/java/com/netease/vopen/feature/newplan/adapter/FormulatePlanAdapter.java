/*
 * Drives a plan-selection list in which each row is a course, course menu, purchased course or
 * divider, chosen from the bean's plan type through getItemViewType, getItemLayoutId and
 * createViewHolder. The adapter holds the shared selection state: a set of JoinPlanBean keys, the
 * summed duration of the selected items and a count of selected training-camp items. The holders'
 * checkbox listeners read and write that state directly, and they report every change through
 * PlanSelectListener. Top-level rows that have sub-plans can expand or collapse. expandItem and
 * collapseItem edit dataList in place, and the holder that was clicked then calls
 * notifyDataSetChanged.
 */
package com.netease.vopen.feature.newplan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter.BaseViewHolder;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.newplan.beans.IFormulatePlanBean;
import com.netease.vopen.feature.newplan.beans.JoinPlanBean;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Description: 新建计划适配器 (可展开收起)
 */

public class FormulatePlanAdapter extends BaseRecyclerAdapter<IFormulatePlanBean> {
    /**
     * Log tag used by the holders when they record additions to and removals from the selection.
     */
    public final static String TAG = FormulatePlanAdapter.class.getSimpleName();
    /**
     * Selection keys built by toJoinPlanBean. Because a fresh key is created for every lookup,
     * contains and remove depend on JoinPlanBean's own equality and not on object identity.
     */
    private Set<JoinPlanBean> selectedPlans = new HashSet<>();
    /**
     * Running sum of getDuration over the selected items. Additions raise it, removals lower it
     * but never below 0, and clearSelection sets it back to 0.
     */
    private long totalDuration = 0L;
    /**
     * Number of selected items whose isTrainCamp is true. hasTrainCamp reads it, addPlan and the
     * checkbox listeners of CourseHolder and CourseMenuHolder update it, and clearSelection resets
     * it.
     */
    private int trainCampCount = 0;
    private boolean isEnabled = false;
    /**
     * Receives row clicks and every selection change. When it is null, the holders skip their
     * callbacks.
     */
    public PlanSelectListener listener;

    /**
     * Delegates to the two-argument constructor with a null item list.
     */
    public FormulatePlanAdapter(Context context) {
        this(context, null);
    }

    public FormulatePlanAdapter(Context context, List<IFormulatePlanBean> items) {
        super(context, items);
    }

    /**
     * Maps a view type to a layout. Types 0 and 3, and any other value that is not 1, 2 or 100,
     * use the menu item layout; for example, plan type 2 gives view type 3, which gets the menu
     * layout.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        switch (viewType) {
            case 1:
                // 购买内容
                return R.layout.plan_formulate_plan_bought_item;
            case 2:
                // 课单推荐分割线
                return R.layout.plan_formulate_plan_text_item;
            case 100:
                return R.layout.plan_formulate_plan_reccourse_item;
            default:
                return R.layout.plan_formulate_plan_menu_item;
        }
    }

    /**
     * Maps a view type to a holder. Types 0 and 3 both produce a CourseOrderHolder, type 1 a
     * CourseHolder, type 2 a TextTagHolder and type 100 a CourseMenuHolder.
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View itemView) {
        switch (viewType) {
            case 1:
                return new CourseHolder(itemView);
            case 2:
                return new TextTagHolder(itemView);
            case 3:
                return new CourseOrderHolder(itemView);
            case 100:
                return new CourseMenuHolder(itemView);
            default:
                return new CourseOrderHolder(itemView);
        }
    }

    /**
     * Turns the bean's plan type into a view type. For example, plan type 4 gives 1, which means a
     * CourseHolder with the bought layout, and an unlisted plan type such as 7 gives 0, which
     * means a CourseOrderHolder with the menu layout.
     */
    @Override
    public int getItemViewType(int position) {
        IFormulatePlanBean bean = getItem(position);
        int planType = bean.getPlanType();
        switch (planType) {
            case 0: // 课单推荐
                return 100;//返回相同则为同一布局
            case 1: // 创建
            case 2: // 收藏
            case 3: // 精选
                return 3;
            case 4: // 购买
                return 1;
            case -2: // 分割线
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Returns the adapter's own set, so a caller that changes it also changes the selection that
     * the checkboxes read when they bind.
     */
    public Set<JoinPlanBean> getSelectedPlans() {
        return selectedPlans;
    }

    /**
     * Summed duration of the current selection, in whatever unit getDuration uses.
     */
    public long getTotalDuration() {
        return totalDuration;
    }

    /**
     * True while at least one selected item is a training camp, that is, while trainCampCount is
     * above 0.
     */
    public boolean hasTrainCamp() {
        return trainCampCount > 0;
    }

    /**
     * Marks an item as selected without going through a checkbox. It updates the set, the duration
     * and the training-camp count, but it does not check the 10-item limit and does not call the
     * listener. A null bean is ignored.
     */
    public void addPlan(IFormulatePlanBean iFormulatePlanBean) {
        if (iFormulatePlanBean == null) {
            return;
        }
        // An exception thrown inside this block is printed and not rethrown, so any field already
        // updated keeps its new value.
        try {
            selectedPlans.add(toJoinPlanBean(iFormulatePlanBean));
            totalDuration += iFormulatePlanBean.getDuration();
            if (iFormulatePlanBean.isTrainCamp()) {
                trainCampCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the callback that all holders share; the holders read the field when an event
     * fires, not when they are created.
     */
    public void setListener(PlanSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the selection key from refId and planType. Every membership test in the adapter goes
     * through this method.
     */
    public JoinPlanBean toJoinPlanBean(IFormulatePlanBean data) {
        JoinPlanBean joinPlanBean = new JoinPlanBean(data.getRefId(), data.getPlanType());
        return joinPlanBean;
    }

    /**
     * Empties the selection and resets both counters. No rows are refreshed here, so rows that are
     * already bound keep their checkbox state until they are bound again.
     */
    public void clearSelection() {
        this.selectedPlans.clear();
        this.totalDuration = 0;
        this.trainCampCount = 0;
    }

    // IFormulatePlanBean 为展开项
    public void expandItem(IFormulatePlanBean bean, int position, ExpandListener listener) {
        // Removes any rows already parented to this bean, which prevents duplicates when it is
        // expanded again, and then inserts its sub-plans directly after position. The adapter is
        // not notified here; the caller does that. For this to work, position must be the bean's
        // current index in dataList.
        for (Iterator<IFormulatePlanBean> iterator = dataList.iterator(); iterator.hasNext(); ) {
            IFormulatePlanBean data = iterator.next();
            if (TextUtils.equals(data.mParentUniqueId, bean.mUniqueId)) {
                iterator.remove();
            }
        }
        // With no sub-plans, nothing is inserted, but the bean is still marked as expanded.
        if (bean.getSubPlanBeans().size() > 0) {
            dataList.addAll(position + 1, bean.getSubPlanBeans());
        }

        // Set after the list edit, so a listener sees the final expanded state.
        bean.mIsExpand = true;

        // Called after dataList has changed but before any notify call, so the listener can update
        // views that are still bound.
        if (listener != null) {
            listener.onExpanded(bean);
        }

    }

    /**
     * Removes every row whose mParentUniqueId equals this bean's mUniqueId. Sub-plan beans must
     * carry their parent's unique id for collapsing to remove them.
     */
    public void collapseItem(IFormulatePlanBean bean, ExpandListener listener) {
        for (Iterator<IFormulatePlanBean> iterator = dataList.iterator(); iterator.hasNext(); ) {
            IFormulatePlanBean data = iterator.next();
            if (TextUtils.equals(data.mParentUniqueId, bean.mUniqueId)) {
                iterator.remove();
            }
        }
        // Cleared before the callback, so onCollapsed sees the collapsed state.
        bean.mIsExpand = false;

        if (listener != null) {
            listener.onCollapsed(bean);
        }
    }

    /**
     * Flips mIsExpand first and branches on the new value. For example, false becomes true, which
     * leads to expandItem, which sets true again. Neither branch notifies the adapter.
     */
    public void toggleExpand(IFormulatePlanBean bean, int position, ExpandListener listener) {
        bean.mIsExpand = !bean.mIsExpand;
        if (bean.mIsExpand) {
            expandItem(bean, position, listener);
        } else {
            collapseItem(bean, listener);
        }
    }

    /**
     * Binds creation, favourite and featured plan rows (plan types 1 to 3) and rows of unlisted
     * plan types. It has no expand header, and a tag icon shows which kind of plan the row is.
     */
    public class CourseOrderHolder extends BaseViewHolder<IFormulatePlanBean> {
        private View itemView;
        private IFormulatePlanBean bean;
        private SimpleDraweeView coverView;
        private TextView titleView;
        private TextView studyCountView;
        private ImageView tagView;
        private CheckBox checkBox;
        private int position;

        public CourseOrderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverView = (SimpleDraweeView) findView(R.id.add_plan_course_order_sdv);
            titleView = (TextView) findView(R.id.add_plan_course_order_title);
            studyCountView = (TextView) findView(R.id.add_plan_course_order_study_count);
            tagView = (ImageView) findView(R.id.add_plan_course_order_tag);
            checkBox = (CheckBox) findView(R.id.add_plan_item_check);

            // Set once per holder and reads the current bean field, so bind must assign bean
            // before it sets the checkbox. Otherwise the callback would act on the previously
            // bound item.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The contains guard turns repeated checks into no-ops. This matters
                        // because bind calls setChecked(true) on items that are already selected.
                        if (!selectedPlans.contains(toJoinPlanBean(bean))) {
                            // The selection is capped at 10 items. Checking an 11th shows a toast
                            // and unchecks the box, and that re-enters this listener with false;
                            // since the item is not in the set, the nested call only reports the
                            // unchanged count of 10.
                            if (selectedPlans.size() >= 10) {
                                ToastUtil.showShortToast(R.string.new_plan_selected_plan_limit);
                                // The early return stops the outer call from adding the item or
                                // calling the listener a second time.
                                checkBox.setChecked(false);
                                return;
                            }
                            selectedPlans.add(toJoinPlanBean(bean));
                            totalDuration += bean.getDuration();
                            UiLog.logInfo(TAG, " add title = " + bean.getTitle() + " refId = " + bean.getRefId() +
                                    " planType = " + bean.getPlanType() +
                                    " duration = " + bean.getDuration() + " totalDuration = " + totalDuration);
                        }
                    } else {
                        if (selectedPlans.contains(toJoinPlanBean(bean))) {
                            selectedPlans.remove(toJoinPlanBean(bean));
                            totalDuration -= bean.getDuration();
                            // Clamps the sum so removals can never drive it below 0; for example,
                            // 30 minus 45 is stored as 0.
                            if (totalDuration < 0) {
                                totalDuration = 0;
                            }
                            UiLog.logInfo(TAG, " remove title = " + bean.getTitle() + " refId = " + bean.getRefId() +
                                    " planType = " + bean.getPlanType() +
                                    " duration = " + bean.getDuration() + " totalDuration = " + totalDuration);
                        }
                    }
                    // Fires after every check or uncheck, including no-op ones caused by bind, so
                    // the count and duration it reports are always the current totals.
                    if (listener != null) {
                        listener.onSelectionChanged(selectedPlans.size(), totalDuration);
                    }
                }
            });

            // A tap anywhere on the row opens the plan, but only after bind has set a bean.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null && listener != null) {
                        listener.onPlanClick(bean.getRefId(), bean.getPlanType());
                    }
                }
            });
        }

        /**
         * Stores the data and position first, then fills the views, and sets the checkbox last so
         * that its listener sees the new bean.
         */
        @Override
        public void bind(int position, IFormulatePlanBean data) {
            if (data == null) {
                return;
            }
            this.bean = data;
            this.position = position;

            // 封面
            if (data.getPlanType() == 0) {
                // Plan type 0 loads a fixed bundled resource URI instead of the bean's cover
                // image.
                ImageLoader.loadImage(coverView, "res:///2131232579");
            } else {
                ImageLoader.loadImage(coverView, data.getCoverImg());
            }

            // 标题
            titleView.setText(data.getTitle());
            int episodeCount = data.getContentCount();
            int studyCount = data.getStudyCount();
            // Picks one of three formats. With both counts nonzero the text combines them; for
            // example, 12 episodes and 0 learners gives only the episode text, and 0 for both
            // hides the view.
            if (episodeCount != 0 && studyCount != 0) {
                // 课程数和学习人数
                studyCountView.setVisibility(View.VISIBLE);
                studyCountView.setText(String.format(context.getResources().getString(R.string.new_plan_study_count_2_en), StringUtils.formatCount(episodeCount), StringUtils.formatCount(studyCount)));
            } else {
                if (episodeCount != 0) {
                    // 课程数
                    studyCountView.setVisibility(View.VISIBLE);
                    studyCountView.setText(String.format(context.getResources().getString(R.string.new_plan_study_count_1_en), StringUtils.formatCount(episodeCount)));
                } else if (studyCount != 0) {
                    // 学习人数
                    studyCountView.setVisibility(View.VISIBLE);
                    studyCountView.setText(String.format(context.getResources().getString(R.string.new_plan_study_count_en), StringUtils.formatCount(studyCount)));
                } else {
                    studyCountView.setVisibility(View.GONE);
                }
            }

            // Plan type 0 has no tag. Types 1 to 3 each get their own icon, and other types make
            // the tag visible without setting a new image.
            if (data.getPlanType() == 0) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                // 标签
                switch (data.getPlanType()) {
                    case 1:
                        tagView.setImageResource(R.drawable.ic_menu_created);
                        break;
                    case 2:
                        tagView.setImageResource(R.drawable.ic_menu_store);
                        break;
                    case 3:
                        tagView.setImageResource(R.drawable.ic_menu_jingxuan);
                        break;
                }
            }

            // Restores the checkbox state from the shared set. Because of the contains guards in
            // the listener, this only triggers a selection-changed callback and leaves the totals
            // unchanged.
            if (selectedPlans.contains(toJoinPlanBean(bean))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * Binds purchased-course rows (plan type 4). Top-level rows show a header with the number of
     * courses that can expand their sub-plans, and checking a row also updates the training-camp
     * count.
     */
    public class CourseHolder extends BaseViewHolder<IFormulatePlanBean> {
        private int position;
        private IFormulatePlanBean bean;
        private RelativeLayout container;
        private TextView totalCourseView;
        private SimpleDraweeView coverView;
        private ImageView iconView;
        private TextView episodesView;
        private TextView titleView;
        private TextView countView;
        private CheckBox checkBox;

        public CourseHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.add_plan_text);
            totalCourseView = itemView.findViewById(R.id.add_plan_total_course);
            coverView = itemView.findViewById(R.id.add_plan_item_detail_cover);
            iconView = itemView.findViewById(R.id.add_plan_item_detail_icon);
            episodesView = itemView.findViewById(R.id.add_plan_item_detail_episodes);
            titleView = itemView.findViewById(R.id.add_plan_item_title);
            countView = itemView.findViewById(R.id.add_plan_item_count);
            checkBox = itemView.findViewById(R.id.add_plan_item_check);

            // Same selection rules as CourseOrderHolder: a 10-item cap, duplicate-safe adds and
            // removes, and a duration floored at 0. In addition, this listener tracks training
            // camps.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!selectedPlans.contains(toJoinPlanBean(bean))) {
                            if (selectedPlans.size() >= 10) {
                                ToastUtil.showShortToast(R.string.new_plan_selected_plan_limit);
                                checkBox.setChecked(false);
                                return;
                            }
                            selectedPlans.add(toJoinPlanBean(bean));
                            totalDuration += bean.getDuration();
                            // Incremented only on a real addition, so rebinding an item that is
                            // already selected does not count it twice.
                            if (bean.isTrainCamp()) {
                                trainCampCount++;
                            }
                            UiLog.logInfo(TAG, " add title = " + bean.getTitle() + " refId = " + bean.getRefId() +
                                    " planType = " + bean.getPlanType() +
                                    " duration = " + bean.getDuration() + " totalDuration = " + totalDuration);
                        }
                    } else {
                        if (selectedPlans.contains(toJoinPlanBean(bean))) {
                            selectedPlans.remove(toJoinPlanBean(bean));
                            totalDuration -= bean.getDuration();
                            if (totalDuration < 0) {
                                totalDuration = 0;
                            }
                            // Decremented only when the item was actually in the set, which keeps
                            // it equal to the number of selected training camps.
                            if (bean.isTrainCamp()) {
                                trainCampCount--;
                            }
                            UiLog.logInfo(TAG, " remove title = " + bean.getTitle() + " refId = " + bean.getRefId() +
                                    " planType = " + bean.getPlanType() +
                                    " duration = " + bean.getDuration() + " totalDuration = " + totalDuration);
                        }
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(selectedPlans.size(), totalDuration);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null && listener != null) {
                        listener.onPlanClick(bean.getRefId(), bean.getPlanType());
                    }
                }
            });
        }

        /**
         * Position and data are captured by the header click listener created below, so sub-plans
         * are inserted after the position this row had when it was bound.
         */
        @Override
        public void bind(final int position, final IFormulatePlanBean data) {
            if (data == null) {
                return;
            }
            this.position = position;
            this.bean = data;
            // Only rows without a parent id show the header; sub-plan rows hide it.
            if (TextUtils.isEmpty(data.mParentUniqueId)) {
                container.setVisibility(View.VISIBLE);
                // 总数
                int total = data.getSubPlanBeans().size() + 1;
                // The header counts the row itself plus its sub-plans; for example, 2 sub-plans
                // give a total of 3.
                totalCourseView.setText(String.format(context.getResources().getString(R.string.new_plan_total_course), total + ""));

                // An arrow and a toggle are added only when sub-plans exist. The arrow is chosen
                // from mIsExpand each time the row binds, so recycled views show the correct
                // state.
                if (total != 1) {
                    Drawable arrow = context.getResources().getDrawable(data.mIsExpand ? R.drawable.icon_up_arrow : R.drawable.icon_down_arrow);
                    totalCourseView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
                    container.setClickable(true);
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The callbacks swap the arrow at once, and notifyDataSetChanged then
                            // rebinds every row against the edited dataList.
                            toggleExpand(bean, position, new ExpandListener() {
                                @Override
                                public void onExpanded(IFormulatePlanBean item) {
                                    if (totalCourseView != null) {
                                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_up_arrow);
                                        totalCourseView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                    }
                                }

                                @Override
                                public void onCollapsed(IFormulatePlanBean item) {
                                    if (totalCourseView != null) {
                                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_down_arrow);
                                        totalCourseView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                    }
                                }
                            });
                            // Needed because expandItem and collapseItem change dataList without
                            // notifying the adapter.
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // 处理单个课程 不需要可展开按钮
                    container.setClickable(true);
                    // A clickable header with a click handler that does nothing takes in taps on
                    // the header, so they do not reach the row's click listener that opens the
                    // plan.
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // do nothing
                        }
                    });
                    totalCourseView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    totalCourseView.setCompoundDrawablePadding(0);
                }

            } else {
                container.setVisibility(View.GONE);
            }

            // Reads from bean, which was just set to data, so both refer to the same item.
            ImageLoader.loadImage(coverView, bean.getCoverImg());
            int courseType = bean.getCourseType();
            // Course type 1 shows the video icon and 2 the audio icon; any other type, 4 included,
            // hides the icon.
            if (courseType == 1) {
                // 视频
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_plan_video);
            } else if (courseType == 2) {
                // 音频
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_plan_audio);
            } else {
                if (courseType == 4) {
                    iconView.setVisibility(View.GONE);
                }
                iconView.setVisibility(View.GONE);
            }

            // The episode and learner counts are always shown here, even when they are 0, unlike
            // the text in CourseOrderHolder.
            episodesView.setText(String.format(context.getResources().getString(R.string.label_course_menu_item_episodes), StringUtils.formatCount(bean.getContentCount())));
            titleView.setText(bean.getTitle());
            countView.setText(String.format(context.getResources().getString(R.string.new_plan_study_count), StringUtils.formatCount(bean.getStudyCount())));

            // Set last, so the checkbox listener runs against the bean that was just bound.
            if (selectedPlans.contains(toJoinPlanBean(bean))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * Binds course-menu recommendation rows (plan type 0, view type 100). The header expands and
     * the selection works as in CourseHolder, but the course-type icon is never shown.
     */
    public class CourseMenuHolder extends BaseViewHolder<IFormulatePlanBean> {
        private View itemView;
        private int position;
        private IFormulatePlanBean bean;
        private RelativeLayout container;
        private TextView totalCourseView;
        private SimpleDraweeView coverView;
        private ImageView iconView;
        private TextView episodesView;
        private TextView titleView;
        private TextView countView;
        private CheckBox checkBox;

        public CourseMenuHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            container = itemView.findViewById(R.id.add_plan_text);
            totalCourseView = this.itemView.findViewById(R.id.add_plan_total_course);
            coverView = this.itemView.findViewById(R.id.add_plan_item_detail_cover);
            iconView = this.itemView.findViewById(R.id.add_plan_item_detail_icon);
            // Hidden once when the holder is created, since bind never changes the icon.
            iconView.setVisibility(View.GONE);
            episodesView = this.itemView.findViewById(R.id.add_plan_item_detail_episodes);
            titleView = this.itemView.findViewById(R.id.add_plan_item_title);
            countView = this.itemView.findViewById(R.id.add_plan_item_count);
            checkBox = this.itemView.findViewById(R.id.add_plan_item_check);

            // Same selection rules as CourseHolder: a 10-item cap, duplicate-safe adds and
            // removes, a duration floored at 0 and training-camp tracking.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!selectedPlans.contains(toJoinPlanBean(bean))) {
                            if (selectedPlans.size() >= 10) {
                                ToastUtil.showShortToast(R.string.new_plan_selected_plan_limit);
                                checkBox.setChecked(false);
                                return;
                            }
                            selectedPlans.add(toJoinPlanBean(bean));
                            totalDuration += bean.getDuration();
                            if (bean.isTrainCamp()) {
                                trainCampCount++;
                            }
                            UiLog.logInfo(TAG, " add title = " + bean.getTitle() + " refId = " + bean.getRefId() +
                                    " planType = " + bean.getPlanType() +
                                    " duration = " + bean.getDuration() + " totalDuration = " + totalDuration);
                        }
                    } else {
                        if (selectedPlans.contains(toJoinPlanBean(bean))) {
                            selectedPlans.remove(toJoinPlanBean(bean));
                            totalDuration -= bean.getDuration();
                            if (totalDuration < 0) {
                                totalDuration = 0;
                            }
                            if (bean.isTrainCamp()) {
                                trainCampCount--;
                            }

                            UiLog.logInfo(TAG, " remove title = " + bean.getTitle() + " refId = " + bean.getRefId() +
                                    " planType = " + bean.getPlanType() +
                                    " duration = " + bean.getDuration() + " totalDuration = " + totalDuration);
                        }
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(selectedPlans.size(), totalDuration);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null && listener != null) {
                        listener.onPlanClick(bean.getRefId(), bean.getPlanType());
                    }
                }
            });
        }

        /**
         * Fills the views in the same order as CourseHolder.bind, with the bean stored before the
         * checkbox is touched.
         */
        @Override
        public void bind(final int position, final IFormulatePlanBean data) {
            if (data == null) {
                return;
            }
            this.position = position;
            this.bean = data;
            // Header shown only for top-level rows; its total counts the row plus its sub-plans,
            // for example 4 when there are 3 sub-plans.
            if (TextUtils.isEmpty(data.mParentUniqueId)) {
                container.setVisibility(View.VISIBLE);
                // 总数
                int total = data.getSubPlanBeans().size() + 1;
                totalCourseView.setText(String.format(context.getResources().getString(R.string.new_plan_total_course), total + ""));

                if (total != 1) {
                    Drawable arrow = context.getResources().getDrawable(data.mIsExpand ? R.drawable.icon_up_arrow : R.drawable.icon_down_arrow);
                    totalCourseView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
                    container.setClickable(true);
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles this row's sub-plans using the position captured when the
                            // row was bound, and updates the arrow through the callbacks.
                            toggleExpand(bean, position, new ExpandListener() {
                                @Override
                                public void onExpanded(IFormulatePlanBean item) {
                                    if (totalCourseView != null) {
                                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_up_arrow);
                                        totalCourseView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                    }
                                }

                                @Override
                                public void onCollapsed(IFormulatePlanBean item) {
                                    if (totalCourseView != null) {
                                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_down_arrow);
                                        totalCourseView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                    }
                                }
                            });
                            // Rebinds every row after the list edit, because toggleExpand itself
                            // does not notify.
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // 处理单个课程 不需要可展开按钮
                    container.setClickable(true);
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // do nothing
                        }
                    });
                    totalCourseView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    totalCourseView.setCompoundDrawablePadding(0);
                }

            } else {
                container.setVisibility(View.GONE);
            }

            ImageLoader.loadImage(coverView, bean.getCoverImg());
            episodesView.setText(String.format(context.getResources().getString(R.string.label_course_menu_item_episodes), StringUtils.formatCount(bean.getContentCount())));
            titleView.setText(bean.getTitle());
            countView.setText(String.format(context.getResources().getString(R.string.new_plan_study_count), StringUtils.formatCount(bean.getStudyCount())));

            // Restores the checkbox from the shared set as the last step of binding.
            if (selectedPlans.contains(toJoinPlanBean(bean))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }


    /**
     * Implemented by the host to open a plan and to receive the selection count and total duration
     * after every checkbox change.
     */
    public interface PlanSelectListener {
        // 点击计划
        void onPlanClick(String refId, int planType);

        // 计划选择更改
        void onSelectionChanged(int count, long duration);
    }

    /**
     * Called by expandItem or collapseItem after dataList has been edited and before any notify
     * call.
     */
    public interface ExpandListener {
        void onExpanded(IFormulatePlanBean item);

        void onCollapsed(IFormulatePlanBean item);
    }


    /**
     * 分组
     */
    public class TextTagHolder extends BaseViewHolder<IFormulatePlanBean> {

        private TextView tagView;

        /**
         * Binds the divider row (plan type -2, view type 2).
         */
        public TextTagHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.plan_text_tag);
        }

        @Override
        public void bind(int position, IFormulatePlanBean data) {
            // Shows a fixed label and ignores the bean.
            tagView.setText("课单推荐");
        }
    }

}
