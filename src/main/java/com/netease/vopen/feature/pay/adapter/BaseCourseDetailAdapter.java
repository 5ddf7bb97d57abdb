/*
 * Lays out a paid course's contents in a RecyclerView in one of two shapes. With exactly one
 * section, every entry is a top-level row; otherwise each section is a row whose holder builds its
 * entries into a collapsible child layout. Subclasses supply the entry row through
 * createChildViewHolder. In both shapes each entry is bound with the plan progress record matched
 * by entry id from the list given to setProgressList. Expansion state lives on each section object
 * and is flipped by tapping the header, and a collapsed header is highlighted when one of its
 * entries reports being current.
 */
package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.newplan.presenter.PlanProgressPresenter;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;

import java.util.List;

public abstract class BaseCourseDetailAdapter extends CourseContentBaseAdapter {

    protected Context context;
    protected CourseInfoBean courseInfo;
    protected List<SectionBean> sections;
    protected List<PlanItemProgressBean> progressList;
    /**
     * The row holders read this item listener when clicked, and audio rows also ask it for the
     * item state.
     */
    protected CourseItemListener listener;

    public BaseCourseDetailAdapter(Context context, CourseInfoBean courseInfo, List<SectionBean> sections) {
        super(context);
        this.context = context;
        this.courseInfo = courseInfo;
        this.sections = sections;
    }

    public void setProgressList(List<PlanItemProgressBean> progressList) {
        this.progressList = progressList;
    }

    /**
     * A null list also counts as multi-section. For example, sizes 0 and 2 count as multi; only
     * size 1 does not.
     */
    public boolean isMultiSection() {
        return sections == null || sections.size() != 1;
    }

    /**
     * Single-section mode counts that section's entries; otherwise the count is the number of
     * sections. With no course or no section list the list is empty.
     */
    @Override
    public int getItemCount() {
        if (courseInfo == null || sections == null) {
            return 0;
        } else if (!isMultiSection()) {
            return sections.get(0).getContentList().size();
        }
        return sections.size();
    }

    /**
     * The view type is ignored. The shape is chosen from the section count alone, so every row of
     * one adapter uses the same holder kind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (!isMultiSection()) {
            return createChildViewHolder();
        }

        // The tag lets the group holder be found from its view.
        View convertView = View.inflate(parent.getContext(), R.layout.pay_course_dtl_item_group, null);
        GroupViewHolder groupViewHolder = new GroupViewHolder(convertView);
        convertView.setTag(groupViewHolder);

        return groupViewHolder;
    }

    protected abstract ItemViewHolder createChildViewHolder();

    /**
     * Must match the choice in onCreateViewHolder. A group holder takes the section at this
     * position. An entry holder takes the entry at this position within section 0, with section
     * index 0.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupViewHolder) {
            SectionBean bean = sections.get(position);
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.bind(bean.expanded, sections.indexOf(bean), bean);
        } else if (holder instanceof ItemViewHolder) {
            SectionBean groupBean = sections.get(0);
            PayMusicInfo bean = sections.get(0).getContentList().get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // A null result from this lookup makes bindStudyText fall back to the entry's own
            // study duration.
            PlanItemProgressBean progressBean = PlanProgressPresenter.findProgress(progressList, bean.getMid());
            itemViewHolder.bind(sections, bean, 0, position, progressBean);
        }
    }

    /**
     * Without a plan record: zero study time gives empty text, and study time at, past or within
     * one second of the duration shows the played string. Any other value shows a rounded-up
     * percentage, for example 60 of 120 seconds shows 50%. With a plan record: finished shows
     * completed, zero duration shows not started, and otherwise the rate times 100 is rounded up,
     * so 0.123 shows 13%.
     */
    public void bindStudyText(TextView studyTv, PayMusicInfo bean, PlanItemProgressBean progressBean) {
        studyTv.setTextColor(context.getResources().getColor(R.color.pay_999999));
        if (progressBean == null) {
            if (bean.getStudyDuration() == 0) {
                studyTv.setText("");
            } else if (isNearlyPlayed(bean.getStudyDuration(), (int) bean.getDuration())) {
                studyTv.setText(studyTv.getContext().getString(R.string.pay_study_played));
            } else {
                int progress = (int) Math.ceil(bean.getStudyDuration() * 100 / bean.getDuration());
                studyTv.setText(studyTv.getContext().getString(R.string.pay_study_duration, progress) + "%");
            }
        } else {
            if (progressBean.getFinished() == 1) {
                studyTv.setText(R.string.new_plan_menu_completed);
            } else {
                studyTv.setTextColor(context.getResources().getColor(R.color.pay_999999));
                if (progressBean.getDuration() == 0) {
                    studyTv.setText(R.string.new_plan_menu_not_started);
                } else {
                    // 小于 1% 显示 1%
                    studyTv.setText(new StringBuffer().append("已学").append((int) Math.ceil(progressBean.getRate() * 100f)).append("%").toString());
                }
            }
        }
    }

    /**
     * Header row for one section, plus a child layout holding entry rows built by the subclass.
     * Each bind discards the child views and rebuilds them.
     */
    public class GroupViewHolder extends BaseItemViewHolder {

