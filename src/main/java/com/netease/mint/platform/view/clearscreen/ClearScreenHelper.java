/*
 * Registers itself as the root view's swipe listener in the constructor and slides every bound
 * view horizontally in response. A rightward swipe moves the views by the root's width, off screen
 * to the right, and a leftward one returns them to 0. The cleared flag makes a repeated swipe in
 * the same direction do nothing. The listener hears onClear or onRestore only when the state
 * actually flips.
 */
package com.netease.mint.platform.view.clearscreen;

import android.content.Context;
import android.view.View;

import com.netease.mint.platform.view.clearscreen.View.RelativeRootView;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears the live room's screen: a swipe to the right over the root slides the bound views out, a swipe to
 * the left brings them back.
 */
public class ClearScreenHelper implements RelativeRootView.SwipeListener {
    private final RelativeRootView root;
    private final List<View> views = new ArrayList<>();
    private OnClearScreenListener listener;
    private boolean cleared;

    public ClearScreenHelper(Context context, RelativeRootView root) {
        this.root = root;
        root.setSwipeListener(this);
    }

    public void bind(View view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    public void unbind(View view) {
        if (view != null) {
            // Resets the offset so a view unbound while cleared does not stay off screen.
            view.setTranslationX(0);
            views.remove(view);
        }
    }

    public void setOnClearListener(OnClearScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSwipe(float dx) {
        // (dx > 0) == cleared means the swipe asks for the state already in place, e.g. a second
        // right swipe while cleared; with no bound views the state never toggles.
        if (views.isEmpty() || (dx > 0) == cleared) {
            return;
        }
        cleared = dx > 0;
        for (View view : views) {
            view.animate().translationX(cleared ? root.getWidth() : 0).start();
        }
        if (listener != null) {
            if (cleared) {
                listener.onClear();
            } else {
                listener.onRestore();
            }
        }
    }
}
