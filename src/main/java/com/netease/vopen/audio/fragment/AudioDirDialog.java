/*
 * Shows the audio album's track list in a bottom sheet seven twelfths of the screen tall, with a
 * store-all control and a button that flips the list order. The dialog shares its PlayListAdapter
 * with the host activity's DownloadPresenter. It hands the adapter over when views are bound and
 * on each refresh, and AudioDirDismissListener takes it back on dismiss. Each attach to the window
 * reloads the album detail, current track and download rows from the playlist manager and the
 * database. Taps on list items go to AudioDirItemListener.
 */
package com.netease.vopen.audio.fragment;

import android.app.Activity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.adapter.PlayListAdapter;
import com.netease.vopen.audio.download.DownloadPresenter;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.record.PlayRecordUtil;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.system.DeviceUtil;

import java.util.List;

/**
 * 目录列表
 */
public class AudioDirDialog extends BottomSheetDialog implements View.OnClickListener {

    /**
     * Log tag, also used by AudioDirItemListener.
     */
    static final String TAG = AudioDirDialog.class.getSimpleName();
    private TextView storeAllText;
    private ImageView reverseButton;
    private ImageView storeAllButton;
    private RecyclerView recyclerView;
    private View actionBar;
    private PlayListAdapter adapter;
    /**
     * Whether the list is shown in reverse order; toggleReverse flips it, and it picks the order
     * icon.
     */
    private boolean reversed = false;
    Activity activity;

    public AudioDirDialog(Activity context) {
        super(context);
        // Set before bindViews, which needs the activity for the adapter, the layout manager and
        // the presenter.
        this.activity = context;
        contentView = context.getLayoutInflater().inflate(
                R.layout.audio_dir_fragment_layout, null);
        // The height is seven twelfths of the cached screen height; for example, 1920 px gives
        // 1120 px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.cachedScreenHeight * 7 / 12);
        contentView.setLayoutParams(params);
        bindViews(contentView);

        // On dismiss the presenter drops its adapter; onAttachedToWindow gives it back through
        // refresh.
        setOnDismissListener(new AudioDirDismissListener(this));

        setContentView(contentView);
    }

    private View contentView;

    public void bindViews(View view) {
        storeAllText = (TextView) view.findViewById(R.id.store_all_tv);
        storeAllButton = (ImageView) view.findViewById(R.id.store_all_iv);
        reverseButton = (ImageView) view.findViewById(R.id.iv_reverse_list);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        actionBar = view.findViewById(R.id.pop_action_bar);


        // When called from the constructor, reversed is still false, so the normal order icon is
        // set.
        if (reversed) {
            reverseButton.setImageResource(R.drawable.audio_dir_order_reverse);
        } else {
            reverseButton.setImageResource(R.drawable.audio_dir_order);
        }

        adapter = new PlayListAdapter(activity);

        adapter.setOnMediaSelectedListener(new AudioDirItemListener(this));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        storeAllText.setOnClickListener(this);
        storeAllButton.setOnClickListener(this);
        reverseButton.setOnClickListener(this);
        actionBar.setOnClickListener(this);
        // The activity must be an AudioDetail or this cast throws; its presenter gets the same
        // adapter the list uses.
        controller = ((AudioDetail) activity).getPresenter();
        controller.setAdapter(adapter);
    }

    DownloadPresenter controller;

    public void setStored(boolean store) {
        if (store) {
            storeAllButton.setImageResource(R.drawable.audio_dir_stored);
            storeAllText.setText(R.string.audio_stored);
        } else {
            storeAllButton.setImageResource(R.drawable.audio_dir_to_store);
            storeAllText.setText(R.string.audio_store_all);
        }
    }

    /**
     * Passing true hides the store icon and text, and false shows them.
     */
    private void setStoreVisible(boolean visible) {
        if (visible) {
            storeAllButton.setVisibility(View.GONE);
            storeAllText.setVisibility(View.GONE);
        } else {
            storeAllButton.setVisibility(View.VISIBLE);
            storeAllText.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        if (activity == null) {
            return;
        }
        // The adapter is set again here because dismissing the dialog clears it from the
        // presenter.
        controller.setAdapter(adapter);
        IDetailBean detail = AudioPlaylistManager.getInstance().getDetail();
        IMediaBean media = AudioPlaylistManager.getInstance().getCurrentMedia();

        // With no album detail, nothing in the dialog is updated.
        if (detail != null) {
            // 未登录时按本地记录设置收藏状态
            if (!VopenApp.isLoggedIn()) {
                boolean recorded = PlayRecordUtil.hasCourseRecord(getContext(),
                        detail.getPlid());
                if (recorded) {
                    detail.setStore(true);
                } else {
                    detail.setStore(false);
                }
            }
            setStored(detail.isStore());

            // This album's download rows go into the presenter together with the detail and the
            // current track.
            List<VopenDbApi.DownloadInfo> downloadingInfosList = DbUtils
                    .getDownloadsByPlid(activity, detail.getPlid());
            controller.bindData(detail, media, downloadingInfosList);

            // The store controls are hidden when the album has no content list or at most one
            // track.
            setStoreVisible(detail == null || detail.getContentList() == null ||
                    detail.getContentCount() <= 1);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateMedia(IMediaBean media) {
        if (adapter != null) {
            adapter.setPlayingMedia(media);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static, so every dialog shares it; AudioDirItemListener reads and writes it for its 500 ms
     * click guard.
     */
    static long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_all_iv:
            case R.id.store_all_tv:
                Logger.log(TAG, "STORE ALL");
                openStoreAll();
                break;
            case R.id.iv_reverse_list:
                Logger.log(TAG, "REVERSE LIST");
                toggleReverse();
                break;
            default:
                Logger.log(TAG, "DEFAULT CLICK");
                break;
        }
    }

    /**
     * Reverses the adapter's list and keeps the flag and the icon in step with it.
     */
    private void toggleReverse() {
        adapter.reverseList();
        reversed = !reversed;
        if (reversed) {
            reverseButton.setImageResource(R.drawable.audio_dir_order_reverse);
        } else {
            reverseButton.setImageResource(R.drawable.audio_dir_order);
        }
    }

    private void openStoreAll() {
        // The activity's audioPresenter must be an AudioPresenter for this cast to hold.
        AudioDetail air = (AudioDetail) activity;
        ((com.netease.vopen.audio.AudioPresenter) air.audioPresenter).toggleStore();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the data each time the sheet is attached to a window.
        refresh();
    }
}
