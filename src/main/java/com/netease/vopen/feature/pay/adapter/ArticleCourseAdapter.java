/*
 * Builds list rows for an article-type paid course: the base adapter calls the
 * createChildViewHolder hook, and the holder it returns binds one content entry. Each bound row
 * sends clicks to the shared item listener with play source 4. It shows or hides the lock and
 * trial badges from the entry's preview flag and the course's access and purchase state. It also
 * pins the divider to the top or bottom of the row, depending on whether the course has one
 * section or several.
 */
package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;

import java.util.List;

public class ArticleCourseAdapter extends BaseCourseDetailAdapter {

    public ArticleCourseAdapter(Context context, CourseInfoBean courseInfo, List<SectionBean> sections) {
        super(context, courseInfo, sections);
    }

    @Override
    public ItemViewHolder createChildViewHolder() {
        // The view is inflated without a parent. The base adapter either returns this holder
        // directly as a top-level row or adds its view into a section's child layout.
        View view = inflater.inflate(R.layout.pay_course_dtl_item_article, null);
        return new ArticleViewHolder(view);
    }

    public final class ArticleViewHolder extends ItemViewHolder {

        public ImageView lockImg;
        public ImageView tryImg;
        public TextView titleTv;
        public View divider;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            lockImg = (ImageView) itemView.findViewById(R.id.pay_course_dtl_article_lock_img);
            tryImg = (ImageView) itemView.findViewById(R.id.pay_course_dtl_article_try_img);
            titleTv = (TextView) itemView.findViewById(R.id.pay_course_dtl_article_title_tv);
            divider = itemView.findViewById(R.id.pay_course_dtl_article_devider);
        }

        @Override
        public void bind(final PayMusicInfo info, PlanItemProgressBean progressBean) {
            if (info == null) {
                return;
            }

            // The listener is read when the click happens, so a listener set after binding is
            // still used. 4 is the play source that article rows report.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildClick(info, 4);
                    }
                }
            });

            // The lock is hidden when the entry allows preview (flag 1) or the course is enabled.
            // For example, preview flag 0 on a course that is not enabled shows the lock.
            if (info.getPreviewAllowed() == 1 || courseInfo.enable()) {
                lockImg.setVisibility(View.GONE);
            } else {
                lockImg.setVisibility(View.VISIBLE);
            }

            // 是否只试看状态
            if (courseInfo.getBuyOrNot() == 0 && info.getPreviewAllowed() == 1) {
                // The trial badge needs both an unbought course (buy flag 0) and a previewable
                // entry. INVISIBLE rather than GONE keeps the badge's space in the layout.
                tryImg.setVisibility(View.VISIBLE);
            } else {
                tryImg.setVisibility(View.INVISIBLE);
            }

            StringBuffer buffer = new StringBuffer();
            // The title gets a middle-dot prefix, so a title "Intro" is shown as "· Intro".
            titleTv.setText(buffer.append("\u00b7 ").append(info.getTitle()).toString());

            // With several sections these rows sit inside a group's child layout and the divider
            // goes to the top. With a single section they are top-level rows and it goes to the
            // bottom.
            if (isMultiSection()) {
                // 调整下hr的位置
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                divider.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                divider.setLayoutParams(params);
            }
        }

        @Override
        public boolean isCurrent() {
            // Article rows never count as current, so a collapsed group of articles never
            // highlights its header.
            return false;
        }
    }
}
