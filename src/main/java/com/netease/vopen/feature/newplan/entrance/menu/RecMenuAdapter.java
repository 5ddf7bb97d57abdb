/*
 * Shows a mixed list in which each TopCourseListBean becomes a course card and any other object
 * becomes a "more" entry. getItemViewType classifies each item, and getItemLayoutId and
 * createViewHolder map that type to its layout and holder. Card holders bind the cover, a blurred
 * background, the title and the counts. Both holder kinds report clicks through one
 * OnMenuClickListener; the more entry passes isMore true, no bean and position -1.
 */
package com.netease.vopen.feature.newplan.entrance.menu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.newplan.beans.TopCourseListBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.blur.BlurPostprocessor;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

/**
 * 推荐学习计划列表
 */
@Deprecated
public class RecMenuAdapter extends BaseRecyclerAdapter<Object> {

    private static final int MENU_TYPE_MENU = 1;
    private static final int MENU_TYPE_MORE = 2;

    private OnMenuClickListener clickListener;

    public RecMenuAdapter(Context context, List<Object> data) {
        super(context, data);
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a TopCourseListBean, including null, is shown as a more entry.
        Object data = getItem(position);
        if (data instanceof TopCourseListBean) {
            return MENU_TYPE_MENU;
        }
        return MENU_TYPE_MORE;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
        if (viewType == MENU_TYPE_MENU) {
            return new MenuViewHolder(view);
        }
        return new MoreViewHolder(view);
    }

    public void setClickListener(OnMenuClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == MENU_TYPE_MENU) {
            return R.layout.layout_plan_status_main_menu;
        } else {
            return R.layout.layout_plan_status_main_menu_more;
        }
    }

    public class MoreViewHolder extends BaseViewHolder<Object> {

        public MoreViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The more entry carries no data, so the listener gets a null bean and
                        // position -1.
                        clickListener.onMenuClick(true, null, -1);
                    }
                }
            });
        }

        @Override
        public void bind(int position, Object o) {

        }
    }

    public class MenuViewHolder extends BaseViewHolder<Object> {

        private RelativeLayout recMenuLayout;
        private SimpleDraweeView blurImage;
        private SimpleDraweeView coverImage;
        private TextView titleView;
        private TextView countView;
        private View dotView;
        private TextView studyCountView;

        private View itemView;
        private TopCourseListBean bean;
        private int position;

        public MenuViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            recMenuLayout = (RelativeLayout) itemView.findViewById(R.id.rl_rec_menu);
            blurImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_menu_image_blur);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_menu_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_menu_title);
            countView = (TextView) itemView.findViewById(R.id.tv_menu_count);
            dotView = itemView.findViewById(R.id.tv_menu_dot);
            studyCountView = (TextView) itemView.findViewById(R.id.tv_menu_study_count);
            // Clicks report the bean and position saved by the most recent bind, because the
            // holder is reused for different items.
            if (recMenuLayout != null) {
                recMenuLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onMenuClick(false, bean, position);
                        }
                    }
                });
            }
        }

        @Override
        public void bind(int position, Object data) {
            // Non-bean data leaves the holder's views and saved bean unchanged.
            if (!(data instanceof TopCourseListBean)) {
                return;
            }

            //内边距 左 左 右 左 左
            this.position = position;
            int padding = DeviceUtil.dpToPxApp(16);
            // Every card gets 16dp left padding, and only the last adapter item also gets 16dp on
            // the right. For example, with 5 items, a card bound at position 4 gets padding on
            // both sides.
            if (position == getItemCount() -1) {
                //最后一个
                itemView.setPadding(padding, 0, padding, 0);
            } else {
                itemView.setPadding(padding, 0, 0, 0);
            }

            this.bean = (TopCourseListBean) data;
            ImageLoader.loadImage(coverImage, this.bean.coverImg);
            Context context = coverImage.getContext();
            // The blurred copy is decoded at these dimension sizes before blurring, not at the
            // full image size.
            int w = context.getResources().getDimensionPixelSize(R.dimen.plan_state_menu_256);
            int h = context.getResources().getDimensionPixelSize(R.dimen.plan_state_menu_84);
            loadBlurImage(blurImage, this.bean.coverImg, w, h);
            titleView.setText(this.bean.title);

            // A zero count hides its text, and the separator dot shows only when both counts are
            // non-zero; the texts are set even when hidden. Example: contentCount 12 and
            // studyCount 0 shows only the content count, with no dot.
            countView.setVisibility(this.bean.contentCount == 0 ? View.GONE : View.VISIBLE);
            countView.setText(TextUtil.formatCount(this.bean.contentCount) + "条内容");
            dotView.setVisibility(this.bean.contentCount == 0 || this.bean.studyCount == 0 ? View.GONE : View.VISIBLE);
            studyCountView.setVisibility(this.bean.studyCount == 0 ? View.GONE : View.VISIBLE);
            studyCountView.setText(TextUtil.formatCount(this.bean.studyCount) + "人在学");
        }

        private void loadBlurImage(SimpleDraweeView view, String imgUrl, int w, int h) {
            // Loads the same URL as the cover, downsized to w by h, through BlurPostprocessor with
            // argument 10.
            ImageLoader.loadImage(imgUrl, view,
                    new ResizeOptions(w, h),
                    new BlurPostprocessor(view.getContext(), 10));
        }
    }

    public interface OnMenuClickListener {

        /**
         * isMore tells the two click sources apart; bean and position are meaningful only when it
         * is false.
         */
        void onMenuClick(boolean isMore, TopCourseListBean bean, int position);

    }
}
