/*
 * Flattens the banner ad, the home modules and the stream ad into one row list. The list is
 * rebuilt whenever the modules or either ad is set. Each module adds a title row, its items, and a
 * "more" row only when it has more. Every row is a plain TextView built in code, with three view
 * types: titles, "more" rows, and all other rows (including both ads) as items. Taps go to the
 * optional listener, either as an item click or as a VIEW_MORE action carrying the module.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.ad.AdItem;
import com.netease.advert.bean.AdBean;
import com.netease.vopen.R;
import com.netease.vopen.beans.HmModuleBean;
import com.netease.vopen.beans.QualityCourse;
import com.netease.vopen.beans.homemodule.HmModuleContent;
import com.netease.vopen.beans.homemodule.HmModuleMore;
import com.netease.vopen.beans.homemodule.HmModuleTitle;
import com.netease.vopen.enums.ButtonAction;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.wminutes.beans.PlanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home modules as one list: the banner ad, then each module's title, its items and its "more" row,
 * then the stream ad. A tap on an item or ad hands it to the listener; a tap on a title's or the
 * "more" row's view-more hands over the module.
 */
public class ModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_MORE = 2;

    private final Context context;
    /**
     * The flattened rows that rebuild fills. Adapter positions index into this list.
     */
    private final List<Object> rows = new ArrayList<>();
    private List<HmModuleBean> modules = new ArrayList<>();
    private AdItem bannerAd;
    private AdBean streamAd;
    private boolean minutesTipsVisible;
    private OnModuleClickListener listener;

    public ModuleAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HmModuleBean> modules) {
        // Copied, so later changes to the caller's list don't reach the rows.
        this.modules = new ArrayList<>(modules);
        rebuild();
    }

    public void setBannerAd(AdItem ad) {
        bannerAd = ad;
        rebuild();
    }

    public void setStreamAd(AdBean ad) {
        streamAd = ad;
        rebuild();
    }

    /** With the plan tips shown above the list, the first module's title keeps no top gap. */
    public void setMinutesTipsVisible(boolean visible) {
        // Neither rebuilds nor notifies. The flag is read when a title is bound, so it applies to
        // titles bound after this call.
        minutesTipsVisible = visible;
    }

    /** Row of the first module's title, or 0 with no module. */
    public int getFirstModulePosition() {
        // Example: with a banner ad, the first module's title is at position 1.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof HmModuleTitle) {
                return i;
            }
        }
        // With no module, this returns 0, the same value as a first title at the top.
        return 0;
    }

    public void setOnModuleClickListener(OnModuleClickListener listener) {
        this.listener = listener;
    }

    private void rebuild() {
        rows.clear();
        if (bannerAd != null) {
            rows.add(bannerAd);
        }
        for (int i = 0; i < modules.size(); i++) {
            HmModuleBean module = modules.get(i);
            // The flag is true only for the first module. Binding uses it with minutesTipsVisible
            // to drop that title's top gap.
            rows.add(new HmModuleTitle(module, i == 0));
            // Items are added as they come, each keeping its own class for titleOf.
            rows.addAll(module.getItemList());
            if (module.isHasMore()) {
                rows.add(new HmModuleMore(module));
            }
        }
        if (streamAd != null) {
            rows.add(streamAd);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof HmModuleTitle) {
            return TYPE_TITLE;
        }
        // Every row that is neither a title nor a "more" row, including the banner and stream ads,
        // is an item.
        return row instanceof HmModuleMore ? TYPE_MORE : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 12dp to pixels for the screen's density. Example: density 2 gives 24px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        // Titles use 17sp and other rows 15sp. Holders are only reused within one view type, so
        // the sizes never mix.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == TYPE_TITLE ? 17 : 15);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object row = rows.get(position);
        TextView view = (TextView) holder.itemView;
        if (row instanceof HmModuleTitle) {
            final HmModuleTitle title = (HmModuleTitle) row;
            view.setText(title.moduleBean.moduleName);
            // The top padding is 0 for the first module's title while the tips are visible.
            // Otherwise it is the bottom padding, the 12dp set at creation. It is set on every
            // bind because views are recycled.
            view.setPadding(view.getPaddingLeft(), title.isFirstModule && minutesTipsVisible ? 0 : view.getPaddingBottom(),
                    view.getPaddingRight(), view.getPaddingBottom());
            // A title is clickable only when its module has more. The null clears a listener a
            // recycled view may still carry.
            view.setOnClickListener(title.moduleBean.isHasMore() ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionClick(ButtonAction.VIEW_MORE, title.moduleBean);
                    }
                }
            } : null);
        } else if (row instanceof HmModuleMore) {
            view.setText(R.string.hm_view_more);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionClick(ButtonAction.VIEW_MORE, ((HmModuleMore) row).moduleBean);
                    }
                }
            });
        } else {
            view.setText(titleOf(row));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(row);
                    }
                }
            });
        }
    }

    private static String titleOf(Object row) {
        // Each known item class has its own title field or getter. The first match in this order
        // is used.
        if (row instanceof HmModuleContent) {
            return ((HmModuleContent) row).title;
        } else if (row instanceof PlanBean) {
            return ((PlanBean) row).getTitle();
        } else if (row instanceof CourseInfoBean) {
            return ((CourseInfoBean) row).getTitle();
        } else if (row instanceof QualityCourse) {
            return ((QualityCourse) row).title;
        } else if (row instanceof AdItem && ((AdItem) row).getItem() != null) {
            return ((AdItem) row).getItem().getTitle();
        }
        // Every other row, such as the stream ad, shows empty text but still reports taps as item
        // clicks.
        return "";
    }

    public interface OnModuleClickListener {
        void onItemClick(Object itemData);

        void onActionClick(ButtonAction actionType, Object itemData);
    }
}
