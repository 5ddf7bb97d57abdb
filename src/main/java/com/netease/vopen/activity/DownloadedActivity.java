/*
 * Shows the cached (downloaded) videos of one course in a CourseDownloadedFrag, with a toolbar
 * pair that toggles a delete mode and a panel showing storage use. start() packs the course id,
 * media type and title into Intent extras. onCreate shows the title, registers this activity as a
 * download listener and adds the course fragment, which receives those same extras as its
 * arguments. The deleteMode flag is shared by the toolbar buttons, back handling and checkStorage,
 * which hides the space panel while the flag is set. Status callbacks reload the fragment when a
 * download finishes and recompute the storage figures; a second selection fragment can slide in
 * over select_content and be popped off the back stack.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.frag.CourseDownloadedFrag;
import com.netease.vopen.frag.SelectDownloadFrag;
import com.netease.vopen.util.file.AssetUtil;
import com.netease.vopen.util.file.FileUtils;
import com.netease.vopen.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已缓存视频所在Activity
 */
public class DownloadedActivity extends BaseActivity implements DownloadListener2 {

    // 空间情况布局
    private RelativeLayout emptySpaceLayout;
    // 空间使用情况文字
    private TextView spaceText;
    // 空间占比
    private ProgressBar spaceProgress;

    private View actionBarView = null;
    private TextView cancelView = null;
    private ImageView recycleView = null;

    private boolean deleteMode;

    private String courseTitle;
    private CourseDownloadedFrag courseFrag;
    private SelectDownloadFrag selectFrag;

    /**
     * The extras set here become the arguments of both fragments through getCourseFrag and
     * getSelectFrag, so these keys are what the fragments receive.
     */
    public static void start(Activity activity, int requestCode, IDetailBean detailItem) {
        Intent i = new Intent(activity, DownloadedActivity.class);
        i.putExtra("courseId", detailItem.getPlid());
        i.putExtra("courseType", detailItem.getMediaType());
        i.putExtra("courseTitle", detailItem.getTitle());
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);
        
        courseTitle = getIntent().getStringExtra("courseTitle");
        setTitleText(courseTitle);
        
        // Registered here and removed in onDestroy; every status callback arriving in between
        // reaches this activity and touches the fragment and the storage views.
        mApp.addDownloadListener(this);

