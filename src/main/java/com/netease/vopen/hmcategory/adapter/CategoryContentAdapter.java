/*
 * Shows a category's content items, one cell per bean. The image and title of each item are filled
 * in at bind time from the bean's getPic() and getTitle(). A click is forwarded to whatever
 * listener is set at that moment, so the listener can be set or replaced after items are shown.
 * The list is kept by reference, so the caller changes it and then notifies the adapter.
 */
package com.netease.vopen.hmcategory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.hmcategory.bean.CategoryContentBean;
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

/**
 * A category's content items, each its picture over its title; a tap hands the item's position
 * to the listener.
 */
public class CategoryContentAdapter extends RecyclerView.Adapter<CategoryContentAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private final Context context;
    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder never reads it.
     */
    private final List<CategoryContentBean> list;
    private OnItemClickListener listener;

    public CategoryContentAdapter(Context context, List<CategoryContentBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take the parent's layout params
        // while the RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category_content, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CategoryContentBean bean = list.get(position);
        ImageLoader.load(holder.image, bean.getPic());
        holder.title.setText(bean.getTitle());
        // A new click listener replaces the previous one on each bind, so a recycled row never
        // keeps an older item's handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, not at bind time, so a listener set later still
                // receives clicks on rows already on screen.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView title;

        /**
         * The two child views are looked up once per holder and reused on every later bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.item_category_content_sdv);
            title = (TextView) itemView.findViewById(R.id.item_category_content_title_tv);
        }
    }
}
