/*
 * Shows the downloaded videos of one course, whose id, media type and title arrive as intent
 * extras and are handed on as arguments to the hosted CourseDownloadedFragment. Two toolbar
 * buttons toggle an edit mode; the editing flag and the fragment must be switched together, so
 * every change goes through enterEdit or exitEdit. The activity registers itself as a download
 * listener for its whole lifetime, refreshing the list when a download completes and recomputing
 * the storage bar on each finished download. A second fragment, SelectDownloadFragment, can be
 * slid up over the list and is put on the fragment back stack.
 */
package com.netease.vopen.feature.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDb;
import com.netease.vopen.util.settings.SystemSettingsUtil;
import com.netease.vopen.util.storage.AssetUtil;
import com.netease.vopen.util.storage.SdCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 课程下载完成界面
 */
public class DownloadedActivity extends BaseActivity implements DownloadCallback {

    public static final String COURSE_ID = "courseId";
    public static final String COURSE_TYPE = "courseType";
    public static final String COURSE_TITLE = "courseTitle";
    public static final String COURSE = "course";

    private TextView overSpaceText;
    private ProgressBar sizeProgressBar;
    private RelativeLayout sdInfoLayout;
    private View actionBarView = null;
    private TextView cancelButton = null;
    private ImageView recycleButton = null;
    private boolean editing;

    private String courseTitle;
    private CourseDownloadedFragment downloadedFragment;
    private SelectDownloadFragment selectDownloadFragment;

    /**
     * Packs the course's plid, media type and title into the extras that getDownloadedFragment and
     * getSelectDownloadFragment later pass as fragment arguments.
     */
    public static void startActivityForResult(Activity context, int requestCode, IDetailBean course) {
        Intent intent = new Intent();
        intent.setClass(context, DownloadedActivity.class);
        intent.putExtra(COURSE_ID, course.getPlid());
        intent.putExtra(COURSE_TYPE, course.getMediaType());
        intent.putExtra(COURSE_TITLE, course.getTitle());
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);
        courseTitle = getIntent().getStringExtra(COURSE_TITLE);
        setActionBarTitleText(courseTitle);

        //添加监听
        mVopenApplicationLike.addDownloadListener(this);

        initSdInfoViews();

