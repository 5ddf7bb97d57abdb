/*
 * Shows a paid album's item list in a RecyclerView inside a RelativeLayout inflated from
 * pay_dir_layout, with a header text that shows the total item count. Each constructor inflates
 * the layout and creates the adapter, and onFinishInflate then finds the header and list and gives
 * the list a LinearLayoutManager, so those views exist only after inflation finishes. updateData
 * stores the course and the current item, then either rebinds through showAllCourses or rebinds
 * and positions the list through refreshScroll using the previous item's index. A click on an item
 * reaches the registered VideoChooseListener only when the course is bought or the item allows
 * preview; otherwise a toast is shown.
 */
package com.netease.vopen.pay.ui.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.pay.adapter.PayDirAdapter;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayMusicInfo;
import com.netease.vopen.util.ToastUtil;

/**
 * 付费专辑 选集View
 */
public class PayDirView extends RelativeLayout {

    private RecyclerView recyclerView = null;
    private TextView allCourseText = null;
    /**
     * Set through setOnChooseVideoListsner; the click handler in updateData calls it directly, so
     * it has to be set before an allowed item can be clicked.
     */
    private VideoChooseListener chooseListener = null;
    private PayCourseBean courseBean = null;
    /**
     * The item marked as current in the adapter; updateData reads its old value to work out
     * lastPosition before replacing it.
     */
    private PayMusicInfo currentMusic = null;
    private PayDirAdapter dirAdapter = null;

    /**
     * All three constructors do the same two steps: inflate the layout into this view and create
     * the adapter that updateData, showAllCourses and refreshScroll later fill with setData.
     */
    public PayDirView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pay_dir_layout, this);
        dirAdapter = new PayDirAdapter(context);
    }

    public PayDirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pay_dir_layout, this);
        dirAdapter = new PayDirAdapter(context);
    }

    public PayDirView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.pay_dir_layout, this);
        dirAdapter = new PayDirAdapter(context);
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the inflated children are attached, so the lookups below succeed;
        // setOnChooseMoreListenr depends on allCourseText being found here.
        super.onFinishInflate();
        allCourseText = (TextView) findViewById(R.id.all_course);
        recyclerView = (RecyclerView) findViewById(R.id.all_course_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(VopenApp.appContext);
        layoutManager.b(0);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void updateData(final PayCourseBean courseBean, PayMusicInfo musicInfo, boolean isOpenAll) {
        this.courseBean = courseBean;
        // lastPosition is read before currentMusic is overwritten, so it is the index of the
        // previously current item, or -1 when there was none or it is not in the chapter list.
        int lastPosition = -1;
        if (currentMusic != null) {
            lastPosition = courseBean.getChapterList().indexOf(currentMusic);
        }
        this.currentMusic = musicInfo;

        if (isOpenAll) {
            showAllCourses();
        } else {
            refreshScroll(lastPosition);
        }

        // A new listener replaces the old one on every call and captures this call's courseBean,
        // so clicks are judged against the latest data passed in.
        dirAdapter.setOnMusicClickListener(new PayDirAdapter.MusicClickListener() {
            @Override
            public void onMusicClick(PayMusicInfo musicInfo) {
                if (courseBean != null) {
                    // 仅支持已购买和可试听资源
                    if (courseBean.getCourseInfo().getBuyOrNot() == 1
                            || musicInfo.getPreviewAllowed() == 1) {
                        // For example, a course with buy flag 0 still lets an item with preview
                        // flag 1 through to the listener.
                        chooseListener.onVideoChosen(musicInfo);
                    } else {
                        ToastUtil.show(R.string.pay_to_pre);
                    }
                }
            }
        });
    }

    /**
     * Rebinds the adapter and sets it on the list on every call, then fills the header from the
     * all_course format with the content list size.
     */
    public void showAllCourses() {
        // 刷新数据
        dirAdapter.setData(courseBean, currentMusic);
        recyclerView.setAdapter(dirAdapter);

        allCourseText.setText(String.format(VopenApp.appContext.getString(R.string.all_course),
                courseBean.getContentList().size()));
        int position = courseBean.getContentList().indexOf(currentMusic);
        // One index before the current item is passed when it is past the start, e.g. index 5
        // passes 4; index 0 passes 0, and an item missing from the list passes -1.
        if (position > 0) {
            recyclerView.a(position - 1);
        } else {
            recyclerView.a(position);
        }
    }

    public void refreshScroll(int lastPosition) {
        // 刷新数据
        dirAdapter.setData(courseBean, currentMusic);
        // The adapter is set only the first time; later calls keep the same adapter and call e on
        // it after setData.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(dirAdapter);
        } else {
            dirAdapter.e();
        }


        // The first item (0), a missing item (-1) and the last item pass their own index. For a
        // middle item the neighbour in the direction of movement is passed: moving from 6 to 4
        // passes 3, moving from 2 to 4 passes 5, and an unchanged index passes nothing.
        int position = courseBean.getContentList().indexOf(currentMusic);
        // 第一个或最后一个，直接滚动到该位置
        if (position <= 0 || position >= courseBean.getContentList().size() - 1) {
            recyclerView.a(position);
        } else {
            // 向左
            if (lastPosition > position) {
                recyclerView.a(position - 1);
            } else if (lastPosition < position) { //向右
                recyclerView.a(position + 1);
            }
        }
    }

    public void setOnChooseMoreListenr(View.OnClickListener listener) {
        // Works only after onFinishInflate, since the listener goes on the header text found
        // there.
        allCourseText.setOnClickListener(listener);
    }

    public void setOnChooseVideoListsner(VideoChooseListener listener) {
        this.chooseListener = listener;
    }

    /**
     * Receives an item only after the bought-or-preview check in updateData's click handler has
     * passed.
     */
    public interface VideoChooseListener {
        void onVideoChosen(PayMusicInfo musicInfo);
    }
}
