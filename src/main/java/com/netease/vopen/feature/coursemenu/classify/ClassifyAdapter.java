/*
 * Shows classify items as text labels in a RecyclerView and reports taps on them. Each bound row
 * stores its adapter position as the item view's tag, and the click handler attached when the row
 * is created reads that tag back to tell the registered ItemClickListener which row was tapped.
 * One position at a time is drawn as selected. The selected index is only read during bind, so
 * callers must trigger a rebind after changing it.
 */
package com.netease.vopen.feature.coursemenu.classify;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;

import java.util.ArrayList;

public class ClassifyAdapter extends RecyclerView.Adapter {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Index drawn with the selected colour and background. It starts at 0, so the first item looks
     * selected until told otherwise, and it is never checked against the item count.
     */
    private int selectedPosition = 0;
    /**
     * Kept by reference, not copied, so changes the owner makes to this list show up after the
     * next notify call.
     */
    private ArrayList<ClassifyPopup.ClassifyItem> items;
    private ItemClickListener listener;


    public ClassifyAdapter(ArrayList<ClassifyPopup.ClassifyItem> item1) {
        items = item1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    public ClassifyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.course_menu_classify_pop_item, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The tag is the Integer set in bindViewHolder, so the position reported is
                    // the one from this row's last bind.
                    listener.onItemClick(view, (int) view.getTag());
                }
            }
        });
        ClassifyViewHolder holder = new ClassifyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ClassifyViewHolder) holder, position);
    }

    public void bindViewHolder(ClassifyViewHolder holder, int position) {
        // Must be set before any click can arrive, because the click handler casts the tag back to
        // int.
        holder.itemView.setTag(position);
        ClassifyPopup.ClassifyItem item = items.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class ClassifyViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.pop_classify_item_tv);
        }

        public void bind(ClassifyPopup.ClassifyItem item, int position) {
            label.setText(item.text);
            // Example: with selectedPosition 2, row 2 gets the select colour and shape, and every
            // other row gets the normal colour and background.
            if (position == selectedPosition) {
                label.setTextColor(itemView.getResources().getColor(R.color.pay_43b478));
                label.setBackgroundResource(R.drawable.course_menu_classify_shape_select);
            } else {
                label.setTextColor(itemView.getResources().getColor(R.color.pay_9b9b9b));
                label.setBackgroundResource(R.drawable.pay_classify_shape_normal);
            }
        }

    }
}
