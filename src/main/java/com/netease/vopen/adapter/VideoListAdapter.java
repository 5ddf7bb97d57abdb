package com.netease.vopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.beans.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A course's videos in frag/VdVideoListFragment, as a list (number and title) or a grid (number):
 * the translated part holds the course's VideoInfo, the untranslated part only the numbers
 * (Integer) still to come, which can't be tapped.
 */
public class VideoListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final boolean grid;
    private final boolean translated;
    private List items = new ArrayList();

    public VideoListAdapter(Context context, boolean grid, boolean translated) {
        this.inflater = LayoutInflater.from(context);
        this.grid = grid;
        this.translated = translated;
    }

    /** The part's items (null is none), shown anew. */
    public void setVideos(List items) {
        this.items = items == null ? new ArrayList() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return translated;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Object item = items.get(position);
        String text;
        if (item instanceof VideoInfo) {
            VideoInfo video = (VideoInfo) item;
            text = grid ? String.valueOf(video.pnumber) : video.pnumber + ". " + video.title;
        } else {
            text = String.valueOf(item);
        }
        ((TextView) convertView).setText(text);
        return convertView;
    }
}
