/*
 * Shows a horizontal list of plan courses under a header with the total course count, and forwards
 * a picked course to the registered OnVideoChooseListener. show stores the list and the current
 * course, then either rebuilds the list or updates it in place, using the previous current
 * course's position to choose the index passed on. Every constructor creates the adapter, so it
 * exists before onFinishInflate and show run.
 */
package com.netease.vopen.video.minites;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.wminutes.beans.PlanContentBean;

import java.util.List;

/**
 * 微能力目录
 */

public class MinitesDirView extends RelativeLayout {
    private RecyclerView recyclerView = null;
    // 查看全部标题
    private TextView allCourseText = null;
    // 视频选择listener
    private OnVideoChooseListener chooseListener = null;
    private List<PlanContentBean> beans = null;
    // 当前播放课程
    private PlanContentBean currentBean = null;
    private MinitesDirAdapter adapter = null;
    private MinitesVideoActivity activity;
    // 总课程数
    private int courseCount;

    public MinitesDirView(Context context) {
        super(context);
        adapter = new MinitesDirAdapter(context);
    }

    public MinitesDirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new MinitesDirAdapter(context);
    }

    public MinitesDirView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new MinitesDirAdapter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        allCourseText = (TextView) findViewById(R.id.all_course);
        recyclerView = (RecyclerView) findViewById(R.id.all_course_view);
        LinearLayoutManager manager = new LinearLayoutManager(VopenApp.appContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * 展示目录列表
     *
     * @param beans
     * @param currentBean
     */
    public void show(MinitesVideoActivity activity, List<PlanContentBean> beans,
            PlanContentBean currentBean, boolean isFullScreen, int courseCount) {
        this.beans = beans;
        this.courseCount = courseCount;
        // formIndex is where the previously current course sits in the new list, staying -1 on the
        // first show or when that course is absent; it must be read before this.currentBean is
        // overwritten below.
        int formIndex = -1;
        if (this.currentBean != null) {
            formIndex = beans.indexOf(this.currentBean);
        }
        this.activity = activity;
        this.currentBean = currentBean;
        if (isFullScreen) {
            refreshList();
        } else {
            refreshListFrom(formIndex);
        }

        adapter.setOnBeanSelectedListener(new MinitesDirAdapter.OnBeanSelectedListener() {
            @Override
            public void onBeanSelected(PlanContentBean bean) {
                // chooseListener is called without a null check, so setOnChooseVideoListsner must
                // be called before an entry is picked.
                chooseListener.onVideoChosen(bean);
            }
        });
    }

    /**
     * 刷新列表显示
     */
    public void refreshList() {
        adapter.setData(activity, beans, currentBean);
        recyclerView.setAdapter(adapter);
        allCourseText.setText(String.format(VopenApp.appContext.getString(R.string.all_course),
                courseCount));

        // With the current course at index 5, 4 is passed, the entry before it; at index 0, or -1
        // when not found, the index passes through unchanged.
        int index = beans.indexOf(currentBean);
        if (index > 0) {
            recyclerView.a(index - 1);
        } else {
            recyclerView.a(index);
        }
    }

    public void refreshListFrom(int formIndex) {
        adapter.setData(activity, beans, currentBean);
        // The adapter is attached only the first time; later calls keep it attached and call e on
        // it after setData.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.e();
        }

        int index = beans.indexOf(currentBean);
        // Only an entry strictly inside the list gets an offset, toward the side it moved to: in
        // six entries, moving from 2 to 3 passes 4, from 4 to 3 passes 2, and an unchanged
        // position passes nothing. First or last entries, or -1, pass the index as is.
        if (index > 0 && index < beans.size() - 1) {
            if(formIndex > index){
                recyclerView.a(index - 1);
            }else if(formIndex < index){
                recyclerView.a(index + 1);
            }
        } else {
            recyclerView.a(index);
        }
    }

    /**
     * 查看更多
     *
     * @param listener
     */
    public void setOnChooseMoreListenr(View.OnClickListener listener) {
        allCourseText.setOnClickListener(listener);
    }

    /**
     * 选中视频
     *
     * @param chooseListener
     */
    public void setOnChooseVideoListsner(OnVideoChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public interface OnVideoChooseListener {
        public void onVideoChosen(PlanContentBean bean);
    }
}
