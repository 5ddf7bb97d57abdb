/*
 * Lists the videos still downloading in a DownloadingFrag declared in the layout, with the same
 * delete-mode toggle and back-navigation rules as the downloaded screen. The activity registers
 * with mApp as a download listener in onCreate and unregisters in onDestroy; in between it
 * forwards new tasks, per-item progress and status changes to the fragment. Entering delete mode
 * also logs an analytics event. checkStorage computes the downloaded and downloading totals for
 * the storage root that holds the download path and shows them in a panel, which is hidden while
 * deleteMode is set.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.frag.DownloadingFrag;
import com.netease.vopen.util.file.AssetUtil;
import com.netease.vopen.util.file.FileUtils;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.util.stats.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载中视频Activity
 */
public class DownloadingActivity extends BaseActivity implements DownloadListener2  {


    private View actionBarView = null;
    private TextView cancelView = null;
    private ImageView recycleView = null;

    private DownloadingFrag downloadingFrag;

    /**
     * Set by enterDeleteMode and cleared by exitDeleteMode; decides what back does and whether
     * checkStorage shows the space panel.
     */
    public boolean deleteMode;
    public boolean allSelected;

    // 空间情况布局
    private RelativeLayout emptySpaceLayout;
    // 空间使用情况文字
    private TextView spaceText;
    // 空间占比
    private ProgressBar spaceProgress;

    public static void start(Context context) {
        Intent i = new Intent(context, DownloadingActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading);

        emptySpaceLayout = (RelativeLayout) findViewById(R.id.rl_sd_info);
        spaceText = (TextView) findViewById(R.id.over_space);
        spaceProgress = (ProgressBar) findViewById(R.id.size_progressbar);

        // From here until onDestroy the callbacks below call into the fragment on each download
        // event.
        mApp.addDownloadListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDeleteButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApp.removeDownloadListener(this);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();

        // actionbar menu按钮
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_delete_button, null);
        recycleView = (ImageView) actionBarView.findViewById(R.id.bar_recycle);
        cancelView = (TextView) actionBarView.findViewById(R.id.bar_cancel);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_delete_margin);
        toolbar.addView(actionBarView, params);

        recycleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterDeleteMode();
                // The event is logged after the screen has switched into delete mode.
                Analytics.onEvent(DownloadingActivity.this, "clp_delete_click", null);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDeleteMode();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void enterDeleteMode() {
        deleteMode = true;
        recycleView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        if (getDownloadingFrag() != null) {
            getDownloadingFrag().enterEditMode();
        }
    }

    /**
     * Restores the recycle icon, hides the cancel text and takes the fragment out of edit mode;
     * onBackPressed also calls this while deleteMode is set.
     */
    public void exitDeleteMode() {
        deleteMode = false;
        recycleView.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
        if (getDownloadingFrag() != null) {
            getDownloadingFrag().exitEditMode();
        }
    }

    public void updateDeleteButton() {
        // With no fragment or no items the whole button bar is hidden, so delete mode cannot be
        // entered.
        boolean hasItems = getDownloadingFrag() != null && getDownloadingFrag().hasItems();
        actionBarView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // 多选模式则退出多选模式，而不是推出当前Activity
        if (deleteMode) {
            exitDeleteMode();
        } else {
            // Outside delete mode, goes to the declared parent with CLEAR_TOP and finishes; only
            // with no parent declared does the default back behaviour run.
            String parentName = NavUtils.getParentActivityName(this);
            if (parentName != null) {
                Intent up = new Intent().setClassName(this, parentName);
                up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(up);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The fragment comes from the layout, so it is looked up by container id rather than by tag;
     * the field caches it once found. FragmentManager returns null when no fragment with that id
     * is attached.
     */
    private DownloadingFrag getDownloadingFrag() {
        if (downloadingFrag == null) {
            downloadingFrag = (DownloadingFrag) getSupportFragmentManager()
                    .findFragmentById(R.id.downloading_frag);

        }

        return downloadingFrag;

    }

    @Override
    public void onTaskAdded(int requestId, int complete, int total) {
        // A new task reloads the list with the second flag true, the same call made for any status
        // other than done.
        getDownloadingFrag().loadData(false, true);
    }

    @Override
    public void onItemUpdated(int downloadItemId, int position, int complete, int total) {
        // The item id is turned into a String because updateProgress takes the id as a string key.
        getDownloadingFrag().updateProgress(downloadItemId + "", position, complete,
                total);
    }

    @Override
    public void onStatusChanged(int downloadItemId, DownloadDatabase.DownloadState curStat, int errId,
                                int completePercent) {
        // DOWNLOAD_DONE reloads with the second argument false; every other state reloads with it
        // true.
        if (curStat == DownloadDatabase.DownloadState.DOWNLOAD_DONE) {
            getDownloadingFrag().loadData(false, false);
        } else {
            getDownloadingFrag().loadData(false, true);
        }
    }


    /**
     * Uses the first storage root that FileUtils.isSubPath matches against the download path and
     * stops there. If getStorageRoots is interrupted, the list stays empty and nothing changes.
     */
    public void checkStorage() {
        List<File> storagePaths = new ArrayList<File>();
        try {
            storagePaths = FileUtils.getStorageRoots(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < storagePaths.size(); i++) {
            File file = storagePaths.get(i);
            String path = file.getAbsolutePath();
            String mPath = AssetUtil.getDownloadPath(this);
            boolean selected = FileUtils.isSubPath(new File(mPath), file);

            if (selected) {// 选择路径

                long download = FileUtils.getSpaceSize(path);// 下载视频的大小
                long downloading = DownloadDao.getDownloadingSize(this) + mApp.getCurrentDownloadSize();// 下载中视频的大小
                
                long sum = download + downloading;// 存储空间总大小

                // A total of zero or less hides the panel and also prevents a division by zero in
                // the progress calculation.
                if (sum <= 0) {
                    setEmptyVisible(false);
                    break;
                }
                setEmptyVisible(!deleteMode);

                String totalSize = AppUtils.formatSize(download, 2, -1);
                String mString = AppUtils.formatSize(downloading, 2, -1);

                String spaceString = this.getString(R.string.download_space_info, mString, totalSize);
                spaceText.setText(spaceString);
                // Example: downloading 250 and download 750 give sum 1000 and progress 100 * 250 /
                // 1000 = 25. The multiplication is done in long before the division.
                spaceProgress.setProgress((int) (100 * downloading / sum));

                break;
            }

        }

    }

    public void setEmptyVisible(boolean isVisible) {
        if (isVisible) {
            emptySpaceLayout.setVisibility(View.VISIBLE);
        } else {
            emptySpaceLayout.setVisibility(View.GONE);
        }
    }
}
