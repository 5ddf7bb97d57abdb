/*
 * Hosts one child fragment at a time in a plain FrameLayout: the description fragment for any tab
 * but 2, and the notes fragment for tab 2. Child fragments are created lazily and kept in fields,
 * so switching tabs reuses the same instances. Notes given to setNotes are cached and passed to
 * the description fragment whenever it is added. The note count is only stored here for callers to
 * read.
 */
package com.netease.vopen.feature.video.free.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.note.bean.NoteItemBean;

import java.util.List;

/**
 * The part of the free video page under the player. It hosts the description tab
 * (FreeVideoDesFragment: course info, episodes, recommendations, notes preview) or the notes tab
 * (FreeVideoNoteFragment), and keeps which tab is chosen (0 description, 1 comments, 2 notes) and
 * the note count.
 */
public class InfoFragment extends BaseFragment {

    /**
     * One id shared by every instance and made once per process; the child fragment manager finds
     * the current tab's fragment by it.
     */
    private static final int CONTAINER_ID = View.generateViewId();

    private FreeVideoDesFragment desFragment;
    private FreeVideoNoteFragment noteFragment;
    private int currentTab = 0;
    private int noteCount = 0;
    private List<NoteItemBean> notes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(CONTAINER_ID);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation the current tab's fragment is added. After a recreation the manager
        // already holds a fragment, and the empty description field is restored from it.
        if (getChildFragmentManager().findFragmentById(CONTAINER_ID) == null) {
            // commitNow makes the child added before the notes check below runs.
            getChildFragmentManager().beginTransaction().add(CONTAINER_ID, getTabFragment()).commitNow();
        } else if (desFragment == null
                && getChildFragmentManager().findFragmentById(CONTAINER_ID) instanceof FreeVideoDesFragment) {
            desFragment = (FreeVideoDesFragment) getChildFragmentManager().findFragmentById(CONTAINER_ID);
        }
        // Notes that arrived before the view existed are applied here.
        if (notes != null && desFragment != null && desFragment.isAdded()) {
            desFragment.showNotes(notes);
        }
    }

    private FreeVideoDesFragment getDesFragment() {
        if (desFragment == null) {
            desFragment = new FreeVideoDesFragment();
        }
        return desFragment;
    }

    private BaseFragment getTabFragment() {
        // Any value other than 2, including 1 for comments, shows the description fragment.
        if (currentTab != 2) {
            return getDesFragment();
        }
        if (noteFragment == null) {
            noteFragment = new FreeVideoNoteFragment();
        }
        return noteFragment;
    }

    /** Loads the description tab for the host's current course and video. */
    public void reload(boolean sameCourse) {
        // Unlike refreshDescription, this creates the description fragment if needed and calls it
        // even when it is not added.
        getDesFragment().reload(sameCourse);
    }

    public void setNotes(List<NoteItemBean> notes) {
        this.notes = notes;
        if (desFragment != null && desFragment.isAdded()) {
            desFragment.showNotes(notes);
        }
    }

    /** The study state (plan progress) changed: episodes are drawn again. */
    public void refreshLearningState() {
        if (desFragment != null && desFragment.isAdded()) {
            desFragment.refreshDir();
        }
    }

    public void refreshDescription() {
        if (desFragment != null && desFragment.isAdded()) {
            desFragment.reload(true);
        }
    }

    public void selectTab(int tab) {
        currentTab = tab;
        // Before the view exists only the tab is stored; onViewCreated adds the matching fragment
        // later.
        if (isAdded() && getView() != null) {
            // replace takes the other fragment out of the container, but its field keeps it for
            // reuse.
            getChildFragmentManager().beginTransaction().replace(CONTAINER_ID, getTabFragment()).commitNow();
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void updateNoteCount(int count) {
        noteCount = count;
    }

    public int getNoteCount() {
        return noteCount;
    }
}
