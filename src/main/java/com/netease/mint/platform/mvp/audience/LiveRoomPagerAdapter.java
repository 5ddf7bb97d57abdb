package com.netease.mint.platform.mvp.audience;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.netease.mint.platform.data.bean.common.Room;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The vertical pager's rooms: an endless run of pages over the room list (page i shows room i modulo the
 * list's size), each a LiveRoomFragment of its room; a changed list makes its pages anew.
 */
public class LiveRoomPagerAdapter extends FragmentPagerAdapter {
    private final List<Room> rooms;
    private final Map<Integer, LiveRoomFragment> fragments = new HashMap<>();
    private int position;
    private int generation;

    public LiveRoomPagerAdapter(FragmentManager fm, int position, List<Room> rooms) {
        super(fm);
        this.position = position;
        this.rooms = rooms;
    }

    @Override
    public Fragment getItem(int page) {
        Bundle args = new Bundle();
        if (!rooms.isEmpty()) {
            Room room = rooms.get(page % rooms.size());
            args.putInt("roomId", room.getRoomId());
        }
        LiveRoomFragment fragment = LiveRoomFragment.newInstance(args);
        if (!rooms.isEmpty()) {
            fragment.setBackgroundUrl(rooms.get(page % rooms.size()).getLiveCoverUrl());
        }
        fragments.put(page, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return rooms.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public long getItemId(int page) {
        return ((long) generation << 32) | page;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** The fragment of a page that was made; a page not made yet gets its fragment now. */
    public LiveRoomFragment getFragment(int page) {
        LiveRoomFragment fragment = fragments.get(page);
        return fragment != null ? fragment : (LiveRoomFragment) getItem(page);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The room list changed: the pages are made again from it. */
    public void notifyChanged() {
        generation++;
        fragments.clear();
        notifyDataSetChanged();
    }
}
