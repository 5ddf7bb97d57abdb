/*
 * Base RecyclerView adapter that holds a list of DI items and a LayoutInflater built from the
 * given context, which subclasses use to inflate their rows.
 */
package com.netease.vopen.publish.media;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class MediaAdapter<VH extends RecyclerView.ViewHolder, DI> extends RecyclerView.Adapter<VH> {
    protected List<DI> mData;
    protected final LayoutInflater mInflater;

    public MediaAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<DI> data) {
        mData = data;
    }

    /**
     * The first call takes the given list itself. Later calls insert the new items at the front of
     * the held list, so that list must accept additions.
     */
    public void updateData(List<DI> data) {
        if (mData == null) {
            mData = data;
        } else {
            mData.addAll(0, data);
        }
    }

    public List<DI> getData() {
        return mData;
    }
}
