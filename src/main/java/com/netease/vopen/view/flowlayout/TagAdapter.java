package com.netease.vopen.view.flowlayout;

import android.view.View;

import com.netease.vopen.widget.FlowLineLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one tag view for each item of a list, for {@link TagFlowLayout}.
 */
public abstract class TagAdapter<T> {

    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLineLayout parent, int position, T t);
}
