/*
 * A bottom sheet of track actions whose store label is read again from the host's current media
 * each time it opens. Every tap first closes the sheet; then nothing happens while no track is
 * loaded, and otherwise the tapped row goes to the host's collect or list dialogs, while cancel
 * only closes it.
 */
package com.netease.vopen.audio.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.vopen.R;
import com.netease.vopen.audio.base.AudioPlayerCallback;
import com.netease.vopen.beans.IMediaBean;

/**
 * The album audio screen's more menu (audio/VopenAudioDetail): store the playing track (its label
 * follows the track's store state), put the track or the album in a course list.
 */
public class MoreMenuDialog extends BottomSheetDialog implements View.OnClickListener {

    private final AudioPlayerCallback callback;
    private final TextView storeView;

    public MoreMenuDialog(Activity activity, AudioPlayerCallback callback) {
        super(activity);
        this.callback = callback;
        View view = activity.getLayoutInflater().inflate(R.layout.audio_more_menu_layout, null);
        storeView = (TextView) view.findViewById(R.id.audio_more_store);
        storeView.setOnClickListener(this);
        view.findViewById(R.id.audio_more_track_to_list).setOnClickListener(this);
        view.findViewById(R.id.audio_more_album_to_list).setOnClickListener(this);
        view.findViewById(R.id.audio_more_cancel).setOnClickListener(this);
        setContentView(view);
        // The label is set once here so it is right even before the first show.
        refresh();
    }

    public void refresh() {
        IMediaBean media = callback.getMediaBean();
        storeView.setText(media != null && media.isStore() ? R.string.audio_more_stored : R.string.audio_more_store);
    }

    @Override
    public void show() {
        refresh();
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the cancel row, and any tap with no media, just close the sheet.
        dismiss();
        if (callback.getMediaBean() == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.audio_more_store) {
            callback.collect();
        } else if (id == R.id.audio_more_track_to_list) {
            callback.showMediaCollectDialog();
        } else if (id == R.id.audio_more_album_to_list) {
            callback.showAlbumCollectDialog();
        }
    }
}
