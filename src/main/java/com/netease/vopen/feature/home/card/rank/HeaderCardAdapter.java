/*
 * Turns a list of header cards into fixed-width pages of a RecyclerView and builds every view in
 * code. setData replaces the cards and redraws them. Each bind clears the recycled page, then adds
 * a module-name TextView and one TextView per content item. A tap hands that item's action bean to
 * VActionManager, using the activity given at construction.
 */
package com.netease.vopen.feature.home.card.rank;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean;
import com.netease.vopen.feature.home.beans.HeaderCardBean;
import com.netease.vopen.feature.video.free.VActionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home header's card strip, each pageWidth wide: the card's module name over the
 * titles of its contents; a tap on a title opens that content.
 */
public class HeaderCardAdapter extends RecyclerView.Adapter<HeaderCardAdapter.CardViewHolder> {

    private final Activity activity;
    private final int pageWidth;
    /**
     * The adapter keeps its own copy of the cards, so later changes to the caller's list don't
     * reach it until setData runs again.
     */
    private final List<HeaderCardBean> cards = new ArrayList<>();

    public HeaderCardAdapter(Activity activity, int pageWidth) {
        this.activity = activity;
        this.pageWidth = pageWidth;
    }

    public void setData(List<HeaderCardBean> data) {
        cards.clear();
        // A null list leaves the strip empty.
        if (data != null) {
            cards.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        // The width is fixed at pageWidth so each card fills one page of the strip, and the height
        // follows its rows.
        card.setLayoutParams(new RecyclerView.LayoutParams(pageWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardViewHolder(card);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        HeaderCardBean bean = cards.get(position);
        LinearLayout card = (LinearLayout) holder.itemView;
        // Holders are reused, so the rows of the card shown before must be removed before this
        // card's rows are added.
        card.removeAllViews();
        TextView title = new TextView(activity);
        title.setText(bean.moduleName);
        card.addView(title);
        // With no contents, only the module name shows.
        if (bean.moduleContent == null) {
            return;
        }
        for (final CommonCategoryContentBean content : bean.moduleContent) {
            TextView item = new TextView(activity);
            item.setText(content.getTitleKt());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VActionManager.performAction(activity, content.getActionBean());
                }
            });
            card.addView(item);
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        CardViewHolder(View itemView) {
            super(itemView);
        }
    }
}