        bindViews();
        // On recreation getCourseFrag finds the existing fragment by tag, so this replace re-adds
        // the same instance instead of stacking a second one.
        addCourseFragment();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when coming back from a stopped state, not on first start, so the
        // fragment's list is refreshed after leaving and returning to the screen.
        getCourseFrag().refreshAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the whole button bar when the fragment reports no items, so delete mode cannot be
        // entered on an empty list.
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
        // Right gravity pins the buttons to the end of the toolbar, and the margin comes from a
        // dimension resource.
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_delete_margin);
        toolbar.addView(actionBarView, params);

        recycleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterDeleteMode();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDeleteMode();
            }
        });
        // The navigation arrow is routed through onBackPressed, so it also leaves delete mode
        // first instead of closing the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindViews() {

        emptySpaceLayout = (RelativeLayout) findViewById(R.id.rl_sd_info);
        spaceText = (TextView) findViewById(R.id.over_space);
        spaceProgress = (ProgressBar) findViewById(R.id.size_progressbar);
    }

    private void addCourseFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag must match the one getCourseFrag looks up, or a recreated activity would build a
        // fresh fragment.
        ft.replace(R.id.course_downloaded_frag, getCourseFrag(), "CourseDownloadedFrag");
        ft.commit();
    }

    /**
     * Swaps the recycle icon for the cancel text and puts the fragment into edit mode; the space
     * panel is hidden only on the next checkStorage run, which reads the flag.
     */
    private void enterDeleteMode() {
        deleteMode = true;
        recycleView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        if (getCourseFrag() != null) {
            getCourseFrag().enterEditMode();
        }
    }

    public void exitDeleteMode() {
        deleteMode = false;
        recycleView.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
        if (getCourseFrag() != null) {
            getCourseFrag().exitEditMode();
        }
    }

    /**
     * Visible only when the fragment exists and reports items; also called from onResume.
     */
    public void updateDeleteButton() {
        boolean hasItems = getCourseFrag() != null && getCourseFrag().hasItems();
        actionBarView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // 多选模式则退出多选模式，而不是推出当前Activity
        if (deleteMode) {
            exitDeleteMode();
        } else {
            // Outside delete mode, navigates to the parent declared for this activity with
            // CLEAR_TOP so an existing parent instance is brought forward, then finishes. Only
            // when no parent is declared does the default back run, which is also the only path
            // that pops the selection fragment.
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
     * Looks up the fragment in three steps: the cached field, then the FragmentManager by tag
     * (survives recreation), then a new instance given the Intent extras. It never returns null.
     */
    private CourseDownloadedFrag getCourseFrag() {
        if (courseFrag == null) {
            courseFrag = (CourseDownloadedFrag) getSupportFragmentManager().findFragmentByTag(
                    "CourseDownloadedFrag");

            if (courseFrag == null) {
                courseFrag = new CourseDownloadedFrag();
                Bundle arguments = getIntent().getExtras();
                courseFrag.setArguments(arguments);
            }
        }

        return courseFrag;

    }

    /**
     * Unlike getCourseFrag, this sets the Intent extras as arguments on every call, including when
     * the instance was cached or found by tag.
     */
    private SelectDownloadFrag getSelectFrag() {
        if (selectFrag == null) {
            selectFrag = (SelectDownloadFrag) getSupportFragmentManager().findFragmentByTag(
                    "SelectDownloadFrag");

            if (selectFrag == null) {
                selectFrag = new SelectDownloadFrag();
            }
        }

        if (selectFrag != null) {
            Bundle arguments = getIntent().getExtras();
            selectFrag.setArguments(arguments);
        }

        return selectFrag;

    }

    public void showSelectFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Enter slides up from the bottom, exit and pop-enter use no animation, and pop-exit
        // slides back down.
        ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.none_anim, R.anim.none_anim, R.anim.slide_out_to_bottom);
        ft.replace(R.id.select_content, getSelectFrag(), "SelectDownloadFrag");
        // Placing it on the back stack lets popSelectFragment remove it, with the slide-out
        // animation.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void popSelectFragment() {
        // popBackStack is asynchronous; the fragment is removed when the FragmentManager next runs
        // its pending operations.
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Per-item progress is not shown on this screen, so this callback and the next one do nothing.
     */
    @Override
    public void onTaskAdded(int requestId, int complete, int total) {
    }

    @Override
    public void onItemUpdated(int downloadItemId, int position, int complete, int total) {
    }

    @Override
    public void onStatusChanged(int downloadItemId, DownloadDatabase.DownloadState curStat, int errId, int completePercent) {
        // Only a finished download changes the downloaded list, so only that state reloads it;
        // every status change re-runs checkStorage.
        if (curStat == DownloadDatabase.DownloadState.DOWNLOAD_DONE) {
            getCourseFrag().loadData(false);
        }
        checkStorage();
    }

    /**
     * Walks the storage roots and uses only the first one that FileUtils.isSubPath matches against
     * the download path, then stops. If getStorageRoots is interrupted, the list stays empty, the
     * loop does not run and the panel keeps its previous state.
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

            if (selected) {
                
                long download = FileUtils.getSpaceSize(path);// 下载视频的大小
                // Adds the downloading size stored in the database to the size of the download
                // currently running in mApp.
                long downloading = DownloadDao.getDownloadingSize(this) + mApp.getCurrentDownloadSize();// 下载中视频的大小
                
                long sum = download + downloading;// 存储空间总大小

                // A total of zero or less hides the panel and stops here, which also keeps the
                // division at the progress bar from dividing by zero.
                if (sum <= 0) {
                    setEmptyVisible(false);
                    break;
                }
                // While in delete mode the panel stays hidden even when there are figures to show.
                setEmptyVisible(!deleteMode);

                String totalSize = AppUtils.formatSize(download, 2, -1);
                String mString = AppUtils.formatSize(downloading, 2, -1);

                // The string takes the downloading size first and the downloaded size second.
                String spaceString = this.getString(R.string.download_space_info, mString, totalSize);
                spaceText.setText(spaceString);
                // The bar shows the downloading share of the total: downloading 300 and download
                // 700 give sum 1000 and progress 100 * 300 / 1000 = 30. The product is computed in
                // long, so it does not overflow int before the division.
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
