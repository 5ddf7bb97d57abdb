package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;

import java.util.List;

/**
 * Base of the course content lists: keeps the context and one inflater for the item views, and the
 * row holders that know their section and place in it.
 */
public abstract class CourseContentBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater inflater;
    protected Context context;

    public CourseContentBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public static class BaseItemViewHolder extends RecyclerView.ViewHolder {

        public BaseItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One content row. bind(sections, ...) records the section list, the section index
     * (groupPosition) and the place in that section (childPosition) before the row binds its item.
     */
    public abstract static class ItemViewHolder extends BaseItemViewHolder {

        protected List<SectionBean> sectionList;
        protected int groupPosition;
        protected int childPosition;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(List<SectionBean> sections, PayMusicInfo bean, int sectionIndex, int position, PlanItemProgressBean progressBean) {
            this.sectionList = sections;
            this.groupPosition = sectionIndex;
            this.childPosition = position;
            bind(bean, progressBean);
        }

        public abstract void bind(PayMusicInfo bean, PlanItemProgressBean progressBean);

        /**
         * True when this row's item is the one playing now.
         */
        public abstract boolean isCurrent();
    }

    public static class SectionBean extends PayCourseBean.ChapterBean {

        public boolean expanded;

        /**
         * Copies id, title, type, live flag and content list from the chapter. expanded starts false.
         */
        public static SectionBean fromChapter(PayCourseBean.ChapterBean chapter) {
            SectionBean sectionBean = new SectionBean();

            sectionBean.setId(chapter.getId());
            sectionBean.setTitle(chapter.getTitle());
            sectionBean.setType(chapter.getType());
            sectionBean.setContentList(chapter.getContentList());
            sectionBean.hasOnlineLive = chapter.hasOnlineLive;

            return sectionBean;
        }
    }
}
