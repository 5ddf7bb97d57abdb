package com.netease.vopen.common.baseptr.java;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.util.galaxy.event.BaseEvViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that inflates one layout per view type and binds each item through its
 * BaseViewHolder. The list passed in is kept (not copied), so later edits to it show after a
 * notify.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected List<T> dataList;

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract RecyclerView.ViewHolder createViewHolder(int viewType, View view);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context inflateContext = context != null ? context : parent.getContext();
        View view = LayoutInflater.from(inflateContext).inflate(getItemLayoutId(viewType), parent, false);
        return createViewHolder(viewType, view);
    }

    /**
     * Positions outside the list bind nothing; holders of neither holder type are left unbound.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = getItem(position);
        if (item != null && holder instanceof BaseViewHolder) {
            ((BaseViewHolder<T>) holder).bind(position, item);
        } else if (item != null && holder instanceof EVItemViewHolder) {
            ((EVItemViewHolder<T>) holder).bind(position, item);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public T getItem(int position) {
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View findView(int id) {
            return itemView.findViewById(id);
        }

        public abstract void bind(int position, T item);
    }

    /**
     * Holder whose time on screen is tracked (BaseEvViewHolder) and that binds like BaseViewHolder.
     */
    public abstract static class EVItemViewHolder<T> extends BaseEvViewHolder {

        public EVItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int position, T item);
    }
}
