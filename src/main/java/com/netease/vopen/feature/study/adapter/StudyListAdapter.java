/*
 * Adapter for the in-progress study list. Every row uses one layout and is bound by
 * StudyItemHolder, which shows the cover, title and reason, and switches a live tag on for live
 * items. A row click reports a click event carrying the row position, then dispatches the item's
 * action bean through the shared action manager. The holder keeps the last bound item, so its
 * click listener, created once per holder, acts on whichever row the holder currently shows.
 */
package com.netease.vopen.feature.study.adapter;

import android.app.Activity;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter.BaseViewHolder;
import com.netease.vopen.databinding.StudyListItemBaseBinding;
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.ActionBeanFactory;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

public class StudyListAdapter extends BaseRecyclerAdapter<CommonCategoryContentBean> {


    /**
     * Needed to dispatch the row action; clicks do nothing while it is null.
     */
    private final Activity activity;
    private final GalaxyBean galaxyBean;

    public StudyListAdapter(Activity activity, List<CommonCategoryContentBean> list, GalaxyBean bean) {
        super(activity, list);
        this.activity = activity;
        this.galaxyBean = bean;
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
        return new StudyItemHolder(view);
    }


    /**
     * There is a single view type, so every row inflates the same layout whatever viewType is.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_study_list;
    }

    private class StudyItemHolder extends BaseViewHolder<CommonCategoryContentBean> {
        private final StudyListItemBaseBinding binding;
        /**
         * Set on each non-null bind so the click listener created in the constructor reads the row
         * currently shown.
         */
        private CommonCategoryContentBean currentItem;

        public StudyItemHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            // Created once per holder and reused as the holder is recycled; it reads currentItem
            // at click time rather than capturing an item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity == null || currentItem == null) {
                        return;
                    }
                    // 上报统计
                    reportStudyClick(currentItem);
                    //比较通用的点击事件
                    VActionManager.dispatchAction(activity, ActionBeanFactory.create(6, currentItem.getActionBean()));
                }
            });
        }

        /**
         * The rid is the current time in ms as a string, and the offset is the holder's layout
         * position at the moment of the click.
         */
        private void reportStudyClick(CommonCategoryContentBean item) {
            RCCBean rccBean = new RCCBean();
            rccBean.column = "正在学习";
            rccBean.id = item.getTargetId();
            rccBean.rid = System.currentTimeMillis() + "";
            rccBean.offset = getLayoutPosition() + "";
            rccBean.type = item.getRtype()+"";
            rccBean.layout_type = "D";
            rccBean._pt = "正在学习详情页";
            GalaxyReporter.reportRcc(rccBean);
        }

        @Override
        public void bind(int position, CommonCategoryContentBean data) {
            if (data == null) {
                return;
            }
            currentItem = data;
            //封面
            ImageLoader.displayImage(binding.itemStudyListIv, data.getPicUrl());
            binding.itemStudyListTitleTv.setText(data.getTitle());
            binding.itemStudyListSubtitleTv.setText(data.getRecomReason());
            // For rtype 250 the tag depends on the publish time. Once now has reached it, the tag
            // shows the live icon and the live-now text and hides the subtitle; before that, the
            // icon is hidden and the subtitle shown.
            if (data.getRtype() == 250) {
                //直播类型
                binding.itemStudyListLiveTagLl.setVisibility(View.VISIBLE);
                long publishTime = data.getPublishTime();
                // A publish time equal to the current millisecond already counts as live; a
                // publish time of 0 always does.
                if (System.currentTimeMillis() >= publishTime) {
                    binding.itemStudyListLiveTagIv.setVisibility(View.VISIBLE);
                    binding.itemStudyListSubtitleTv.setVisibility(View.GONE);
                    binding.itemStudyListLiveTagTv.setText("直播中");
                } else {
                    binding.itemStudyListLiveTagIv.setVisibility(View.GONE);
                    binding.itemStudyListSubtitleTv.setVisibility(View.VISIBLE);
                    binding.itemStudyListLiveTagTv.setText("直播");
                }
            } else {
                // Visibilities are reset for every non-live row, because a recycled holder may
                // still carry a hidden subtitle or a visible tag from a live item.
                binding.itemStudyListLiveTagLl.setVisibility(View.GONE);
                binding.itemStudyListSubtitleTv.setVisibility(View.VISIBLE);
            }
        }
    }
}
