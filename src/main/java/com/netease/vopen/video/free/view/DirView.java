/*
 * Directory panel for a course: a "store all" button, an "all courses" count label and a
 * horizontal RecyclerView of episodes, backed by one DirAdapter created in the constructors.
 * update records the course detail, current video and download list. It then either rebuilds the
 * list with refresh or updates it in place with refreshAt, which scrolls according to the
 * direction the current episode moved. Item taps go to OnVideoSelectListener and store taps to
 * OnStoreAllListener. The store listener is called directly, so it must be set before the button
 * can be tapped, and update must follow inflation.
 */
package com.netease.vopen.video.free.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.video.free.DirAdapter;

import java.util.List;

public class DirView extends RelativeLayout {

    private RecyclerView courseList = null;
    private ImageView storeAllIcon = null;
    private TextView storeAllText = null;
    private LinearLayout storeAllLayout = null;
    private TextView allCourseText = null;
    private OnStoreAllListener storeAllListener = null;
    private OnVideoSelectListener videoSelectListener = null;
    private List<DownloadDatabase.DownloadItem> dirList = null;
    private DetailBean detail = null;
    private VideoBean video = null;
    private DirAdapter adapter = null;

    public DirView(Context context) {
        super(context);
        adapter = new DirAdapter(context);
    }

    public DirView(Context context, AttributeSet set) {
        super(context, set);
        adapter = new DirAdapter(context);
    }

    public DirView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new DirAdapter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        storeAllIcon = (ImageView) findViewById(R.id.store_all_iv);
        storeAllText = (TextView) findViewById(R.id.store_all_tv);
        storeAllLayout = (LinearLayout) findViewById(R.id.store_all_layout);
        storeAllLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                storeAllListener.onStoreAll();
            }
        });
        allCourseText = (TextView) findViewById(R.id.all_course);
        courseList = (RecyclerView) findViewById(R.id.all_course_view);
        // The horizontal LinearLayoutManager lays the episodes out as a sideways strip.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(VopenApp.appContext);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        courseList.setLayoutManager(layoutManager2);
    }

    public void update(DetailBean aDetail, VideoBean aVideo, List<DownloadDatabase.DownloadItem> aDownloadList, boolean doRefresh) {
        this.dirList = aDownloadList;
        this.detail = aDetail;
        // lastIndex is the previous current video's position in the new detail's list. It is -1
        // when there was no previous video or it is not in the list, and refreshAt uses it to pick
        // a scroll direction.
        int lastIndex = -1;
        if (this.video != null)
            lastIndex = aDetail.getVideoList().indexOf(this.video);
        this.video = aVideo;
        if (doRefresh) {
            refresh();
        } else {
            refreshAt(lastIndex);
        }
        // The item click listener is set again on every update and forwards to
        // videoSelectListener, which must be set before an item is tapped.
        adapter.setOnItemClickListener(new DirAdapter.OnDirItemClickListener() {
            @Override
            public void onItemClick(VideoBean videoBean) {
                videoSelectListener.onVideoSelect(videoBean);
            }
        });
    }

    public void refresh() {
        if (detail.isStore) {
            storeAllIcon.setImageResource(R.drawable.icon_store_course_success);
            storeAllText.setText(R.string.store_set_already);
        } else {
            storeAllIcon.setImageResource(R.drawable.icon_add_store);
            storeAllText.setText(R.string.store_set);
        }
        // setAdapter is called every time, which makes the RecyclerView rebind all of its items.
        adapter.setData(detail, video, dirList);
        courseList.setAdapter(adapter);
        // The count label fills the all_course format with the number of videos in the course.
        allCourseText.setText(String.format(VopenApp.appContext.getString(R.string.all_course), detail.getVideoList().size()));
        // Scrolling to one before the current episode leaves its predecessor visible at the start.
        // For example, current index 5 scrolls to 4, while index 0 scrolls to 0.
        int location = detail.getVideoList().indexOf(video);
        if (location > 0) {
            courseList.scrollToPosition(location - 1);
        } else {
            courseList.scrollToPosition(location);
        }
    }

    public void refreshAt(int aLastIndex) {
        if (detail.isStore) {
            storeAllIcon.setImageResource(R.drawable.icon_store_course_success);
            storeAllText.setText(R.string.store_set_already);
        } else {
            storeAllIcon.setImageResource(R.drawable.icon_add_store);
            storeAllText.setText(R.string.store_set);
        }

        adapter.setData(detail, video, dirList);
        // setAdapter runs only the first time. Later calls notify the existing adapter, which
        // keeps the list's scroll position instead of resetting it.
        if (courseList.getAdapter() == null) {
            courseList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        int location = detail.getVideoList().indexOf(video);
        // For an episode that is neither first nor last, the list scrolls one past it in the
        // direction of travel. Moving from 7 to 5 scrolls to 4, moving from 3 to 5 scrolls to 6,
        // and staying at 5 does not scroll. The first, last or a missing episode scrolls to its
        // own index.
        if (location > 0 && location < detail.getVideoList().size() - 1) {
            if (aLastIndex > location) {
                courseList.scrollToPosition(location - 1);
            } else if (aLastIndex < location) {
                courseList.scrollToPosition(location + 1);
            }
        } else {
            courseList.scrollToPosition(location);
        }
    }


    public void setOnStoreAllListener(OnStoreAllListener aListener) {
        storeAllListener = aListener;
    }

    /**
     * allCourseText exists only after inflation, so this setter must be called after
     * onFinishInflate.
     */
    public void setOnChooseMoreListenr(OnClickListener aListener) {
        allCourseText.setOnClickListener(aListener);
    }

    public void setOnChooseVideoListsner(OnVideoSelectListener aListener) {
        videoSelectListener = aListener;
    }

    public interface OnStoreAllListener {
        void onStoreAll();
    }

    public interface OnVideoSelectListener {
        void onVideoSelect(VideoBean videoBean);
    }
}
