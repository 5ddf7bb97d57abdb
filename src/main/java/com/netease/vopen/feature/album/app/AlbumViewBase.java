package com.netease.vopen.feature.album.app;

import android.content.Context;
import android.view.View;

/**
 * Base of the album's view helpers: holds the view a helper works on.
 */
public abstract class AlbumViewBase<V extends View> {

    private final V target;

    public AlbumViewBase(V target) {
        this.target = target;
    }

    public V getTarget() {
        return target;
    }

    public Context getContext() {
        return target.getContext();
    }
}
