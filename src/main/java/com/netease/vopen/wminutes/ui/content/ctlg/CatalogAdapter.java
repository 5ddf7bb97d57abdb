/*
 * Renders the plan catalog as one flat list in which directory title rows precede their content
 * rows, in the order CatalogFragment builds them. Each PlanCatalogData's data type picks the row
 * kind, 0 for content and 1 for a title. Each kind has its own layout and a view holder stored as
 * the row's tag. Content rows show the title, participant and comment counts, and a status derived
 * from progress.
 */
package com.netease.vopen.wminutes.ui.content.ctlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.view.HoloCircularProgressBar;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContent;
import com.netease.vopen.wminutes.ui.content.bean.PlanCatalogData;

import java.util.List;

/**
 * 目录适配器
 */
public class CatalogAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; a null list counts as empty in getCount.
     */
    private List<PlanCatalogData> catalogData;


    public CatalogAdapter(Context context, List<PlanCatalogData> catalogData) {
        this.context = context;
        this.catalogData = catalogData;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return catalogData == null ? 0 : catalogData.size();
    }

    @Override
    public Object getItem(int position) {
        return getCatalogData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * The two view types match data types 0 and 1. The list therefore hands a recycled row only to
     * a row of the same kind, and the tag casts below hold.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return catalogData.get(position).getDataType();
    }

    public PlanCatalogData getCatalogData(int position) {
        return catalogData.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0://普通项
                ItemViewHolder itemViewHolder;
                // A null convertView means a new row: inflate it and keep its holder as the tag.
                // Otherwise the existing holder is reused.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.wminutes_plan_content_catalog_item, parent, false);
                    itemViewHolder = new ItemViewHolder(convertView);
                    convertView.setTag(itemViewHolder);
                } else {
                    itemViewHolder = (ItemViewHolder) convertView.getTag();
                }

                itemViewHolder.bind(getCatalogData(position), position);
                break;

            case 1://目录标题
                TitleViewHolder titleViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.wminutes_plan_content_catalog_title_item, parent, false);
                    titleViewHolder = new TitleViewHolder(convertView);
                    convertView.setTag(titleViewHolder);
                } else {
                    titleViewHolder = (TitleViewHolder) convertView.getTag();
                }

                titleViewHolder.bind(getCatalogData(position), position);
                break;
        }


        return convertView;
    }


    class TitleViewHolder {
        public View rootView;
        public TextView titleView;

        TitleViewHolder(View rootView) {
            this.rootView = rootView;
            this.titleView = (TextView) rootView.findViewById(R.id.wm_plan_content_catalog_title);
        }

        /**
         * Title rows show only the item's directory name.
         */
        public void bind(PlanContent.ContentListBean content, int position) {
            this.titleView.setText(content.getDirectoryName());
        }
    }

    class ItemViewHolder {
        public View rootView;
        public TextView titleView;
        public TextView timeView;
        public TextView statusView;
        public HoloCircularProgressBar progressView;


        ItemViewHolder(View rootView) {
            this.rootView = rootView;

            this.titleView = (TextView) rootView.findViewById(R.id.wm_plan_content_catalog_textview);
            this.timeView = (TextView) rootView.findViewById(R.id.wm_pc_time_num_textview);
            this.statusView = (TextView) rootView.findViewById(R.id.wm_plan_content_catalog_status_textview);
            this.progressView = (HoloCircularProgressBar) rootView.findViewById(R.id.wm_plan_content_catalog_status_progress);
        }

        /**
         * Progress at or above 100 shows the finished label in the finish colour. Otherwise the
         * ring is hidden and then shown again only for positive progress.
         */
        public void bind(PlanContent.ContentListBean content, int position) {
            if (content.getProgress() >= 100) {
                this.titleView.setText(content.getTitle());
                this.titleView.setTextColor(rootView.getResources().getColor(R.color.plan_catalog_finish));
                this.timeView.setText(timeView.getResources().getString(R.string.w_minutes_course_partners, "" + content.getParticipantCount(), "" + content.getCommentCount()));
                this.progressView.setVisibility(View.GONE);
                this.statusView.setText(R.string.w_minutes_plan_finished);
                this.statusView.setTextColor(rootView.getResources().getColor(R.color.content_color));
            } else {
                this.titleView.setText(content.getTitle());
                this.titleView.setTextColor(rootView.getResources().getColor(R.color.text_darkgray));
                this.timeView.setText(timeView.getResources().getString(R.string.w_minutes_course_partners, "" + content.getParticipantCount(), "" + content.getCommentCount()));
                // Resets the ring on recycled rows before the positive-progress check.
                this.progressView.setVisibility(View.GONE);
                if (content.getProgress() > 0) {
                    this.progressView.setVisibility(View.VISIBLE);
                    this.progressView.setProgress(content.getProgress() / 100);
                }
                // Any nonzero progress prints its integer part in gold, with negatives printed as
                // 0. The -1 that CatalogFragment sets on a click therefore shows "0" with no ring.
                // Exactly zero shows the need-finish label.
                if (content.getProgress() != 0) {
                    int pro = (int) content.getProgress() > 0 ? (int) content.getProgress() : 0;
                    this.statusView.setText(pro + "");
                    this.statusView.setTextColor(rootView.getResources().getColor(R.color.color_gold));


                } else if (content.getProgress() == 0) {
                    // Content types 2, 6 and all others get the same need-finish label and colour.
                    if (content.getContentType() == 2) {
                        this.statusView.setText(R.string.w_minutes_plan_need_finish);
                    } else if (content.getContentType() == 6) {
                        this.statusView.setText(R.string.w_minutes_plan_need_finish);
                    } else {
                        this.statusView.setText(R.string.w_minutes_plan_need_finish);
                    }
                    this.statusView.setTextColor(rootView.getResources().getColor(R.color.content_color));
                }

            }
        }
    }


}
