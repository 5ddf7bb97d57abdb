/*
 * Builds every row in code as a vertical layout holding a title and a three-column grid. Each bind
 * sets the first-level name, clears the grid and adds one fixed-width cell per second-level
 * category. Audio entries get a red dot while showAudioRed is on. Cell clicks go to the item
 * listener with the son and its index in its row. showAudioRed is read only at bind time, so the
 * list must rebind for a change to show.
 */
package com.netease.vopen.feature.hmcategory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.hmcategory.bean.CategoryPageSonBean;
import com.netease.vopen.feature.hmcategory.bean.CategoryPageTabBean;
import com.netease.vopen.feature.hmcategory.holder.CategoryItemCallbacks;

import java.util.List;

/**
 * The category page's list: one row per first-level category, its name over its second-level
 * categories, three a line. The audio entry (TYPE_AUDIO_FRAG) carries a red dot until it was seen.
 */
public class CategoryContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<CategoryPageTabBean> tabs;
    private boolean showAudioRed;
    private CategoryItemCallbacks.ItemClickListener listener;

    public CategoryContentAdapter(List<CategoryPageTabBean> tabs) {
        this.tabs = tabs;
    }

    public void setShowAudioRed(boolean showAudioRed) {
        this.showAudioRed = showAudioRed;
    }

    public void setOnItemClickListener(CategoryItemCallbacks.ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        int pad = dp(context, 12);
        // Half the padding below the title keeps it close to its grid.
        title.setPadding(pad, pad, pad, pad / 2);
        title.setTextColor(context.getResources().getColor(R.color.pay_333333));
        group.addView(title);
        GridLayout sons = new GridLayout(context);
        sons.setColumnCount(3);
        group.addView(sons);
        return new RecyclerView.ViewHolder(group) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Children are fetched by index, 0 being the title and 1 the grid, in the order
        // onCreateViewHolder adds them.
        LinearLayout group = (LinearLayout) holder.itemView;
        Context context = group.getContext();
        CategoryPageTabBean tab = tabs.get(position);
        ((TextView) group.getChildAt(0)).setText(tab.getName());
        GridLayout grid = (GridLayout) group.getChildAt(1);
        // Recycled rows still hold the previous tab's cells, so those are removed before this
        // tab's cells are added.
        grid.removeAllViews();
        List<CategoryPageSonBean> sons = tab.getSons();
        if (sons == null) {
            return;
        }
        // A third of the screen width, not of the list: on a 1080 px screen each cell is 360 px
        // wide.
        int width = context.getResources().getDisplayMetrics().widthPixels / 3;
        for (int i = 0; i < sons.size(); i++) {
            final CategoryPageSonBean son = sons.get(i);
            // Copy of i for the click listener, which needs a final value.
            final int index = i;
            TextView item = new TextView(context);
            item.setMinimumHeight(dp(context, 43));
            item.setWidth(width);
            item.setPadding(dp(context, 12), dp(context, 8), 0, dp(context, 8));
            item.setText(son.getName());
            item.setTextColor(context.getResources().getColor(R.color.pay_696969));
            if (son.getType() == CategoryPageSonBean.TYPE_AUDIO_FRAG && showAudioRed) {
                // Appends a space and a dot; the span colors only the last character, the dot,
                // red.
                SpannableString text = new SpannableString(son.getName() + " \u25CF");
                text.setSpan(new ForegroundColorSpan(Color.RED), text.length() - 1, text.length(), 0);
                item.setText(text);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, son, index);
                    }
                }
            });
            grid.addView(item);
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    /**
     * Converts dp to px and truncates: 12 dp at density 2.75 gives 33 px.
     */
    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
