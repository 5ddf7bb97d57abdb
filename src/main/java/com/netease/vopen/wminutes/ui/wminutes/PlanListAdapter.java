/*
 * Fills a ListView with a mixed list of joined plans and ads. Items of type AdResult get the ad
 * row layout, and every other item is cast to PlanJoinedBean for the plan row. updateItems
 * replaces the whole list and triggers a redraw. getView picks the layout from getItemViewType and
 * reuses recycled rows through the view holder kept in each row's tag. Both holders pad the row by
 * its position, so the first and last rows get their own spacing, and then fill their views from
 * the item.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.ad.AdResult;
import com.netease.vopen.R;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.wminutes.beans.PlanJoinedBean;
import com.netease.vopen.wminutes.widget.WminutesProgressBar;

import java.util.ArrayList;
import java.util.List;

public class PlanListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Display order is list order, and getItemId returns the position itself, so an item's id is
     * its index in this list.
     */
    private List<Object> items = new ArrayList<Object>();

    /**
     * View type ids must lie in 0 to getViewTypeCount() minus 1, which is 0 and 1 here.
     */
    private final int planType = 0;
    private final int adType = 1;

    public PlanListAdapter(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is not an ad counts as a plan row, so getView will cast it to
        // PlanJoinedBean.
        Object item = items.get(position);
        if (item instanceof AdResult) {
            return adType;
        } else {
            return planType;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types give the ListView separate recycle pools, so a convertView handed back always
        // has the layout of the requested type.
        return 2;
    }

    /**
     * 更新planner视图列表
     *
     * @param newPlans 新的视图集
     */
    public void updateItems(List<Object> newPlans) {
        // A null list is ignored and the current rows stay; an empty list clears them.
        if (newPlans == null) {
            return;
        }
        // The items are copied into the adapter's own list, so later additions to newPlans are not
        // shown until the next update.
        items.clear();
        items.addAll(newPlans);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemType = getItemViewType(position);
        Log.e("zhangsan: ", "type: " + itemType);
        if (itemType == adType) {
            AdViewHolder holder;
            // A null convertView means no recycled row is available, so a new one is inflated and
            // its holder is stored in the tag; otherwise the tag already holds that row's holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wminutes_list_item_ad, parent, false);
                holder = new AdViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AdViewHolder) convertView.getTag();
            }
            holder.bind((AdResult) getItem(position), position);
        } else {
            PlanViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wminutes_list_item, parent, false);
                holder = new PlanViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PlanViewHolder) convertView.getTag();
            }
            holder.bind((PlanJoinedBean) getItem(position), position);
        }
        return convertView;
    }

    class AdViewHolder {

        public AdViewHolder(View rootView) {
            root = rootView;
            image = rootView.findViewById(R.id.wm_list_item_ad_img);
            title = rootView.findViewById(R.id.wm_list_item_ad_title);
        }

        public View root;
        public SimpleDraweeView image;
        public TextView title;

        public void bind(AdResult ad, int position) {
            // The last-row check runs first, so a single item gets padTop above and padBot below,
            // never padTop0. The first row of several gets padTop0 above, and middle rows get
            // padTop on both sides. setPadding takes left, top, right, bottom, so padLeft is
            // applied on the right and the left is 0.
            int padLeft = (int) root.getResources().getDimension(R.dimen.wminutes_list_padding_left);
            int padTop0 = (int) root.getResources().getDimension(R.dimen.wminutes_list_padding_top0);
            int padTop = (int) root.getResources().getDimension(R.dimen.wminutes_list_padding_top);
            int padBot = (int) root.getResources().getDimension(R.dimen.wminutes_list_lastitem_padding);
            if (position == getCount() - 1) {
                root.setPadding(0, padTop, padLeft, padBot);
            } else if (position == 0) {
                root.setPadding(0, padTop0, padLeft, padTop);
            } else {
                root.setPadding(0, padTop, padLeft, padTop);
            }

            FrescoUtil.loadUrlInto(image, ad.getVideoUrl());
            title.setText(ad.getTitle());

            // recordShow is called on every bind, including when a row is bound again after
            // scrolling back.
            ad.recordShow();
        }
    }

    class PlanViewHolder {

        public PlanViewHolder(View rootView) {
            root = rootView;
            image = rootView.findViewById(R.id.wm_list_item_img);
            title = rootView.findViewById(R.id.wm_list_item_title);
            desc = rootView.findViewById(R.id.wm_list_item_desc);
            status = rootView.findViewById(R.id.wm_list_item_status);
            progressBar = rootView.findViewById(R.id.wm_list_item_progressbar);
            progressText = rootView.findViewById(R.id.wm_list_item_progress_textview);
        }

        public View root;
        public SimpleDraweeView image;
        public TextView title;
        public TextView desc;
        public TextView status;
        public WminutesProgressBar progressBar;
        public TextView progressText;

        public void bind(PlanJoinedBean planJoinedBean, int position) {
            // The rate is a fraction: 0.456 times 100 gives 45 after the int cast truncates it,
            // and anything above 1 is capped at 100 for the progress text.
            int process = (int) (planJoinedBean.getRate() * 100);
            process = process > 100 ? 100 : process;
            int padLeft = (int) root.getResources().getDimension(R.dimen.wminutes_list_padding_left);
            int padTop0 = (int) root.getResources().getDimension(R.dimen.wminutes_list_padding_top0);
            int padTop = (int) root.getResources().getDimension(R.dimen.wminutes_list_padding_top);
            int padBot = (int) root.getResources().getDimension(R.dimen.wminutes_list_lastitem_padding);
            if (position == getCount() - 1) {
                root.setPadding(0, padTop, padLeft, padBot);
            } else if (position == 0) {
                root.setPadding(0, padTop0, padLeft, padTop);
            } else {
                root.setPadding(0, padTop, padLeft, padTop);
            }

            String url = planJoinedBean.getImageUrl();
            // With an empty url no load starts, so the image view keeps whatever it already shows.
            if (!TextUtils.isEmpty(url)) {
                FrescoUtil.loadAnimated(image, url);
            }
            // String concatenation turns a null title into the text "null" instead of passing null
            // to setText.
            title.setText(planJoinedBean.getTitle() + "");
            desc.setText(planJoinedBean.getSloganTitle());

            // When the lock status is 1, the row shows the study state: status 0 gives the
            // need-study text with the recommended course, and any other status gives the finished
            // text. Any other lock status gives the unlock text.
            if (planJoinedBean.getLockStatus() == 1) {
                if (planJoinedBean.getStatus() == 0) {
                    status.setTextColor(status.getContext().getResources().getColor(R.color.course_not_finish));
                    status.setText(status.getResources().getString(R.string.w_minutes_course_need_study, planJoinedBean.getRecommendCourse()));
                } else {
                    status.setTextColor(status.getContext().getResources().getColor(R.color.course_finish));
                    status.setText(R.string.w_minutes_courses_finished);
                }
            } else {
                status.setTextColor(status.getContext().getResources().getColor(R.color.course_not_finish));
                status.setText(R.string.w_minutes_course_need_unlock);
            }

            progressBar.setProgressWithAnima((int) (planJoinedBean.getRate() * 100));

            // A capped value of 0 shows the need-finish text, and 99 or 100 shows the finished
            // text. Otherwise the value is formatted into the progress string with a percent sign,
            // e.g. 45 then %.
            if (process == 0) {
                progressText.setText(R.string.w_minutes_plan_need_finish);
            } else if (process >= 99) {
                progressText.setText(R.string.w_minutes_plan_finished);
            } else {
                StringBuffer buffer = new StringBuffer();
                buffer.append(String.format(context.getString(R.string.w_minutes_plan_progress), process)).append("%");
                progressText.setText(buffer.toString());
            }
        }
    }
}
