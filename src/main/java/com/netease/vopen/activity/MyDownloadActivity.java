/*
 * Shows the user's downloads through two fragments found in the layout: a header that reports
 * download progress and a list of finished downloads. In onCreate the activity registers itself
 * with mApp through addNetworkListener, and onDestroy removes it again. Progress and state
 * callbacks update the header, and a finished download also refreshes the list. A toolbar delete
 * icon switches on an edit mode shared with the list fragment, and Back leaves edit mode before
 * leaving the screen. updateSpaceInfo reports how much storage the downloads use compared with the
 * free space left.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.frag.DownHeadFrag;
import com.netease.vopen.frag.DownloadedFrag;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.storage.AssetUtil;
import com.netease.vopen.util.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyDownloadActivity extends BaseActivity implements DownloadListener2 {

    private View actionBarView = null;
    private TextView cancelView = null;
    private ImageView recycleView = null;
    private RelativeLayout sdInfoLayout;
    private TextView overSpaceText;
    private ProgressBar sizeProgress;

    private boolean isEditing;
    private DownloadedFrag downloadedFrag;
    private DownHeadFrag downHeadFrag;

    public static void start(Context context, int defaultTab) {
        Intent intent = new Intent(context, MyDownloadActivity.class);
        intent.putExtra("default_tab", defaultTab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        bindViews();
        // The header fragment is hidden from the start, while the two refreshes below still load
        // data into both fragments.
        setHeadVisible(false);
        // This registration is paired with the removal in onDestroy, so the app stops calling back
        // into the activity once it is destroyed.
        mApp.addNetworkListener(this);
        if (getDownHeadFrag() != null) {
            getDownHeadFrag().refresh();
        }
        if (getDownloadedFrag() != null) {
            getDownloadedFrag().refreshList(true);
        }
    }

    @Override
    protected void onRestart() {
        // Coming back to the screen reloads both fragments with the same false flag used for later
        // refreshes, while onCreate passes true.
        refreshFragments();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApp.removeNetworkListener(this);
    }

    private void bindViews() {
        sdInfoLayout = (RelativeLayout) findViewById(R.id.rl_sd_info);
        overSpaceText = (TextView) findViewById(R.id.over_space);
        sizeProgress = (ProgressBar) findViewById(R.id.size_progressbar);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_delete_button, null);
        recycleView = (ImageView) actionBarView.findViewById(R.id.bar_recycle);
        cancelView = (TextView) actionBarView.findViewById(R.id.bar_cancel);
        // Right gravity places the delete and cancel bar at the toolbar's trailing edge, inset by
        // the action_bar_delete_margin dimension.
        Toolbar.LayoutParams layoutParam = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        layoutParam.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_delete_margin);
        toolbar.addView(actionBarView, layoutParam);

        recycleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(MyDownloadActivity.this, "ocp_delete_click", null);
                enterEditMode();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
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
        updateActionBar();
    }

    private void enterEditMode() {
        // isEditing is what onBackPressed reads, and the recycle icon and cancel text swap so that
        // only one of them is visible.
        isEditing = true;
        recycleView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        if (getDownloadedFrag() != null)
            getDownloadedFrag().enterEditMode();
    }

    public void exitEditMode() {
        isEditing = false;
        recycleView.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
        if (getDownloadedFrag() != null)
            getDownloadedFrag().exitEditMode();
    }

    @Override
    public void onDownloadChanged(int downloadId, int progress, int speed) {
        if (getDownHeadFrag() != null) {
            getDownHeadFrag().refresh();
        }
    }

    @Override
    public void onDownloadProgress(int id, int totalSize, int downloadSize, int speed) {
        if (getDownHeadFrag() != null) {
            getDownHeadFrag().updateProgress(totalSize, downloadSize, speed);
        }
    }

    @Override
    public void onDownloadStateChanged(int id, DownloadDatabase.DownloadState state, int size, int speed) {
        // A finished download refreshes both the header and the list; any other state change
        // refreshes only the header.
        if (state == DownloadDatabase.DownloadState.DOWNLOAD_DONE) {
            if (getDownHeadFrag() != null) {
                getDownHeadFrag().refresh();
            }
            if (getDownloadedFrag() != null) {
                getDownloadedFrag().refreshList(false);
            }
        } else {
            if (getDownHeadFrag() != null) {
                getDownHeadFrag().refresh();
            }
        }
    }

    public void refreshFragments() {
        if (getDownHeadFrag() != null) {
            getDownHeadFrag().refresh();
        }
        if (getDownloadedFrag() != null)
            getDownloadedFrag().refreshList(false);
    }

    /**
     * Both fragment getters look up their fragment by layout id on first use and cache it. They
     * return null when the fragment is not found, which is why callers check for null.
     */
    private DownloadedFrag getDownloadedFrag() {
        if (downloadedFrag == null) {
            downloadedFrag = (DownloadedFrag) getSupportFragmentManager().findFragmentById(R.id
                    .downloaded_frag);
        }
        return downloadedFrag;
    }

    private DownHeadFrag getDownHeadFrag() {
        if (downHeadFrag == null) {
            downHeadFrag = (DownHeadFrag) getSupportFragmentManager().findFragmentById(R.id
                    .down_head_frag);
        }
        return downHeadFrag;
    }

    /**
     * Showing or hiding goes through a committed fragment transaction, so the FragmentManager
     * tracks the header's hidden state.
     */
    public void setHeadVisible(boolean visible) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (visible) {
            transaction.show(getDownHeadFrag());
        } else {
            transaction.hide(getDownHeadFrag());
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back first ends edit mode and stays on the screen; a second Back then leaves.
        if (isEditing) {
            exitEditMode();
        } else {
            String parentActivityName = NavUtils.getParentActivityName(this);
            // When a parent activity is declared, it is brought forward with CLEAR_TOP, which
            // drops activities above it, and this one finishes; otherwise the default back
            // behavior runs.
            if (parentActivityName != null) {
                Intent intent = new Intent().setClassName(this, parentActivityName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void updateActionBar() {
        // The delete bar is shown only while the list fragment exists and reports downloads;
        // onResume calls this every time the screen returns.
        boolean show = getDownloadedFrag() != null && getDownloadedFrag()
                .hasDownloads();
        actionBarView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void updateSpaceInfo() {
        List<File> dirs = new ArrayList<File>();
        // If the storage lookup is interrupted, the list stays empty, so the loop does nothing and
        // the space text keeps its previous value.
        try {
            dirs = FileUtils.getStorageDirs(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < dirs.size(); i++) {
            File dirFile = dirs.get(i);
            String dur = dirFile.getAbsolutePath();
            String appDir = AssetUtil.getDownloadDir(this);
            // Only the first storage directory that FileUtils.isChildOf matches against the app
            // download directory is used; the break after it ends the loop.
            if (FileUtils.isChildOf(new File(appDir), dirFile)) {
                long cur = FileUtils.getAvailableSpace(dur);
                //DB里记录的app目录和下载单位下载大小
                long down = DownloadDao.getDownloadedSize(this);
                // Used space is the downloaded size recorded in the database plus the size still
                // downloading; total adds the free space on that volume.
                long done = down + VopenApp.getDownloadingSize();
                long total = done + cur;
                // A total of zero or less hides the space bar, which also keeps the percentage
                // below from dividing by zero.
                if (total <= 0) {
                    setSdInfoVisible(false);
                } else {
                    String ava = AppUtils.formatSize(cur, 2, -1);
                    String have = AppUtils.formatSize(done, 2, -1);
                    String text = getString(R.string.download_space_info, have, ava);
                    overSpaceText.setText(text);
                    // The multiplication stays in long before the cast. For example, 300 MB used
                    // and 700 MB free give total 1000 MB, so 300 * 100 / 1000 = 30 percent.
                    int process = (int) (done * 100 / total);
                    sizeProgress.setProgress(process);
                }
                break;
            }
        }
    }

    public void setSdInfoVisible(boolean show) {
        if (show) {
            sdInfoLayout.setVisibility(View.VISIBLE);
        } else {
            sdInfoLayout.setVisibility(View.GONE);
        }
    }
}
