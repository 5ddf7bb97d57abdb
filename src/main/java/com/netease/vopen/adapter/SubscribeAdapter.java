/*
 * Lists SubscribeContent items through recycled SubscribeContentView rows, passing each row the
 * adapter's modes, action listener and divider setting. The modes reach a row only when getView
 * first builds it. The listener and the divider are applied on every bind, so changes to them show
 * once rows are rebound.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.beans.SubscribeContent;
import com.netease.vopen.view.common.SubscribeContentView;

import java.util.List;

public class SubscribeAdapter extends BaseAdapter {

    private Context context;
    private List<SubscribeContent> contents;
    private boolean checkable;
    private boolean selectable;
    private SubscribeContentView.OnActionListener actionListener;
    private boolean showDivider;

    public SubscribeAdapter(Context context, List<SubscribeContent> contents) {
        this.context = context;
        this.contents = contents;
    }

    /**
     * Applied only when getView builds a new row; recycled rows keep the modes they were built
     * with.
     */
    public void setModes(boolean checkable, boolean selectable) {
        this.checkable = checkable;
        this.selectable = selectable;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    public int getCount() {
        // Reads the list given to the constructor directly, so it must not be null.
        return contents.size();
    }

    public SubscribeContent getContent(int position) {
        return contents.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getContent(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            SubscribeContentView contentView = new SubscribeContentView(context);
            contentView.setSubscribeMode(checkable, selectable);
            view = contentView;
        }
        SubscribeContentView contentView = (SubscribeContentView) view;
        contentView.setData(getContent(position));
        // A null listener leaves a recycled row's earlier listener in place.
        if (actionListener != null) {
            contentView.setOnActionListener(actionListener);
        }
        // Only the first row's divider follows showDivider; every other row always shows its
        // divider.
        if (position == 0) {
            contentView.setDividerVisibility(showDivider ? View.VISIBLE : View.GONE);
        } else {
            contentView.setDividerVisibility(View.VISIBLE);
        }

        return view;
    }

    public void setActionListener(SubscribeContentView.OnActionListener listener) {
        this.actionListener = listener;
    }

}
