/*
 * Provides shared pieces for course-content RecyclerView adapters: a cached inflater, holder base
 * classes, and a section type built from chapter data. CourseContentHolder stores the section
 * list, the music item and the index and offset through bindSections, then passes the music item
 * to the subclass's bindMusic. Its statistics getters read that stored state, so the id, type and
 * position come back as empty strings until a bind has supplied a music item and a long enough
 * section list.
 */
package com.netease.vopen.pay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayMusicInfo;
import com.netease.vopen.util.galaxy.holder.GalaxyItemHolder;

import java.util.List;

abstract public class CourseContentBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater inflater;
    protected Context       context;

    /**
     * The inflater is built once from the given context, so subclasses can reuse it to create item
     * views.
     */
    public CourseContentBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Non-static, so each instance needs an enclosing adapter; unlike CourseContentHolder it
     * reports no statistics.
     */
    public abstract class BaseContentHolder extends RecyclerView.ViewHolder{

        protected View rootView;

        public BaseContentHolder(View itemView) {
            super(itemView);

            rootView = itemView;
        }
    }

    public static abstract class CourseContentHolder extends GalaxyItemHolder {

        protected PayMusicInfo musicInfo;
        protected List<SectionBean> sections;
        protected int sectionIndex;
        protected int startOffset;
        protected View rootView;

        public CourseContentHolder(View itemView) {
            super(itemView);

            rootView = itemView;
        }

        /**
         * State is stored before bindMusic runs, so a subclass can read the sections and indexes
         * inside bindMusic.
         */
        public void bindSections(List<SectionBean> sectionList, PayMusicInfo music, int curSectionIndex, int curStartOffset) {

            this.sections = sectionList;
            this.musicInfo = music;
            this.sectionIndex = curSectionIndex;
            this.startOffset = curStartOffset;

            bindMusic(music);
        }

        @Override
        public String getStatId() {
            return musicInfo != null ? String.valueOf(musicInfo.getId()) : "";
        }

        @Override
        public String getStatPosition() {
            String postionStr = "";

            // position = start offset plus the contents of all preceding sections
            if (sections != null && sections.size() > sectionIndex) {
                int contentCount = 0;
                // Example: startOffset 1, section content sizes 3, 2 and 4, and sectionIndex 2
                // give 1 + 3 + 2 = 6. Null sections or null content lists count as zero, and an
                // index at or past the list size yields an empty string.
                for (int i = 0; i < sectionIndex; i++) {
                    SectionBean section = sections.get(i);
                    if (section != null && section.getContentList() != null) {
                        contentCount += section.getContentList().size();
                    }
                }
                postionStr = String.valueOf(startOffset + contentCount);
            }

            return postionStr;
        }

        @Override
        public String getStatType() {
            return musicInfo != null ? String.valueOf(musicInfo.getContentType()) : "";
        }

        @Override
        public String getStatColumn() {
            return GalaxyItemHolder.STAT_COLUMN;
        }

        @Override
        public String getStatPageType() {
            return GalaxyItemHolder.STAT_PAGE_TYPE;
        }

        @Override
        public String getStatPageName() {
            return "CourseDtlListFragment";
        }

        public abstract void bindMusic(PayMusicInfo music);
    }

    public static class SectionBean extends PayCourseBean.ChapterBean {

        public boolean selected;

        /**
         * Copies the id, title, type and content list from the chapter, and selected stays false;
         * a null chapter throws.
         */
        public static SectionBean fromChapter(PayCourseBean.ChapterBean chapter) {
            SectionBean sectionBean = new SectionBean();

            sectionBean.setId(chapter.getId());
            sectionBean.setTitle(chapter.getTitle());
            sectionBean.setType(chapter.getType());
            sectionBean.setContentList(chapter.getContentList());

            return sectionBean;
        }
    }
}
