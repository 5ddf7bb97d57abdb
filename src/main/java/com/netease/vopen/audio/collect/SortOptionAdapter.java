/*
 * Shows the fragment's sort options as text rows and reads the fragment's sortOptions list
 * directly rather than the list given to the constructor. The selected option gets the main text
 * color on the background color, and the others get dark gray text on white.
 */
package com.netease.vopen.audio.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.netease.vopen.R;

import java.util.List;

class SortOptionAdapter extends ArrayAdapter<AudioCollectFragment.SortOption> {

    final AudioCollectFragment fragment;

    SortOptionAdapter(AudioCollectFragment fragment, Context context, int layoutId, List list) {
        super(context, layoutId, list);
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The row count follows fragment.sortOptions, so the rows always match that list even if
        // the constructor list differs.
        return fragment.sortOptions.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated layout's root must be a TextView, since each row is cast to one below.
            convertView = View.inflate(getContext(), R.layout.item_text_sectet, null);
        }

        ((TextView) convertView).setText(fragment.sortOptions.get(position).label);
        if (fragment.sortOptions.get(position).selected) {
            ((TextView) convertView).setTextColor(fragment.getResources().getColor(R.color.main_color));
            convertView.setBackgroundColor(fragment.getResources().getColor(R.color.bg_color));
        } else {
            ((TextView) convertView).setTextColor(fragment.getResources().getColor(R.color.text_darkgray));
            convertView.setBackgroundColor(fragment.getResources().getColor(R.color.white));
        }

        return convertView;
    }

}
