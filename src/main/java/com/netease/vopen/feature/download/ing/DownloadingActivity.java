/*
 * Hosts the in-progress downloads screen, whose layout holds a DownloadingFrag, and adds a
 * delete/cancel button pair to the toolbar. It registers itself with the application object as a
 * download listener from onCreate until onDestroy and forwards each callback to the fragment,
 * which either reloads its list or writes progress into row views. Edit mode is switched here and
 * mirrored into the fragment, and a back press leaves edit mode before it leaves the screen. The
 * fragment calls back into fillSdcardsContainer and showSdInfo to keep the storage bar under the
 * list current.
 */
package com.netease.vopen.feature.download.ing;

import android.content.Context;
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

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.download.callback.DownloadListener2;
import com.netease.vopen.util.device.SystemUtils;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadingActivity extends BaseActivity implements DownloadListener2 {

    private View actionbarView = null;
    private TextView cancelButton = null;
    private ImageView recycleButton = null;
    private RelativeLayout sdInfoLayout;
    private TextView overSpaceText;
    private ProgressBar sizeProgressBar;
    /**
     * Read by onBackPressed to decide whether back only ends edit mode; written by enterEditMode
     * and exitEdit.
     */
    public boolean mInEditMode;
    /**
     * Set by the fragment while its delete confirmation is open and cleared on sure, cancel or
     * dismiss; this class never reads it.
     */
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
        sizeProgressBar = (ProgressBar) findViewById(R.id.size_progressbar);
        // Paired with the removal in onDestroy; between the two, download callbacks arrive in this
        // activity.
        mVopenApplicationLike.addDownloadListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume so the toolbar buttons are hidden whenever the fragment's
        // list is empty.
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
        // Inflated without a parent; its layout params come from addView below, where right
        // gravity pins it to the toolbar's trailing edge.
        actionbarView = getLayoutInflater().inflate(R.layout.actionbar_delete_button, null);
        recycleButton = (ImageView) actionbarView.findViewById(R.id.bar_recycle);
        cancelButton = (TextView) actionbarView.findViewById(R.id.bar_cancel);

        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_delete_margin);
        toolbar.addView(actionbarView, lp);

        recycleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterEditMode();
                OpenEventRecorder.trackEvent(DownloadingActivity.this, "clp_delete_click", null);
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
     * Swaps the recycle icon for the cancel label, then lets the fragment pause downloads and show
     * its select/delete panel.
     */
    private void enterEditMode() {
        mInEditMode = true;
        recycleButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        if (getDownloadingFrag() != null) {
            getDownloadingFrag().enterEditMode();
        }
    }

    /**
     * Public because the fragment's delete task calls it when a delete finishes in edit mode, so
     * the toolbar buttons reset along with the list.
     */
    public void exitEdit() {
        mInEditMode = false;
        recycleButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        if (getDownloadingFrag() != null) {
            getDownloadingFrag().exitEditMode();
        }
    }

    /**
     * Hides the whole inflated view, both buttons together, when the fragment is not yet attached
     * or its adapter holds no rows.
     */
    public void refreshEditButtonVisibility() {
        boolean hasDownloads = getDownloadingFrag() != null && getDownloadingFrag().hasDownloads();
        actionbarView.setVisibility(hasDownloads ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (mInEditMode) {
            exitEdit();
        } else {
            // With a parent declared for this activity, that parent is started with CLEAR_TOP so
            // an existing instance comes forward with the stack above it cleared, and this screen
            // finishes; otherwise the default back behavior runs.
            String parent = NavUtils.getParentActivityName(this);

            if (parent != null) {
                Intent intent = new Intent().setClassName(this, parent);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    private DownloadingFrag downloadingFrag;

    /**
     * Cached after the first successful lookup; until the fragment is attached the lookup returns
     * null and is retried on each call.
     */
    private DownloadingFrag getDownloadingFrag() {
        if (downloadingFrag == null) {
            downloadingFrag = (DownloadingFrag) getSupportFragmentManager().findFragmentById(R.id.downloading_frag);
        }
        return downloadingFrag;
    }


    @Override
    public void onStartDownload(int taskId, int downloadedSize, int totalSize) {
        // A new task started, so the list is reloaded without the loading page; true is handed
        // through the load task to the adapter's updateData.
        getDownloadingFrag().reloadList(false, true);
    }

    @Override
    public void onDownloadProgeress(int taskId, int speed, int downloadSize, int totalSize) {
        // The id becomes a string because the fragment finds row views by tags built from the id
        // plus a suffix.
        getDownloadingFrag().updateProgress(String.valueOf(taskId), speed, downloadSize, totalSize);
    }

    @Override
    public void onFinishDownload(int taskId, DownloadDatabase.DownloadStatus status, int downloadSize, int totalSize) {
        // A successful finish reloads with false as the adapter flag; every other final status
        // reloads with true.
        if(status == DownloadDatabase.DownloadStatus.DOWNLOAD_DONE){
            getDownloadingFrag().reloadList(false , false);
        }else{
            getDownloadingFrag().reloadList(false , true);
        }
    }

    /**
     * Finds the writable storage sharing a mount point with the download root and shows downloaded
     * versus free space. Example: 6 GB free and 2 GB downloaded give a total of 8 GB and a bar at
     * 25 percent. If no storage matches, the text and bar keep their old values; any exception is
     * printed and leaves them unchanged as well.
     */
    public void fillSdcardsContainer() {

        List<File> sds = new ArrayList<>();
        try{
            List<File> storages = StorageUtils.getWritableStorages(this) ;

            for(int i=0 ; i < storages.size() ; i++){
                File sd = storages.get(i) ;
                String sdCardPath = sd.getAbsolutePath();
                File downletePath = new File(FileUtils.getDownloadRoot(this));
                //判断是否是同一个挂载点
                if(StorageUtils.isSameContents(downletePath,sd)){
                    long availableSize = StorageUtils.getAvailableBytes(sdCardPath) ;
                    long downloadSize = DbUtils.getDownloadedSize(this);
                    long curDownSize = VopenApplicationLike.getDownCurSize();
                    // Sizes recorded in the database plus the bytes of the task currently
                    // downloading.
                    downloadSize = downloadSize + curDownSize;
                    long totalSize = availableSize + downloadSize ;
                    // A zero total would divide by zero below, so the storage bar is hidden
                    // instead.
                    if(totalSize <= 0 ){
                        showSdInfo(false);
                        return;
                    }
                    String downStr = SystemUtils.formatFileSizeShort(downloadSize,2,-1) ;
                    String availableSizeStr = SystemUtils.formatFileSizeShort(availableSize,2,-1) ;
                    String text = getString(R.string.download_space_info,downStr,availableSizeStr) ;
                    overSpaceText.setText(text);

                    // Multiplying before dividing keeps the percentage in long arithmetic, e.g.
                    // 2,000 * 100 / 8,000 = 25.
                    int progress = (int) (downloadSize*100 /totalSize);
                    sizeProgressBar.setProgress(progress);
                    break ;
                }
            }
        }catch (Exception e){
            e.printStackTrace() ;
        }
    }

    /**
     * Called by the fragment to hide the bar on entering edit mode and show it on leaving, and
     * from above when the total is zero.
     */
    public void showSdInfo(boolean isShow){
        if(isShow){
                sdInfoLayout.setVisibility(View.VISIBLE);
        }else{
            sdInfoLayout.setVisibility(View.GONE);
        }
    }

}