        // Must run after setContentView, because the fragment goes into the course_downloaded_frag
        // container from that layout.
        showDownloadedFragment();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getDownloadedFragment().onActivityRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume so the edit buttons hide when the fragment reports nothing
        // editable, for example after items were deleted.
        refreshEditButtonVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除监听
        mVopenApplicationLike.removeDownloadListener(this);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        // The delete and cancel buttons share one inflated view so refreshEditButtonVisibility can
        // hide both at once.
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_delete_button, null);
        recycleButton = actionBarView.findViewById(R.id.bar_recycle);
        cancelButton = actionBarView.findViewById(R.id.bar_cancel);

        // Right gravity plus the dimension margin pins the buttons to the toolbar's end.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_delete_margin);
        toolbar.addView(actionBarView, layoutParams);

        recycleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterEdit();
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
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initSdInfoViews() {
        sdInfoLayout = (RelativeLayout) findViewById(R.id.rl_sd_info);
        overSpaceText = (TextView) findViewById(R.id.over_space);
        sizeProgressBar = (ProgressBar) findViewById(R.id.size_progressbar);
    }

    /*************************************************
     * CourseDownloadedFragment
     *************************************************/
    private void showDownloadedFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.b(R.id.course_downloaded_frag, getDownloadedFragment(), "CourseDownloadedFrag");
        fragmentTransaction.c();
    }

    /**
     * Sets the flag before telling the fragment, so onBackPressed sees edit mode as soon as the
     * buttons swap.
     */
    private void enterEdit() {
        editing = true;
        recycleButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        if (getDownloadedFragment() != null) {
            getDownloadedFragment().enterEditMode();
        }
    }

    public void exitEdit() {
        editing = false;
        recycleButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        if (getDownloadedFragment() != null) {
            getDownloadedFragment().exitEditMode();
        }
    }

    /**
     * Relies on initActionbar having run, since actionBarView is only assigned there.
     */
    public void refreshEditButtonVisibility(){
        boolean visible = getDownloadedFragment() != null && getDownloadedFragment().canEdit();
        actionBarView.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While editing, back only leaves edit mode and keeps the screen open.
        if (editing) {
            exitEdit();
            return;
        }
        Intent intent;
        // The parent comes from the manifest; CLEAR_TOP brings back an existing instance of it
        // instead of stacking a new one, and this activity finishes.
        String parentActivityName = NavUtils.getParentActivityName(this);
        if (parentActivityName != null) {
            intent = new Intent().setClassName(this, parentActivityName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private CourseDownloadedFragment getDownloadedFragment() {
        // Looks up the tag before creating anything, so after the activity is recreated the
        // fragment restored by the fragment manager is reused rather than duplicated.
        if (downloadedFragment == null) {
            downloadedFragment = (CourseDownloadedFragment) getSupportFragmentManager().findFragmentByTag("CourseDownloadedFrag");
            if (downloadedFragment == null) {
                downloadedFragment = new CourseDownloadedFragment();
                // A new fragment receives the full intent extras (course id, type and title) as
                // its arguments.
                Bundle bundle = getIntent().getExtras();
                downloadedFragment.setArguments(bundle);
            }
        }
        return downloadedFragment;
    }

    /*************************************************
     * SelectDownloadFragment
     *************************************************/
    private SelectDownloadFragment getSelectDownloadFragment() {
        if (selectDownloadFragment == null) {
            selectDownloadFragment = (SelectDownloadFragment) getSupportFragmentManager().findFragmentByTag("SelectDownloadFrag");
            if (selectDownloadFragment == null) {
                selectDownloadFragment = new SelectDownloadFragment();
            }
        }
        // Unlike the downloaded fragment, arguments are set on every call, even on a reused
        // instance; any exception from setArguments is caught and ignored, leaving the earlier
        // arguments in place.
        if (selectDownloadFragment != null) {
            try {
                Bundle bundle = getIntent().getExtras();
                selectDownloadFragment.setArguments(bundle);
            } catch (Exception e) {
            }
        }
        return selectDownloadFragment;
    }

    public void showSelectDown() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Entering slides up from the bottom; popping slides back down, and the other two
        // transitions use none_anim.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom,
                             R.anim.none_anim, R.anim.none_anim,
                             R.anim.slide_out_to_bottom);
        fragmentTransaction.b(R.id.select_content, getSelectDownloadFragment(), "SelectDownloadFrag");
        // Putting it on the back stack lets the sheet be dismissed by popping the stack rather
        // than by removing the fragment by hand.
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.c();
    }

    public void popSelectDown() {
        getSupportFragmentManager().c();
    }

    /*************************************************
     * DownloadCallback
     *************************************************/
    @Override
    public void onStartDownload(int id, int resultCode, int mResolution) {
    }

    @Override
    public void onDownloadProgeress(int id, int requestCode, int status, int rate) {
    }

    @Override
    public void onFinishDownload(int id, DownloadDb.DownloadStatus downloadStatus, int resultCode, int mResolution) {
        // Only a completed download changes the list; the storage info below is recomputed for
        // every finish status.
        if (downloadStatus == DownloadDb.DownloadStatus.DOWNLOAD_DONE) {
            //刷新列表
            getDownloadedFragment().refreshList(false);
        }
        fillSdcardsContainer();
    }

    /*************************************************
     * SDCard Info Settings
     *************************************************/
    public void fillSdcardsContainer(){
        // Starts empty so that, if the root lookup is interrupted, the loop does nothing and the
        // bar keeps its old values.
        List<File> sdcardList = new ArrayList<>();
        try {
            sdcardList = SdCardUtil.getSdCardRoots(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < sdcardList.size(); i++){
            File rootFile = sdcardList.get(i);
            String rootPath = rootFile.getAbsolutePath();

            String videdDir = AssetUtil.getVideoDir(this);
            File parent = new File(videdDir);
            // Roots for which isWithin(videoDir, root) is false are skipped, so only the volume
            // holding the video directory is measured.
            boolean withinFlag = SdCardUtil.isWithin(parent, rootFile);
            if (!withinFlag) continue;

            long space = SdCardUtil.getAvailableSpace(rootPath);
            // Used space is the size recorded in the download table plus the size currently held
            // by the application, and total is used plus free.
            long curSize = DownloadDao.getDownloadedSize(this);
            long curAppSize = VopenApplicationLike.getDownCurSize();

            curSize = curSize + curAppSize;
            long totalSize = curSize + space;

            // A zero or negative total hides the info panel and also avoids dividing by zero
            // below.
            if (totalSize <= 0) {
                showSdInfo(false);
                return;
            }

            String availabelSpace = SystemSettingsUtil.formatSize(space, 2, -1);
            String cache = SystemSettingsUtil.formatSize(curSize, 2, -1);
            String text = getString(R.string.download_space_info, cache, availabelSpace);

            overSpaceText.setText(text);
            // Percentage of used space; for example used 300 MB with 700 MB free gives total 1000
            // and progress 300*100/1000 = 30. The 100L keeps the product in long arithmetic so
            // large byte counts do not overflow int.
            sizeProgressBar.setProgress((int) (curSize * 100L / totalSize));
            // Only the first matching root is shown.
            break;
        }
    }

    public void showSdInfo(boolean isShow){
        if (isShow){
            sdInfoLayout.setVisibility(View.VISIBLE);
        } else {
            sdInfoLayout.setVisibility(View.GONE);
        }
    }
}
