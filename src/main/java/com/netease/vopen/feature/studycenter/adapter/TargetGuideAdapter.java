/*
 * Shows a target-selection guide as one flat RecyclerView list. The list has a header, then each
 * category heading followed by its targets. `setData` builds this list from a
 * StudyTargetGuideBean. `getItemViewType` assigns types by runtime class, and those types pick the
 * matching layout and view holder. Target rows forward clicks to an optional listener. They also
 * send a one-time exposure event through GalaxyReporter, tagged with the column value set on the
 * adapter.
 */
package com.netease.vopen.feature.studycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.studycenter.beans.StudyTargetGuideBean;
import com.netease.vopen.feature.studycenter.beans.TargetBean;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRY_SHOWBean;
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

public class TargetGuideAdapter extends BaseRecyclerAdapter<Object> {

    public TargetGuideAdapter(Context context, List<Object> dataList) {
        super(context, dataList);
    }

    // Flattens the guide into a header, then each classify followed by its targets
    public void setData(StudyTargetGuideBean guide) {
        // A null guide or empty category list returns without clearing or notifying, so whatever
        // was shown before stays.
        if (guide == null || CollectionUtils2.isEmpty(guide.classifyList)) {
            return;
        }
        dataList.clear();
        StudyTargetGuideBean.TargetHeaderBean headerBean = new StudyTargetGuideBean.TargetHeaderBean();
        headerBean.title = guide.title;
        headerBean.message = guide.message;
        dataList.add(headerBean);
        // `index` counts targets across all categories, skipping the header, category rows and
        // null targets. For example, with category A holding two targets and B holding one, the
        // targets get 0, 1 and 2 while their adapter positions are 2, 3 and 5.
        int index = 0;
        for (StudyTargetGuideBean.TargetClassify classify : guide.classifyList) {
            // Categories without items are left out entirely, so no heading appears without
            // targets under it.
            if (classify == null || CollectionUtils2.isEmpty(classify.itemList)) {
                continue;
            }
            StudyTargetGuideBean.TargetClassifyBean classifyBean = new StudyTargetGuideBean.TargetClassifyBean();
            classifyBean.classifyId = classify.classifyId;
            classifyBean.classifyName = classify.classifyName;
            classifyBean.weight = classify.weight;
            dataList.add(classifyBean);
            for (TargetBean targetBean : classify.itemList) {
                if (targetBean == null) {
                    continue;
                }
                // The running index is written into the incoming TargetBean object itself.
                targetBean.position = index;
                dataList.add(targetBean);
                index++;
            }
        }
        notifyDataSetChanged();
    }

    // 1: classify, 3: header, 2: target
    @Override
    public int getItemViewType(int position) {
        // Any item that is neither a category nor the header, TargetBean included, gets type 2.
        // Out-of-range positions fall back to the base class.
        if (position >= 0 && position < dataList.size()) {
            if (dataList.get(position) instanceof StudyTargetGuideBean.TargetClassifyBean) {
                return 1;
            } else if (dataList.get(position) instanceof StudyTargetGuideBean.TargetHeaderBean) {
                return 3;
            }
            return 2;
        }
        return super.getItemViewType(position);
    }

    /**
     * Sent with every exposure event. Set it before rows are bound, because each target reports
     * only once.
     */
    private String column="";

    public void setColumn(String column) {
        this.column = column;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View itemView) {
        // These numbers must match those returned by `getItemViewType` and `getItemLayoutId`. Any
        // other type falls through to the target holder.
        if (viewType == 1) {
            return new ClassifyViewHolder(itemView);
        } else if (viewType == 3) {
            return new HeaderViewHolder(itemView);
        } else {
            return new TargetViewHolder(itemView);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 1) {
            return R.layout.sc_target_guide_classify;
        } else if (viewType == 3) {
            return R.layout.study_target_guide_header;
        }
        return R.layout.study_target_guide_item;
    }

    public OnTargetClickListener clickListener;

    public void setClickListener(OnTargetClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A static class, so it cannot reach the adapter's listener or column; it only shows the title
     * and message.
     */
    private static class HeaderViewHolder extends BaseViewHolder<StudyTargetGuideBean.TargetHeaderBean> {

        private TextView titleView;
        private TextView messageView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.name_tv);
            messageView = itemView.findViewById(R.id.des_tv);
        }

        @Override
        public void bind(int position, StudyTargetGuideBean.TargetHeaderBean headerBean) {
            if (headerBean == null) {
                return;
            }
            titleView.setText(headerBean.title);
            messageView.setText(headerBean.message);
        }
    }

    public static class ClassifyViewHolder extends BaseViewHolder<StudyTargetGuideBean.TargetClassifyBean> {

        private TextView classifyNameView;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            classifyNameView = itemView.findViewById(R.id.classify_name_tv);
        }

        @Override
        public void bind(int position, StudyTargetGuideBean.TargetClassifyBean classify) {
            if (classify == null) {
                return;
            }
            classifyNameView.setText(classify.classifyName);
        }
    }

    public class TargetViewHolder extends BaseViewHolder<TargetBean> {

        /**
         * Saved by `bind` so the click handler, attached once in the constructor, reports the
         * target currently shown.
         */
        private TargetBean target;
        private int position;

        private SimpleDraweeView iconView;
        private TextView nameView;
        private View rootView;

        public TargetViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.target_icon_sdv);
            nameView = itemView.findViewById(R.id.target_name_tv);
            rootView = itemView.findViewById(R.id.target_root_view);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onTargetClick(target);
                    }
                }
            });
        }

        @Override
        public void bind(int position, TargetBean targetBean) {
            if (targetBean == null) {
                return;
            }
            this.target = targetBean;
            this.position = position;
            nameView.setText(targetBean.name);
            ImageLoader.loadImage(iconView, targetBean.image);
            // Exposure is reported from `bind`, that is, each time a target row is bound.
            reportExposure(targetBean);
        }
    }

    // Reports the exposure only once per target
    private void reportExposure(TargetBean targetBean) {
        if (targetBean == null) {
            return;
        }
        // A positive `evBeginTime` marks a target as already reported. Because the mark is stored
        // on the bean, scrolling back or rebinding the same object sends nothing more.
        if (targetBean.evBeginTime > 0) {
            return;
        }
        targetBean.setEVBeginTime(System.currentTimeMillis());
        logEntryShow(targetBean);
    }

    private void logEntryShow(TargetBean targetBean) {
        // The event carries a fixed tag string, the current column and the target id converted to
        // a string.
        ENTRY_SHOWBean entryShowBean = new ENTRY_SHOWBean();
        entryShowBean.tag = "计划引导页选择目标";
        entryShowBean.column = column;
        entryShowBean.id = String.valueOf(targetBean.targetId);
        GalaxyReporter.reportEntryShow(entryShowBean);
    }

    /**
     * Called with the target saved by the latest bind of the clicked row.
     */
    public interface OnTargetClickListener {
        void onTargetClick(TargetBean targetBean);
    }
}
