/*
 * Hosts the download screen, with a header fragment for in-progress downloads and a list fragment
 * for finished ones, both found by layout id and cached. The activity is a download listener for
 * its whole lifetime and routes start, progress and finish events to the header fragment; it
 * reloads the finished list only when a download completes. Action-bar buttons toggle an edit mode
 * that is passed to the finished-list fragment, and back leaves edit mode before leaving the
 * screen. It also computes how much of the storage holding the download path is used by downloads.
 */
package com.netease.vopen.feature.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDb.DownloadStatus;
import com.netease.vopen.prefs.audio.AudioRedPrefs;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.storage.AssetUtil;
import com.netease.vopen.util.storage.SdCardUtil;
import com.netease.vopen.util.system.SystemSettingsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyDownloadActivity extends BaseActivity implements DownloadCallback {

    /**
     * Intent extra key that carries the default tab index.
     */
    public static final String KEY_TAB = "default_tab";

    private View editBar = null;
    private TextView cancelBtn = null;
    private ImageView recycleBtn = null;
    private boolean editMode;
    private RelativeLayout sdInfoLayout;
    private TextView spaceText;
    private ProgressBar spaceProgress;

    private DownloadedFrag downloadedFrag;
    private DownHeadFrag downHeadFrag;

    public static void startActivity(Context context, int defaultTab) {
        Intent intent = new Intent(context, MyDownloadActivity.class);
        intent.putExtra(KEY_TAB, defaultTab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        initSdInfoViews();
        // The header fragment starts hidden through a committed hide transaction.
        showDownHead(false);
        // Registered here and removed in onDestroy, so download callbacks arrive only while the
        // activity exists.
        mVopenApplicationLike.addDownloadListener(this);
        AudioRedPrefs.setCount(0);
        if (getDownHeadFrag() != null) {
            getDownHeadFrag().refresh();
        }
        if (getDownloadedFrag() != null) {
            getDownloadedFrag().loadData(true);
        }
    }

    @Override
    protected void onRestart() {
        // Coming back from the stopped state reloads both lists, so changes made while the screen
        // was away show up.
        refreshContent();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVopenApplicationLike.removeDownloadListener(this);
    }

    private void initSdInfoViews() {
        sdInfoLayout = (RelativeLayout) findViewById(R.id.rl_sd_info);
        spaceText = (TextView) findViewById(R.id.over_space);
        spaceProgress = (ProgressBar) findViewById(R.id.size_progressbar);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        editBar = getLayoutInflater().inflate(R.layout.actionbar_delete_button, null);
        recycleBtn = (ImageView) editBar.findViewById(R.id.bar_recycle);
        cancelBtn = (TextView) editBar.findViewById(R.id.bar_cancel);
        // The edit bar is placed inside the toolbar, aligned right, with its margin taken from the
        // dimen resource.
        ActionBar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_delete_margin);
        toolbar.addView(editBar, lp);

        recycleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(MyDownloadActivity.this, "ocp_delete_click", null);
                enterEdit();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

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

    @Override
    protected void onResume() {
        super.onResume();
        // The edit button shows only when the finished list has rows.
        refreshEditButtonVisibility();
    }

    /**
     * Swaps the recycle button for cancel and puts the finished list into edit mode; exitEdit
     * reverses this.
     */
    private void enterEdit() {
        editMode = true;
        recycleBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);
        if (getDownloadedFrag() != null) {
            getDownloadedFrag().enterEditMode();
        }
    }

    public void exitEdit() {
        editMode = false;
        recycleBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
        if (getDownloadedFrag() != null) {
            getDownloadedFrag().exitEditMode();
        }
    }

    @Override
    public void onStartDownload(int vid, int type, int level) {
        if (getDownHeadFrag() != null) {
            getDownHeadFrag().refresh();
        }
    }

    @Override
    public void onDownloadProgeress(int vid, int type, int level, int percent) {
        // Progress goes only to the header fragment; the finished list is left alone until a
        // finish event.
        if (getDownHeadFrag() != null) {
            getDownHeadFrag().updateProgress(type, level, percent);
        }
    }

    @Override
    public void onFinishDownload(int type, DownloadStatus status, int vid, int level) {
        //如果下载完成，则需要刷新已下载列表
        if (status == DownloadStatus.DOWNLOAD_DONE) {
            //刷新下载中列表
            if (getDownHeadFrag() != null) {
                getDownHeadFrag().refresh();
            }
            //刷新已下载列表
            if (getDownloadedFrag() != null) {
                getDownloadedFrag().loadData(false);
            }
        } else {
            if (getDownHeadFrag() != null) {
                getDownHeadFrag().refresh();
            }
        }
    }


    public void refreshContent() {
        //刷新下载中
        if (getDownHeadFrag() != null) {
            getDownHeadFrag().refresh();
        }
        //刷新已下载频道
        if (getDownloadedFrag() != null) {
            getDownloadedFrag().loadData(false);
        }
    }

    private DownloadedFrag getDownloadedFrag() {
        // Found lazily in the fragment manager by layout id and cached. While the fragment is not
        // attached this stays null and is looked up again on the next call.
        if (null == downloadedFrag) {
            downloadedFrag = (DownloadedFrag)(getSupportFragmentManager().findFragmentById(R.id.downloaded_frag));
        }
        return downloadedFrag;
    }


    private DownHeadFrag getDownHeadFrag() {
        if (null == downHeadFrag) {
            downHeadFrag = (DownHeadFrag)(getSupportFragmentManager().findFragmentById(R.id.down_head_frag));
        }
        return downHeadFrag;
    }


    public void showDownHead(boolean show) {
        // show and hide only toggle the visibility of the existing header fragment, and commit
        // applies the change asynchronously.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (show) {
            transaction.show(getDownHeadFrag());
        } else {
            transaction.hide(getDownHeadFrag());
        }
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        // Back first leaves edit mode. Otherwise, if the manifest declares a parent activity, it
        // starts that parent with CLEAR_TOP and finishes; without a parent, the default back
        // behaviour applies.
        if (editMode) {
            exitEdit();
        } else {
            String orderActivity = NavUtils.getParentActivityName(this);
            if (orderActivity != null) {
                Intent i = new Intent().setClassName(this, orderActivity);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                super.onBackPressed();
            }
        }

    }


    public void refreshEditButtonVisibility() {
        // Edit bar visibility follows hasContent, and the bar is hidden when the fragment is
        // missing.
        boolean b = getDownloadedFrag() != null? getDownloadedFrag().hasContent(): false;
        editBar.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Walks the storage roots, skipping any that does not contain the download path. For the first
     * one that does, it shows downloaded size against free space and returns. If listing storage
     * is interrupted, the list stays empty and nothing changes.
     */
    public void fillSdcardsContainer() {
        List<File> list = new ArrayList<>();
        try {
            list = SdCardUtil.getStorageDirs(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < list.size(); i++) {
            File file = list.get(i);
            String e_sd_path = file.getAbsolutePath();
            String path = AssetUtil.getDownloadPath(this);
            if (!SdCardUtil.isInStorage(new File(path), file)) {
                continue;
            }

            long SdAvaialbleSize = SdCardUtil.getAvailableSize(e_sd_path);
            // The downloaded size is the DAO's stored total plus the application's current
            // in-progress size. The total is that plus free space, so the bar shows what share of
            // the space usable for downloads they already take.
            long downloadedTotalSize = DownloadDao.getDownloadedSize(this) + mVopenApplicationLike.getDownCurSize();
            long totalSize = SdAvaialbleSize + downloadedTotalSize;

            // A zero or negative total hides the info bar, which also keeps the division below
            // from seeing zero.
            if (totalSize <= 0) {
                showSdInfo(false);
                return;
            }

            // The label pairs the downloaded size with the free space, not with the computed
            // total.
            String totalSdSize = SystemSettingsUtil.formatSize(SdAvaialbleSize, 2, -1);
            String writedSize = SystemSettingsUtil.formatSize(downloadedTotalSize, 2, -1);
            String freeString = getString(R.string.download_space_info, writedSize, totalSdSize);
            spaceText.setText(freeString);

            // Example: 2 GB downloaded and 6 GB free give a total of 8 GB and progress 2*100/8 =
            // 25. Multiplying before dividing keeps precision in long arithmetic.
            int progess = (int) (downloadedTotalSize * 100 / totalSize);
            spaceProgress.setProgress(progess);

            return;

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
