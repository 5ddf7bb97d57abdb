/*
 * Drives a RecyclerView of plan detail rows. Each PlanItem's type picks one of the custom
 * PlanBaseView rows; createItemHolder builds that row and gives it one of three internal
 * listeners, and bindItemHolder fills it with the item plus the shared remind text and last-learn
 * data. The internal listeners turn row callbacks into calls on the single Listener set by the
 * host, and drop them while none is set. The setters only store values, so the host must refresh
 * the adapter for bound rows to change.
 */
package com.netease.vopen.feature.newplan.ui.dtl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.feature.newplan.beans.PlanInfoBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanBaseView;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanCourseOrderView;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanCoursePayView;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanDefaultView;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanEmptyView;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanHeaderView;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanTitle01View;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanTitle02View;

import java.util.ArrayList;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.ItemViewHolder> {


    private Context context;
    /**
     * Backs both the item count and the view types. The list reference is kept as passed, so
     * changes to it show only after the adapter is notified.
     */
    private ArrayList<PlanItem> items;


    public PlanAdapter(Context context, ArrayList<PlanItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Holds no view references of its own; binding reaches the row through itemView.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View view) {
            super(view);
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        bindItemHolder(itemViewHolder, i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no list set, returns the base RecyclerView type instead of reading an item.
        if (items == null) {
            return super.getItemViewType(position);
        }
        PlanItem item = items.get(position);
        return item.type;
    }

    /**
     * Maps view types 0 to 7 to row views: 0 is the header, 1 and 3 are rows with add actions, 2
     * is a plain title, 4 and 5 share the order row, 6 is the pay row and 7 is the default row.
     * Any other type leaves the holder null. Each view gets the listener that matches its
     * callbacks, and the title 02 view gets none.
     */
    public ItemViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        ItemViewHolder holder = null;
        switch (viewType) {
            case 0: {
                PlanHeaderView headerView = new PlanHeaderView(context);
                headerView.setOnHeaderListener(headerListener);
                holder = new ItemViewHolder(headerView);
            }
            break;
            case 1: {
                PlanTitle01View title01View = new PlanTitle01View(context);
                title01View.setOnAddClickListener(titleListener);
                holder = new ItemViewHolder(title01View);
            }
            break;
            case 2:
                PlanTitle02View title02View = new PlanTitle02View(context);
                holder = new ItemViewHolder(title02View);
                break;
            case 3: {
                PlanEmptyView emptyView = new PlanEmptyView(context);
                emptyView.setOnAddClickListener(titleListener);
                holder = new ItemViewHolder(emptyView);
            }
            break;
            case 4:
            case 5: {
                PlanCourseOrderView orderView = new PlanCourseOrderView(context);
                orderView.setOnPlanItemClickListener(itemListener);
                holder = new ItemViewHolder(orderView);
            }
            break;
            case 6: {
                PlanCoursePayView payView = new PlanCoursePayView(context);
                payView.setOnPlanItemClickListener(itemListener);
                holder = new ItemViewHolder(payView);
            }
            break;
            case 7: {
                PlanDefaultView defaultView = new PlanDefaultView(context);
                defaultView.setOnPlanItemClickListener(itemListener);
                holder = new ItemViewHolder(defaultView);
            }
            break;
        }
        return holder;
    }

    public void bindItemHolder(ItemViewHolder holder, int position) {

        // Every row created in createItemHolder extends PlanBaseView, so this cast holds for types
        // 0 to 7.
        PlanBaseView child = (PlanBaseView) holder.itemView;
        // Shared adapter state is pushed to the rows that show it before setData runs.
        if (child instanceof PlanHeaderView) {
            ((PlanHeaderView) child).setRemindContent(remindContent);
        }

        if (child instanceof PlanTitle01View) {
            ((PlanTitle01View) child).setLastLearnBean(lastLearnBean);
        }

        if (child instanceof PlanCourseOrderView) {
            ((PlanCourseOrderView) child).setLastLearnBean(lastLearnBean);
        }

        if (child instanceof PlanDefaultView) {
            ((PlanDefaultView) child).setLastLearnBean(lastLearnBean);
        }

        // Passes the whole PlanItem, including its type and span, not just its data.
        child.setData(items.get(position));
    }


    /**
     * Shown only by the header row and read again on each bind.
     */
    private String remindContent;

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    /**
     * Read at bind time by the title 01, order and default rows; null is passed through as it is.
     */
    private PlanMenuLastLearnBean lastLearnBean;

    public void setLastLearnBean(PlanMenuLastLearnBean lastLearnBean) {
        this.lastLearnBean = lastLearnBean;
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Header callbacks map one-to-one onto Listener: a study plan click goes to onHeaderAdd, a
     * course total click to onHeaderRemind and a rank click to onHeaderClose.
     */
    private PlanHeaderView.HeaderListener headerListener = new PlanHeaderView.HeaderListener() {
        @Override
        public void onStudyPlanClick() {
            if (listener != null) {
                listener.onHeaderAdd();
            }
        }

        @Override
        public void onCourseTotalClick() {
            if (listener != null) {
                listener.onHeaderRemind();
            }
        }

        @Override
        public void onRankClick() {
            if (listener != null) {
                listener.onHeaderClose();
            }
        }
    };

    /**
     * Shared by the title 01 and empty rows, so an add tap from either one reaches onAddClick, and
     * the tapped view is dropped.
     */
    private PlanBaseView.PlanAddClickListener titleListener = new PlanBaseView.PlanAddClickListener() {
        @Override
        public void onAddClick(View v) {
            if (listener != null) {
                listener.onAddClick();
            }
        }

        @Override
        public void onLastLearnSelected(PlanMenuLastLearnBean bean) {
            if (listener != null) {
                listener.onLastLearnClick(bean);
            }
        }
    };

    /**
     * Shared by the order, pay and default rows. onItemClick is forwarded as onItemAction, and
     * onMoreClick is forwarded as Listener.onItemClick with the more view.
     */
    private PlanBaseView.PlanItemClickListener itemListener = new PlanBaseView.PlanItemClickListener() {
        @Override
        public void onItemClick(PlanInfoBean bean, int action) {
            if (listener != null) {
                listener.onItemAction(bean, action);
            }
        }

        @Override
        public void onMoreClick(View more, PlanInfoBean infoBean) {
            if (listener != null) {
                listener.onItemClick(more, infoBean);
            }
        }
    };

    public interface Listener {

        void onHeaderAdd();

        void onHeaderRemind();

        void onHeaderClose();

        void onAddClick();

        void onLastLearnClick(PlanMenuLastLearnBean bean);

        void onItemAction(PlanInfoBean bean, int action);

        void onItemClick(View view, PlanInfoBean bean);
    }

}
