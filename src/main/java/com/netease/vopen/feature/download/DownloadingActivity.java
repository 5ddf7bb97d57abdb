/*
 * Screen for downloads in progress: it hosts a DownloadingFrag and a bar showing how much storage
 * the downloads use. It registers as a DownloadCallback with the application object in onCreate
 * and unregisters in onDestroy. Start, progress and finish events are forwarded to the fragment as
 * reloads or progress updates. An action-bar control switches between a recycle icon and a cancel
 * label, with mInEditMode mirroring the fragment's edit state, and back presses leave edit mode
 * before navigating up. fillSdcardsContainer computes the usage figures for the storage device
 * that holds the download directory.
 */
package com.netease.vopen.feature.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDb;
import com.netease.vopen.util.storage.AssetUtil;
import com.netease.vopen.util.storage.SdCardUtil;
import com.netease.vopen.util.system.SystemSettingsUtil;
import com.netease.vopen.util.stats.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadingActivity extends BaseActivity implements DownloadCallback {
    private RelativeLayout sdInfoLayout;
    private TextView overSpaceText;
    private ProgressBar sizeProgress;
    private View editBar = null;
    private TextView cancelButton = null;
    private ImageView recycleButton = null;
    private DownloadingFrag downloadingFrag;
    /**
     * Set by enterEdit and cleared by exitEdit. onBackPressed reads it to decide whether back only
     * leaves edit mode.
     */
    public boolean mInEditMode;
    public boolean showDialog;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DownloadingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading);
        sdInfoLayout = (RelativeLayout) findViewById(R.id.rl_sd_info);
        overSpaceText = (TextView) findViewById(R.id.over_space);
        sizeProgress = (ProgressBar) findViewById(R.id.size_progressbar);

        // Paired with the removal in onDestroy, so a destroyed activity receives no download
        // callbacks.
        mVopenApplicationLike.addDownloadListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshEditButtonVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVopenApplicationLike.removeDownloadListener(this);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();

        // Inflated with no parent and then added to the toolbar, right-aligned with a fixed right
        // margin.
        editBar = getLayoutInflater().inflate(R.layout.actionbar_delete_button, null);
        recycleButton = (ImageView) editBar.findViewById(R.id.bar_recycle);
        cancelButton = (TextView) editBar.findViewById(R.id.bar_cancel);
        ActionBar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_delete_margin);
        toolbar.addView(editBar, lp);

        recycleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterEdit();

                EventTracker.onEvent(DownloadingActivity.this, "clp_delete_click", null);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEdit();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The icon swaps to the cancel label before the fragment is switched into edit mode. The
     * fragment step is skipped if it is not found.
     */
    private void enterEdit() {
        mInEditMode = true;
        recycleButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        if (getDownloadingFrag() != null) {
            getDownloadingFrag().enterEdit();
        }
    }

    public void exitEdit() {
        // The activity's own state and buttons are reset first, then the fragment is told through
        // exitEdit2.
        mInEditMode = false;
        recycleButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);

        if (getDownloadingFrag() != null) {
            getDownloadingFrag().exitEdit2();
        }
    }

    public void refreshEditButtonVisibility() {
        // The whole edit bar is hidden when the fragment is missing or has no items. onResume
        // re-runs this so the bar matches the list after returning to the screen.
        boolean hasItems =
                getDownloadingFrag() != null && getDownloadingFrag().hasItems();

        editBar.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode.
        if (mInEditMode) {
            exitEdit();
        } else {
            // 有父activity时回到父activity
            String parentActName = NavUtils.getParentActivityName(this);
            // A declared parent is started with CLEAR_TOP, which brings an existing instance
            // forward and clears activities above it. This activity then finishes; without a
            // parent, default back handling applies.
            if (parentActName != null) {
                Intent intent = new Intent().setClassName(this, parentActName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    private DownloadingFrag getDownloadingFrag() {
        // Looked up once by id and cached for later calls.
        if (downloadingFrag == null) {
            downloadingFrag =
                    (DownloadingFrag) getSupportFragmentManager().findFragmentById(R.id.downloading_frag);
        }
        return downloadingFrag;
    }

    @Override
    public void onStartDownload(int courseId, int contentCount, int type) {
        // A new download reloads the fragment's list with the same flags as a failed finish.
        getDownloadingFrag().loadData(false, true);
    }

    @Override
    public void onDownloadProgeress(int courseId, int fileSize, int downloaded, int progress) {
        // The course id is passed as a string, together with the file size, downloaded amount and
        // progress.
        getDownloadingFrag().updateProgress(String.valueOf(courseId), fileSize, downloaded,
                progress);
    }

    @Override
    public void onFinishDownload(int courseId, DownloadDb.DownloadStatus downloadStatus, int contentCount,
                                 int type) {
        // DOWNLOAD_DONE reloads with the second flag false; any other status reloads with it true.
        if (downloadStatus == DownloadDb.DownloadStatus.DOWNLOAD_DONE) {
            getDownloadingFrag().loadData(false, false);
        } else {
            getDownloadingFrag().loadData(false, true);
        }
    }

    public void fillSdcardsContainer() {
        // Starts empty, so an interrupted lookup leaves the loop with nothing to do and the panel
        // unchanged.
        List<File> sdcards = new ArrayList<>();
        try {
            sdcards = SdCardUtil.getSdCards(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < sdcards.size(); i++) {
            File sdcard = sdcards.get(i);
            String sdcardDir = sdcard.getAbsolutePath();
            String downloadDir = AssetUtil.getDownloadDir(this);
            File downloadDirFile = new File(downloadDir);
            // Only the card on the same device as the download directory is measured.
            if (!SdCardUtil.isSameDevice(downloadDirFile, sdcard)) {
                continue;
            }

            // 获取存储空间
            long storageFreeSize = SdCardUtil.getFreeSize(sdcardDir);

            // The recorded downloaded size plus the size of the download currently in progress.
            long downloadedSize = DownloadDao.getDownloadedSize(this);
            downloadedSize += mVopenApplicationLike.getDownCurSize();

            // The total is free space plus download usage. If it is zero or less, the panel is
            // hidden and nothing more is done.
            long storageTotalSize = storageFreeSize + downloadedSize;
            if (storageTotalSize <= 0) {
                showSdInfo(false);
                return;
            }

            String sdInfo = SystemSettingsUtil.formatSize(storageFreeSize, 2, -1);
            String overSpaceFormat = getString(R.string.download_space_info,
                    SystemSettingsUtil.formatSize(downloadedSize, 2, -1),
                    sdInfo);

            overSpaceText.setText(overSpaceFormat);
            // Multiplying before dividing keeps the percentage from truncating. For example, 1 GB
            // used with 3 GB free gives a total of 4 GB and progress 25.
            int progress = (int) (downloadedSize * 100 / storageTotalSize);
            sizeProgress.setProgress(progress);

            // Only the first matching card is shown.
            break;
        }
    }

    public void showSdInfo(boolean show) {
        if (show) {
            sdInfoLayout.setVisibility(View.VISIBLE);
        } else {
            sdInfoLayout.setVisibility(View.GONE);
        }
    }
}
