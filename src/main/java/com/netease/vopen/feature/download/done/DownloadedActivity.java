/*
 * Hosts the downloaded-episodes list of one course, plus an action bar with delete and cancel
 * buttons that switch the list into and out of edit mode. The activity registers itself as a
 * download listener for its whole lifetime. When a download finishes it reloads the list and
 * recomputes the storage bar from free space and bytes used by downloads. The select-download
 * panel can slide over the screen as a back-stack fragment. Both fragments take the launching
 * intent's extras as their arguments.
 */
package com.netease.vopen.feature.download.done;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.download.callback.DownloadListener2;
import com.netease.vopen.feature.download.select.SelectDownloadFrag;
import com.netease.vopen.util.device.SystemUtils;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedActivity extends BaseActivity implements DownloadListener2 {

    public static final String COURSE = "course";

    public static final String COURSE_ID = "courseId";
    public static final String COURSE_TYPE = "courseType";
    public static final String COURSE_TITLE = "courseTitle";

    private View actionBarView = null;
    private TextView cancelButton = null;
    private ImageView deleteButton = null;
    private RelativeLayout sdInfoLayout;
    private TextView overSpaceText;
    private ProgressBar sizeProgressBar;

    private CourseDownloadedFrag courseDownloadedFrag;
    private SelectDownloadFrag selectDownloadFrag;

    private String courseTitle;
    private boolean editing;

    public static final String TAG_PT = "缓存页";

    /**
     * The extras written here are the arguments both fragments receive, and COURSE_TITLE is read
     * back in onCreate for the bar title.
     */
    public static void startActivityForResult(Activity activity, int requestCode, IDetailBean bean, GalaxyBean galaxyBean) {

        Intent intent = new Intent(activity, DownloadedActivity.class);
        intent.putExtra(COURSE_ID, bean.getPlid());
        intent.putExtra(COURSE_TYPE, bean.getMediaType());
        intent.putExtra(COURSE_TITLE, bean.getTitle());
        intent.putExtra("key_galaxy_bean", galaxyBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActCurrentPt(TAG_PT);
        setContentView(R.layout.activity_downloaded);
        courseTitle = getIntent().getStringExtra(COURSE_TITLE);
        setActionBarTitleText(courseTitle);
        // Registered before the views exist and removed in onDestroy, so download callbacks can
        // arrive for the whole life of the activity.
        mVopenApplicationLike.addDownloadListener(this);
        initViews();
        initFragments();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen asks the fragment to refresh its adapter, so rows are
        // bound again with current data.
        getCourseDownloadedFrag().notifyAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the action bar buttons disappear when the list is empty.
        refreshEditButtonVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVopenApplicationLike.removeDownloadListener(this);
    }

    @Override
    public void onFinishDownload(int videoId, DownloadDatabase.DownloadStatus status, int code, int type) {
        // Only a completed download reloads the list, passing false; the storage bar below is
        // refreshed for every status reported.
        if (status == DownloadDatabase.DownloadStatus.DOWNLOAD_DONE) {
            getCourseDownloadedFrag().loadItems(false);
        }
        fillSdcardsContainer();
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();

        // 注入自定义的Actionbar
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_delete_button, null);
        deleteButton = (ImageView) actionBarView.findViewById(R.id.bar_recycle);
        cancelButton = (TextView) actionBarView.findViewById(R.id.bar_cancel);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_delete_margin);
        toolbar.addView(actionBarView, params);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterEdit();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitEdit();
            }
        });
        // Navigation clicks go through onBackPressed, so the toolbar arrow also leaves edit mode
        // first instead of leaving the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // 根据界面显示需求，初始化不同的Views
    private void initViews() {
        sdInfoLayout = (RelativeLayout) findViewById(R.id.rl_sd_info);
        overSpaceText = (TextView) findViewById(R.id.over_space);
        sizeProgressBar = (ProgressBar) findViewById(R.id.size_progressbar);
    }

    // 根据界面显示需求，初始化不同的fragement显示
    private void initFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.course_downloaded_frag, getCourseDownloadedFrag(), "CourseDownloadedFrag");
        transaction.commit();
    }

    /**
     * The editing flag set here decides what onBackPressed does; only one of the delete and cancel
     * buttons is visible at a time.
     */
    private void enterEdit() {
        editing = true;
        deleteButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);

        if (getCourseDownloadedFrag() != null) {
            getCourseDownloadedFrag().enterEditMode();
        }
    }

    public void exitEdit() {
        editing = false;
        deleteButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);

        if (getCourseDownloadedFrag() != null) {
            getCourseDownloadedFrag().exitEditMode();
        }
    }

    /**
     * Hides the whole custom bar, both buttons included, when the fragment is missing or reports
     * no items.
     */
    public void refreshEditButtonVisibility() {
        boolean hasContent = getCourseDownloadedFrag() != null && getCourseDownloadedFrag().hasItems();
        actionBarView.setVisibility(hasContent ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While editing, back only leaves edit mode; otherwise it goes up to the declared parent
        // activity with FLAG_ACTIVITY_CLEAR_TOP, or falls back to the default behaviour when none
        // is declared.
        if (editing) {
            exitEdit();
        } else {
            String parentActivity = NavUtils.getParentActivityName(this);
            if (parentActivity != null) {
                Intent intent = new Intent().setClassName(this, parentActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Looks up the fragment by the same tag initFragments uses, so after the activity is recreated
     * the existing instance is reused; only a new instance is given the intent extras.
     */
    public CourseDownloadedFrag getCourseDownloadedFrag() {
        if (courseDownloadedFrag == null) {
            courseDownloadedFrag = (CourseDownloadedFrag) getSupportFragmentManager().findFragmentByTag("CourseDownloadedFrag");
            if (courseDownloadedFrag == null) {
                courseDownloadedFrag = new CourseDownloadedFrag();
                Bundle bundle = getIntent().getExtras();
                courseDownloadedFrag.setArguments(bundle);
            }
        }
        return courseDownloadedFrag;
    }

    private SelectDownloadFrag getSelectDownloadFrag() {
        if (selectDownloadFrag == null) {
            selectDownloadFrag = (SelectDownloadFrag) getSupportFragmentManager().findFragmentByTag("SelectDownloadFrag");
            if (selectDownloadFrag == null) {
                selectDownloadFrag = new SelectDownloadFrag();
            }
        }
        // Arguments are set on every call, even on a reused instance, and any exception from
        // setArguments is ignored.
        try {
            if (selectDownloadFrag != null) {
                Bundle bundle = getIntent().getExtras();
                selectDownloadFrag.setArguments(bundle);
            }
        } catch (Exception e) {
        }
        return selectDownloadFrag;
    }

    public void showSelectDown() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The panel slides in from the bottom and slides out on pop, while the fragment underneath
        // stays still; the back-stack entry lets back or popSelectDown close it.
        transaction.setCustomAnimations(R.anim.slide_in_from_bottom,
                R.anim.none_anim,
                R.anim.none_anim, R.anim.slide_out_to_bottom);
        transaction.replace(R.id.select_content, getSelectDownloadFrag(), "SelectDownloadFrag");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void popSelectDown() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Finds the writable storage holding the download root and sets the bar to used divided by
     * used plus free; for example, 2 GB used and 6 GB free gives 2*100/8 = 25.
     */
    public void fillSdcardsContainer() {

        final List<File> sdCards = new ArrayList<File>();
        try {
            List<File> list = StorageUtils.getWritableStorages(this);
            for (int i = 0; i < list.size(); i++) {
                File file = list.get(i);
                String path = file.getAbsolutePath();
                String downPath = FileUtils.getDownloadRoot(this);
                File downFile = new File(downPath);
                // Only the first storage whose contents match the download root is measured; if
                // none match, the text and bar keep their previous values.
                if (StorageUtils.isSameContents(downFile, file)) {
                    long freeSapce = StorageUtils.getAvailableBytes(path);
                    long downUseSize = 0;
                    // Used space is the finished downloads' size from the database plus the size
                    // reported for the download in progress.
                    downUseSize = DbUtils.getDownloadedSize(this);
                    downUseSize = downUseSize + mVopenApplicationLike.getDownCurSize();
                    long totalSize = freeSapce + downUseSize;
                    // A zero or negative total would make the percentage undefined, so the storage
                    // area is hidden instead.
                    if (totalSize <= 0) {
                        showSdInfo(false);
                        return;
                    }
                    String strFreeSpace = SystemUtils.formatFileSizeShort(freeSapce, 2, -1);
                    String strDownUseSpace = SystemUtils.formatFileSizeShort(downUseSize, 2, -1);
                    String strOverTxt = getString(R.string.download_space_info, strDownUseSpace, strFreeSpace);
                    overSpaceText.setText(strOverTxt);
                    // The multiplication is done in long before the division, so large byte counts
                    // do not overflow an int before the percentage is taken.
                    int progress = (int) (downUseSize * 100 / totalSize);
                    sizeProgressBar.setProgress(progress);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSdInfo(boolean isShow) {
        if (isShow) {
            sdInfoLayout.setVisibility(View.VISIBLE);
        } else {
            sdInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartDownload(int total, int type, int taskId) {

    }

    @Override
    public void onDownloadProgeress(int videoid, int playerPosition, int downloadposition, int type) {

    }

}
