/*
 * Shows the course's episodes from the host's DetailBean as a list over the player and marks the
 * episode whose mid matches the host's current VideoBean. A tap asks the host to restart with that
 * episode's pid and mid. videos and the adapter are filled in the same order, so a row position
 * indexes videos. refresh runs when the view is created and on each setShowing(true). The playing
 * flag is only stored and read back.
 */
package com.netease.vopen.feature.video.free;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen episode list over the player. A tap plays the chosen episode in place; the current
 * one is marked.
 */
public class DirFullFragment extends BaseFragment {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private final List<VideoBean> videos = new ArrayList<>();
    /**
     * Set and read only through setPlaying and isPlaying; nothing in this class acts on it.
     */
    private boolean playing;
    /**
     * Only true triggers a refresh; false just records the state.
     */
    private boolean showing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setBackgroundColor(Color.parseColor("#CC000000"));
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < videos.size() && getActivity() instanceof FreeVideoActivity) {
                    VideoBean video = videos.get(position);
                    ((FreeVideoActivity) getActivity()).reStart(video.getPid(), video.getMid());
                }
            }
        });
        refresh();
        return listView;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Shown again: the list follows the course and the current episode. */
    public void setShowing(boolean showing) {
        this.showing = showing;
        if (showing) {
            refresh();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    private void refresh() {
        // adapter is null before onCreateView, so calls made earlier do nothing.
        if (adapter == null || !(getActivity() instanceof FreeVideoActivity)) {
            return;
        }
        FreeVideoActivity host = (FreeVideoActivity) getActivity();
        DetailBean detail = host.getDetailBean();
        VideoBean current = host.getVideoBean();
        // Cleared before the null check, so a missing detail or videoList leaves an empty list
        // instead of the previous course's rows.
        videos.clear();
        adapter.clear();
        if (detail == null || detail.videoList == null) {
            return;
        }
        // Stays 0 when no episode matches, for example when the host has no current VideoBean, so
        // the list opens at the top.
        int currentIndex = 0;
        for (VideoBean video : detail.videoList) {
            // Matched by mid; an episode with a null mid is never current. If several match, each
            // gets the marker and the last one sets currentIndex.
            boolean isCurrent = current != null && video.getMid() != null && video.getMid().equals(current.getMid());
            if (isCurrent) {
                // Read before the add, so videos.size() equals this episode's row; the third
                // episode, if current, gives 2.
                currentIndex = videos.size();
            }
            videos.add(video);
            adapter.add((isCurrent ? "▶ " : "") + video.getPNumber() + ". " + video.getTitle());
        }
        adapter.notifyDataSetChanged();
        // Scrolls so the current episode's row is shown first.
        listView.setSelection(currentIndex);
    }
}
