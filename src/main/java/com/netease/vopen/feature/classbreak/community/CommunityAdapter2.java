/*
 * Feeds a RecyclerView with a block of header views followed by question items. Positions below
 * getHeaderCount() are headers whose view type is their index in headerManager, and
 * onCreateViewHolder wraps that stored View in a ContainerHolder. Every later position gets view
 * type 300, which is inflated from the question layout and bound by QstnViewHolder through the
 * base adapter with the header count subtracted. QstnViewHolder adds the count back, so its item
 * helper sees adapter positions. Clicks from headers and items go to the shared
 * ItemActionListener, and a FilterView header refreshes its label from
 * CommunityDataManager.filterType on each bind.
 */
package com.netease.vopen.feature.classbreak.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.beans.QstnItemBean;

import java.util.HashMap;
import java.util.List;

public class CommunityAdapter2 extends BaseRecyclerAdapter {

    /**
     * Header views. Both a header's view type and its view are looked up here, with getIndexAt for
     * a position and getItem for an index.
     */
    private IndexedList<View> headerManager;
    private ItemActionListener listener;
    /**
     * One map shared by every QstnViewHolder. It is handed to each item helper before binding, so
     * state kept in it holds across recycled holders.
     */
    private HashMap<String, Boolean> expandedMap;

    protected CommunityAdapter2() {
        super(null,null);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
        return this.createQstnHolder(viewType, view);
    }

    @Override
    public Object getItem(int position) {
        return this.getQstnItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers and items share one view type space. A header index is itself the type, so an
        // index equal to 300 would be routed as a header in onCreateViewHolder.
        if (isHeaderPosition(position)) {
            return headerManager.getIndexAt(position);
        } else {
            return 300;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type counts as a header when headerManager holds a view at that index. Any other type
        // goes to the base adapter.
        if (headerManager.getItem(viewType) != null) {
            return ContainerHolder.create(parent.getContext(), headerManager.getItem(viewType));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            View view = getHeaderView(position);
            // Binding a header only refreshes a FilterView's label. Other header views are shown
            // as they were built.
            if (view != null && view instanceof FilterView) refreshFilter(view);
        } else {
            // The base adapter takes a data index. With 2 headers, adapter position 5 binds data
            // item 3.
            super.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    public BaseViewHolder createQstnHolder(int viewType, View view) {
        BaseViewHolder holder = null;
        // Only type 300 yields a holder. Any other type returns null.
        switch (viewType) {
            case 300:
                holder = new QstnViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Unknown view types get 0 instead of a layout.
        int res = 0;
        switch (viewType) {
            case 300:
                res = R.layout.community_item_qstn_layout;
                break;
        }
        return res;
    }

    @Override
    public int getItemCount() {
        // The count is data items plus headers. For example, 10 questions and 2 headers give 12
        // rows.
        return super.getItemCount() + getHeaderCount();
    }

    public QstnItemBean getQstnItem(int position) {
        // Takes a data index, not an adapter position, and casts the base adapter's item to a
        // question bean.
        return (QstnItemBean) super.getItem(position);
    }

    public View getHeaderView(int position) {
        int index = headerManager.getIndexAt(position);
        if (index != -1) {
            return headerManager.getItem(index);
        } else {
            return null;
        }
    }

    public int getHeaderCount() {
        return headerManager.size();
    }

    public boolean isHeaderPosition(int position) {
        // Headers occupy the leading positions 0 to getHeaderCount()-1.
        return position < getHeaderCount();
    }

    public class QstnViewHolder extends BaseRecyclerAdapter.BaseViewHolder<QstnItemBean> {
        private QstnItemViewHolder itemHelper;

        public QstnViewHolder(View itemView) {
            super(itemView);
            itemHelper = new QstnItemViewHolder(itemView, listener);
        }

        @Override
        public void bind(int position, QstnItemBean item) {
            if (item == null) return;
            // Turns the data index back into an adapter position. Data item 3 with 2 headers
            // becomes 5.
            position += getHeaderCount();

            if (itemHelper != null) {
                // The shared map is set before bind so the helper reads current state while
                // binding.
                itemHelper.setFollowMap(expandedMap);
                itemHelper.bind(item, position);
            }
        }
    }

    public void refreshFilter(View header) {
        if (header != null) {
            ((FilterView)header).updateLabel();
        }
    }

    public class FilterView extends FrameLayout implements View.OnClickListener {

        private TextView filterText;
        CommunityAdapter2 adapter;

        public void updateLabel() {
            filterText.setVisibility(View.VISIBLE);
            filterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_arrow_down_1, 0);
            // filterType 1, 2 and 3 pick the hot, new and collection labels. Any other value
            // leaves the previous text in place.
            switch (CommunityDataManager.filterType) {
                case 1:
                    filterText.setText(R.string.community_hot);
                    break;
                case 2:
                    filterText.setText(R.string.community_new);
                    break;
                case 3:
                    filterText.setText(R.string.community_collection);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            if (v == null) return;
            switch (v.getId()) {
                case R.id.community_item_filter_tv:
                    if (adapter.listener != null) {
                        // A tap on the filter text arrives as onItemClick with position 0 and a
                        // null bean, so the listener has to tell it apart by the view.
                        adapter.listener.onItemClick(v, 0, null);
                    }
                    break;

            }
        }

        protected FilterView() {
            super(null);
        }
    }


    /**
     * Wraps a header view that is already built. It does no binding of its own.
     */
    public static class ContainerHolder extends RecyclerView.ViewHolder {

        private Context context;
        private View view;

        public ContainerHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.view = itemView;
        }

        public static ContainerHolder create(Context context, View view) {
            ContainerHolder lastItem = new ContainerHolder(context, view);
            return lastItem;
        }
    }


    public class TopView extends FrameLayout implements View.OnClickListener {

        private QstnItemBean firstItem;
        private QstnItemBean secondItem;
        CommunityAdapter2 adapter;

        public void setFirstItem(QstnItemBean bean) {
            firstItem = bean;
        }

        public void setSecondItem(QstnItemBean bean) {
            secondItem = bean;
        }

        @Override
        public void onClick(View v) {
            // Each of the two top slots reports its stored bean through onItemToggle with
            // mainAction false. A slot whose setter was never called passes null.
            switch (v.getId()) {
                case R.id.community_top_0:
                    if (adapter.listener != null) {
                        adapter.listener.onItemToggle(v,firstItem,false);
                    }
                    break;
                case R.id.community_top_1:
                    if (adapter.listener != null) {
                        adapter.listener.onItemToggle(v,secondItem,false);
                    }
                    break;
            }
        }

        protected TopView() {
            super(null);
        }
    }

    /**
     * 列表事件监听
     */
    public interface ItemActionListener {
        public void onItemClick(View view, int pos, QstnItemBean itemBean);
        public void onItemIndexTap(View view, QstnItemBean obj, int pos);
        public void onItemToggle(View view, QstnItemBean obj, boolean mainAction);
        public void onItemLongPress(View view, int pos, QstnItemBean obj);
        public void onItemTap(View view, QstnItemBean obj);
        public void onItemExtraAction(View view, int pos, QstnItemBean obj);
        public void onItemSecondaryTap(View view, QstnItemBean obj);
        public void onFilterClick(View view, TextView filterText, int tabIndex, QstnItemBean bean);
        public void onImageClick(View view, int pos, ImageBean cur, List<ImageBean> datas);
    }
}
