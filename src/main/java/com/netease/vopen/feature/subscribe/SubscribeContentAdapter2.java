/*
 * Adapts a list of SubscribeContent items to SubscribeContentView rows. The mode flags from
 * setFlags reach a row only when that row is first built, so they should be set before the list is
 * shown, and recycled rows keep their creation-time mode. The action listener and the divider rule
 * are applied again on every getView call.
 */
package com.netease.vopen.feature.subscribe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.beans.SubscribeContent;
import com.netease.vopen.view.common.SubscribeContentView;

import java.util.List;

public class SubscribeContentAdapter2 extends BaseAdapter {

    private Context context;
    private List<SubscribeContent> items;
    private boolean clickable;
    private boolean showMore;
    private boolean showFirstDivider;
    private SubscribeContentView.OnActionListener actionListener;

    public SubscribeContentAdapter2(Context context, List<SubscribeContent> items) {
        super();
        this.context = context;
        this.items = items;
    }

    public void setFlags(boolean clickable, boolean showMore) {
        this.clickable = clickable;
        this.showMore = showMore;
    }

    public void setShowFirstDivider(boolean showFirstDivider) {
        this.showFirstDivider = showFirstDivider;
    }

    @Override
    public int getCount() {
        // The list must be non-null, unlike the subscribe adapter, which guards against a null
        // list.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSubscribeContent(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SubscribeContent getSubscribeContent(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = new SubscribeContentView(context);
            ((SubscribeContentView) view).setSubscribeMode(clickable, showMore);
        } else {
            view = convertView;
        }
        SubscribeContentView contentView = (SubscribeContentView) view;
        contentView.setData(getSubscribeContent(position));
        // A null listener leaves whatever listener a recycled row already had.
        if (actionListener != null) {
            contentView.setOnActionListener(actionListener);
        }
        // The first row's divider follows showFirstDivider, and every other row always shows its
        // divider.
        if (position == 0) {
            contentView.setDividerVisibility(showFirstDivider ? View.VISIBLE : View.GONE);
        } else {
            contentView.setDividerVisibility(View.VISIBLE);
        }
        return view;
    }

    public void setActionListener(SubscribeContentView.OnActionListener l) {
        actionListener = l;
    }
}
