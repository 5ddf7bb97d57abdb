/*
 * Shows the album's tracks in a bottom sheet list, filled again from the host's
 * AudioPlayerCallback each time it opens. A tapped track goes straight to AudioPlayerManager by
 * its pid and number, with stop-after-current turned off, and setMediaBean moves the playing mark
 * while the sheet exists. Both store-all views open the host's album collect dialog, but only
 * while a track is loaded.
 */
package com.netease.vopen.audio.fragment;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.vopen.R;
import com.netease.vopen.audio.adapter.PlayListAdapter;
import com.netease.vopen.audio.base.AudioPlayerCallback;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.VopenDbApi;

/**
 * The album audio screen's catalogue (audio/VopenAudioDetail): the album's tracks, the playing one
 * marked; a tapped track plays, and the store-all entry puts the album in a course list.
 */
public class AudioBottomSheet extends BottomSheetDialog implements View.OnClickListener {

    private final AudioPlayerCallback callback;
    private final PlayListAdapter adapter;
    private final TextView storeAllText;
    private final ImageView storeAllButton;

    public AudioBottomSheet(Activity activity, AudioPlayerCallback callback) {
        super(activity);
        this.callback = callback;
        View view = activity.getLayoutInflater().inflate(R.layout.audio_dir_fragment_layout, null);
        storeAllText = (TextView) view.findViewById(R.id.store_all_tv);
        storeAllButton = (ImageView) view.findViewById(R.id.store_all_iv);
        storeAllText.setOnClickListener(this);
        storeAllButton.setOnClickListener(this);
        adapter = new PlayListAdapter(activity);
        adapter.setOnMediaSelectedListener(new PlayListAdapter.OnMediaSelectedListener() {
            @Override
            public void onMediaSelected(IMediaBean media) {
                // Picking a track turns off stop-after-current before the new track is requested.
                AudioPlayerManager.getInstance().setStopAfterCurrent(false);
                // The track is named by its pid and its number passed as a string.
                AudioPlayerManager.getInstance().play(media.getPid(), String.valueOf(media.getPNumber()));
            }
        });
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);
        setContentView(view);
    }

    @Override
    public void show() {
        IDetailBean detail = callback.getDetailBean();
        if (detail != null) {
            // An empty download map is given, so no download info reaches the adapter from here.
            adapter.setData(detail, callback.getMediaBean(), new SparseArray<VopenDbApi.DownloadInfo>());
            adapter.notifyDataSetChanged();
            // The album counts as stored only when isAudioPlayCollect is exactly 1.
            setAlbumStored(detail.isAudioPlayCollect() == 1);
        }
        super.show();
    }

    public void setMediaBean(IMediaBean media) {
        adapter.setPlayingMedia(media);
        adapter.notifyDataSetChanged();
    }

    public void setAlbumStored(boolean stored) {
        storeAllButton.setImageResource(stored ? R.drawable.audio_dir_stored : R.drawable.audio_dir_to_store);
        storeAllText.setText(stored ? R.string.audio_stored : R.string.audio_store_all);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the host has no track loaded.
        if (callback.getMediaBean() != null) {
            callback.showAlbumCollectDialog();
        }
    }
}
