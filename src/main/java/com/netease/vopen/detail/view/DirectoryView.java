/*
 * Shows a course directory section: a window of up to four videos around the current one, a store
 * button that reflects whether the course is stored, and a more button labelled with the total
 * video count. Views are bound in onFinishInflate, so setOnChooseMoreListenr and setData must be
 * called after inflation. setData saves the course, the current video and the download records,
 * then either rebuilds the rows with setUI or only restyles the existing rows with updateUI.
 */
package com.netease.vopen.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDatabase;

import java.util.List;

/**
 * 课程和公开课目录View
 *
 */
public class DirectoryView extends LinearLayout {

    private LinearLayout content = null;
    private Button moreButton = null;
    private List<DownloadDatabase.DownloadInfo> downLoadInfoList = null;
    OnChooseVideoListsner onChooseVideoListsner = null;
    OnStoreAllListener onStoreAllListener = null;
    private DetailBean detailBean = null;
    private VideoBean currentBean = null;
    private LinearLayout storeBtn;
    private ImageView storeIv;
    private TextView storeTv;

    public DirectoryView(Context context) {
        super(context);
    }

    public DirectoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        content = (LinearLayout) findViewById(R.id.dir_content);
        moreButton = (Button) findViewById(R.id.get_more);
        storeBtn = (LinearLayout) findViewById(R.id.store_all_layout);
        storeIv = (ImageView) findViewById(R.id.store_all_iv);
        storeTv = (TextView) findViewById(R.id.store_all_tv);

        storeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the store area is only forwarded to the listener given to
                // setOnStoreAllListener; the icon and text change only on the next setUI.
                onStoreAllListener.onStoreAll();
            }
        });
    }

    public void setOnStoreAllListener(OnStoreAllListener onStoreAllListener) {
        this.onStoreAllListener = onStoreAllListener;
    }

    public void setOnChooseMoreListenr(OnClickListener onClickListener) {
        moreButton.setOnClickListener(onClickListener);
    }

    public void setOnChooseVideoListsner(OnChooseVideoListsner onChooseVideoListsner) {
        this.onChooseVideoListsner = onChooseVideoListsner;
    }

    /**
     * A video counts as downloaded when any record has the same pNumber; a null record list means
     * none are downloaded.
     */
    private boolean isDownloaded(VideoBean video) {
        if (downLoadInfoList != null) {
            for (DownloadDatabase.DownloadInfo value : downLoadInfoList) {
                if (value.pNumber == video.getPNumber()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With needBuild false the window is not recomputed, so the shown range stays put and only the
     * highlight moves.
     */
    public void setData(DetailBean detailBean, VideoBean currentBean, List<DownloadDatabase.DownloadInfo> downLoadInfoList, boolean needBuild) {
        this.downLoadInfoList = downLoadInfoList;
        this.detailBean = detailBean;
        this.currentBean = currentBean;

        if (needBuild) {
            setUI();
        } else {
            updateUI();
        }
    }

    /**
     * Inclusive list bounds of the rows built by the last setUI.
     */
    private int startIndex;
    private int endIndex;

    public void setUI() {
        if (detailBean.isStore) {
            storeIv.setImageResource(R.drawable.icon_store_course_success);
            storeTv.setText(R.string.store_set_already);
        } else {
            storeIv.setImageResource(R.drawable.icon_add_store);
            storeTv.setText(R.string.store_set);
        }
        content.removeAllViews();
        // indexOf uses equals; a current video missing from the list gives -1, which takes the
        // else branch with end 1 and start 0.
        int startOrginIndex = detailBean.getVideoList().indexOf(currentBean);
        // At index 0 the window is the first four videos, or all of them when there are three or
        // fewer: size 10 gives 0..3, size 3 gives 0..2.
        if (startOrginIndex == 0) {
            startIndex = 0;
            if (detailBean.getVideoList().size() > 3) {
                endIndex = startIndex + 3;
            } else {
                endIndex = detailBean.getVideoList().size() - 1;
            }
        } else {
            // Otherwise the current video sits two from the end where possible: size 10 at index 5
            // gives 4..7, and at index 9 gives 6..9. An empty list gives end -1 and start 0, so no
            // rows are built.
            endIndex = startOrginIndex + 2;
            if (endIndex > detailBean.getVideoList().size() - 1) {
                endIndex = detailBean.getVideoList().size() - 1;
            }
            startIndex = endIndex - 3;
            if (startIndex < 0) {
                startIndex = 0;
            }
        }



        for (int i = startIndex; i <= endIndex; i++) {
            final VideoBean videoBean = detailBean.getVideoList().get(i);
            DetailDirItemView itemView = (DetailDirItemView) inflate(VopenApp.appContext, R.layout.detail_info_dir_item_layout, null);
            // The third argument marks the row playable: for foreign courses only videos whose
            // pNumber is at most the updated play count, for all other courses every video.
            itemView.setData(
                    videoBean,
                    videoBean.equals(currentBean),
                    detailBean.isForeignCourse() ? (videoBean.getPNumber() <= detailBean
                            .getUpdatedPlayCount()) : true, isDownloaded(videoBean));
            // updateUI reads this tag back to decide which row to highlight.
            itemView.setTag(videoBean);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChooseVideoListsner != null)
                        onChooseVideoListsner.onChooseVideoListsner(videoBean);
                }
            });

            content.addView(itemView);
        }

        moreButton.setText(String.format(getResources().getString(R.string.detail_get_orther_videos),
                detailBean.getVideoList().size()));
        // Hidden at four or fewer videos, since the window already shows up to four rows.
        if (detailBean.getVideoList().size() <= 4) {
            moreButton.setVisibility(GONE);
        } else {
            moreButton.setVisibility(VISIBLE);
        }
    }

    // 刷新UI
    public void updateUI() {
        // Each child must be a DetailDirItemView tagged by setUI.
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            VideoBean bean = (VideoBean) view.getTag();
            ((DetailDirItemView) view).setStyle(bean.equals(currentBean));
        }
    }

    public interface OnChooseVideoListsner {
        void onChooseVideoListsner(VideoBean bean);
    }

    public interface OnStoreAllListener {
        void onStoreAll();
    }
}
