/*
 * Bottom-sheet directory panel for an audio collection. refresh reads the detail and the
 * now-playing item from the shared AudioSource, settles the stored flag, loads download records
 * for the same plid, hands all three to the binder and redraws the adapter. refresh also asks the
 * progress presenter for plan progress, and the success callback later pushes that list into the
 * same adapter. Tapping the reverse icon flips the adapter order and the icon together, and
 * tapping either store view is passed on to the AudioSource; refresh runs each time the sheet is
 * attached to a window.
 */
package com.netease.vopen.feature.audio.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.adapter.ChooseAudioAdapter;
import com.netease.vopen.feature.audio.base.AudioSource;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.audio.binder.AudioDirBinder;
import com.netease.vopen.feature.audio.db.AudioRecordDao;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.newplan.presenter.PlanProgressPresenter;
import com.netease.vopen.feature.newplan.callback.PlanProgressCallback;
import com.netease.vopen.util.CollectionUtils2;

import java.util.List;

/**
 * Description:    目录组件
 */
@Deprecated
public class AudioDirFragment extends BottomSheetDialog implements View.OnClickListener,
        PlanProgressCallback {

    private static final String TAG = AudioDirFragment.class.getSimpleName();
    private static long lastClickTime = 0;

    private ChooseAudioAdapter adapter;
    private AudioDirBinder binder;

    private ImageView storeIcon;
    private ImageView orderIcon;
    private TextView storeText;

    /**
     * Mirrors the adapter's order so toggleOrder can pick the matching icon; starts false (normal
     * order) and flips on each reverseOrder call.
     */
    private boolean reversed;
    private AudioSource audioSource;

    private PlanProgressPresenter progressLoader;

    protected AudioDirFragment() {
        super(null);
    }

    /**
     * refresh derives the flag from isAudioPlayCollect() == 1, so any value other than 1 shows the
     * not-stored icon and text.
     */
    public void updateStoreState(boolean stored) {
        if (stored) {
            storeIcon.setImageResource(R.drawable.audio_dir_stored);
            storeText.setText(R.string.audio_stored);
        } else {
            storeIcon.setImageResource(R.drawable.audio_dir_to_store);
            storeText.setText(R.string.audio_store_all);
        }
    }

    /**
     * The parameter means hide: true sets both store views to GONE, and false makes them VISIBLE.
     */
    private void setStoreVisible(boolean gone) {
        if (gone) {
            storeIcon.setVisibility(View.GONE);
            storeText.setVisibility(View.GONE);
        } else {
            storeIcon.setVisibility(View.VISIBLE);
            storeText.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        // The adapter is registered as the binder's listener on every refresh, before the early
        // return, so it is set even when no detail is loaded yet.
        binder.setListener(adapter);
        final IDetailBean detailBean = audioSource.getDetailBean();
        IMediaBean playing = audioSource.getAudioBean();
        // With no detail, nothing below runs: there is no progress request, no store state and no
        // data for the binder.
        if (detailBean == null) {
            return;
        }
        requestProgress(detailBean.getPlid());
        // When logged out, the stored flag is overwritten from the local AudioRecordDao record for
        // this plid; when logged in, the detail's own flag is kept.
        if (!LoginHelper.isLogin()) {
            if (AudioRecordDao.isStored(getContext(), detailBean.getPlid())) {
                detailBean.setStore(true);
            } else {
                detailBean.setStore(false);
            }
        }
        updateStoreState(detailBean.isAudioPlayCollect() == 1);
        List<? extends DownloadDatabase.DownloadInfo> downloadInfos = DbUtils.getDownloadItems(
                VopenApplicationLike.context(), detailBean.getPlid());
        binder.setData(detailBean, playing, downloadInfos);
        // Hides the store controls when the content list is null or the count is 0 or 1; e.g. a
        // collection with 1 item hides them and one with 2 shows them.
        setStoreVisible(detailBean == null
                || detailBean.getContentList() == null || detailBean.getContentCount() <= 1);
        adapter.notifyDataSetChanged();
    }

    private void requestProgress(String plid) {
        progressLoader.refreshProgress(plid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reverse_list:
                UiLog.logInfo(TAG, "REVERSE LIST");
                toggleOrder();
                break;
            case R.id.store_all_iv:
            case R.id.store_all_tv:
                UiLog.logInfo(TAG, "STORE ALL");
                storeAll();
                break;
            default:
                UiLog.logInfo(TAG, "DEFAULT CLICK");
                break;
        }
    }

    private void toggleOrder() {
        adapter.reverseOrder();
        reversed = !reversed;
        if (reversed) {
            orderIcon.setImageResource(R.drawable.audio_dir_order_reverse);
        } else {
            orderIcon.setImageResource(R.drawable.audio_dir_order);
        }
    }

    private void storeAll() {
        // Collecting is delegated to AudioSource; the store icon changes only when
        // updateStoreState is called again, for example by the next refresh.
        audioSource.onStoreDirector();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Data is reloaded on every attach, so reopening the sheet reflects the current playing
        // item and progress.
        refresh();
    }

    @Override
    public void onPlansProgressSu(List<PlanItemProgressBean> planItemProgressBeanList) {
        // A null or empty progress list leaves whatever progress the adapter already holds.
        if (CollectionUtils2.isEmpty(planItemProgressBeanList)) {
            return;
        }
        if (adapter != null) {
            adapter.setPlanProgress(planItemProgressBeanList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Failures are ignored, and the adapter keeps its earlier progress.
     */
    @Override
    public void onPlansProgressErr(int err, String msg) {

    }
}
