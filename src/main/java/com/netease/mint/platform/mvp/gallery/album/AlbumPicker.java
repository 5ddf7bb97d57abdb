/*
 * Shows the albums in an item dialog, each as its name with its picture count in brackets, for
 * example "Camera (12)". A tap passes that album to the callback. Nothing is shown when the
 * activity is gone or finishing, or when the list is null.
 */
package com.netease.mint.platform.mvp.gallery.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.netease.mint.platform.common.ResultCallback;

import java.util.List;

/**
 * The list of the gallery's albums (name and picture count): the callback hears the album picked.
 */
public final class AlbumPicker {
    private AlbumPicker() {
    }

    public static void show(Activity activity, final List<AlbumInfo> albums, final ResultCallback<AlbumInfo> callback) {
        if (activity == null || activity.isFinishing() || albums == null) {
            return;
        }
        String[] names = new String[albums.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = albums.get(i).getName() + " (" + albums.get(i).getImages().size() + ")";
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, which is also the album's index in
                        // albums, since names was built in list order.
                        callback.callBack(albums.get(which));
                    }
                })
                .show();
    }
}