        public View layout;
        public ImageView arrowImg;
        public TextView sectionTv;
        public TextView titleTv;
        public LottieAnimationView liveAnim;
        public LinearLayout childLayout;
        public SectionBean sectionBean;

        public GroupViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.pay_course_dtl_group_layout);
            arrowImg = (ImageView) itemView.findViewById(R.id.pay_course_dtl_group_img);
            sectionTv = (TextView) itemView.findViewById(R.id.pay_course_dtl_group_section_tv);
            titleTv = (TextView) itemView.findViewById(R.id.pay_course_dtl_group_title_tv);
            liveAnim = (LottieAnimationView) itemView.findViewById(R.id.live_lottie);
            childLayout = (LinearLayout) itemView.findViewById(R.id.pay_course_dtl_child_layout);
            childLayout.removeAllViews();
        }

        public void bind(boolean expanded, int sectionIndex, SectionBean sectionBean) {
            if (sectionBean == null) {
                return;
            }

            this.sectionBean = sectionBean;

            // The click flips the flag on the section object itself. onBindViewHolder passes that
            // flag back in, so the state survives a rebind of this row.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sectionBean.expanded = !sectionBean.expanded;
                    updateExpanded(sectionBean.expanded);
                }
            });

            // Sections of type "10" hide the section number and show the live animation only when
            // hasOnlineLive is 1. Other sections show their 1-based number, so index 2 formats
            // pay_section with 3.
            if (TextUtils.equals(sectionBean.getType(), String.valueOf(10))) {
                sectionTv.setVisibility(View.GONE);
                if (sectionBean.hasOnlineLive == 1) {
                    liveAnim.setVisibility(View.VISIBLE);
                } else {
                    liveAnim.setVisibility(View.GONE);
                }
            } else {
                liveAnim.setVisibility(View.GONE);
                sectionTv.setVisibility(View.VISIBLE);
                sectionTv.setText(itemView.getResources().getString(R.string.pay_section, sectionIndex + 1));
            }
            titleTv.setText(sectionBean.getTitle());
            // Children are rebuilt on every bind. Each child view is tagged with its holder so
            // that updateExpanded and the audio adapter's attach hook can find it.
            childLayout.removeAllViews();
            for (int child = 0; child < sectionBean.getContentList().size(); child++) {
                ItemViewHolder childViewHolder = createChildViewHolder();
                childViewHolder.itemView.setTag(childViewHolder);
                childLayout.addView(childViewHolder.itemView);
                PayMusicInfo bean = sectionBean.getContentList().get(child);
                PlanItemProgressBean progressBean = PlanProgressPresenter.findProgress(progressList, bean.getMid());
                childViewHolder.bind(sections, bean, sectionIndex, child, progressBean);
            }

            // Runs after the children are bound, so isCurrent sees their entries.
            updateExpanded(expanded);
        }

        /**
         * The header is highlighted only when the group is collapsed and some child reports
         * isCurrent. When expanded the loop still runs but never sets the flag, so the default
         * color is restored.
         */
        public void updateExpanded(boolean expanded) {
            if (expanded) {
                arrowImg.setImageResource(R.drawable.icon_expanded);
                childLayout.setVisibility(View.VISIBLE);
            } else {
                arrowImg.setImageResource(R.drawable.icon_collapse);
                childLayout.setVisibility(View.GONE);
            }
            // 收起状态下需判断当前播放节点
            boolean checked = false;
            for (int child = 0; child < childLayout.getChildCount(); child++) {
                View childView = childLayout.getChildAt(child);
                if (childView == null || childView.getTag() == null) {
                    continue;
                }
                ItemViewHolder childHolder = (ItemViewHolder) childView.getTag();
                if (childHolder.isCurrent() && !expanded) {
                    checked = true;
                }
            }

            if (checked) {
                titleTv.setTextColor(context.getResources().getColor(R.color.pay_d5b45c));
                sectionTv.setTextColor(context.getResources().getColor(R.color.pay_d5b45c));
            } else {
                titleTv.setTextColor(context.getResources().getColor(R.color.pay_333333));
                sectionTv.setTextColor(context.getResources().getColor(R.color.pay_333333));
            }
        }
    }

    public void setListener(CourseItemListener listener) {
        this.listener = listener;
    }

    public interface CourseItemListener {
        /**
         * playSource tells the row kind: article rows pass 4, audio rows pass 2.
         */
        void onChildClick(PayMusicInfo musicInfo, int playSource);

        /**
         * A return of 1 makes audio rows hide their playing label.
         */
        int getItemState();
    }

    /**
     * Counts study time at or past the duration, or at most one second short of it, as fully
     * played. For example, 119 of 120 counts as played and 118 of 120 does not.
     */
    public static boolean isNearlyPlayed(int studyDuration, int duration) {
        if (studyDuration >= duration) {
            return true;
        } else {
            // 最后一秒算作全部播放完毕
            return Math.abs(studyDuration - duration) <= 1;
        }
    }
}
